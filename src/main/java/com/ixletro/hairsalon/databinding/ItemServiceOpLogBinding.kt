package com.ixletro.hairsalon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixletro.hairsalon.R

/** Written by hand in the form of a generated view binding for layout item_service_op_log. */
class ItemServiceOpLogBinding private constructor(val root: View) {
    val tvAction: TextView = root.findViewById(R.id.tvAction)
    val tvDetail: TextView = root.findViewById(R.id.tvDetail)
    val tvTime: TextView = root.findViewById(R.id.tvTime)
    val vDivider: View = root.findViewById(R.id.vDivider)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) = ItemServiceOpLogBinding(
            inflater.inflate(R.layout.item_service_op_log, parent, false).also { if (attachToParent) parent?.addView(it) }
        )
    }
}

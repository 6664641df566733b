package com.ixletro.hairsalon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.ixletro.hairsalon.R

/** Written by hand in the form of a generated view binding for layout item_price_row. */
class ItemPriceRowBinding private constructor(val root: View) {
    val ivIcon: ImageView = root.findViewById(R.id.ivIcon)
    val llContent: LinearLayout = root.findViewById(R.id.llContent)
    val tvName: TextView = root.findViewById(R.id.tvName)
    val tvPrice: TextView = root.findViewById(R.id.tvPrice)
    val tvStatus: TextView = root.findViewById(R.id.tvStatus)
    val switchStatus: Switch = root.findViewById(R.id.switchStatus)
    val vDivider: View = root.findViewById(R.id.vDivider)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) = ItemPriceRowBinding(
            inflater.inflate(R.layout.item_price_row, parent, false).also { if (attachToParent) parent?.addView(it) }
        )
    }
}

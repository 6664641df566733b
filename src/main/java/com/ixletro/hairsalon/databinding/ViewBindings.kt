/*
 * Wraps the inflated price-row and operation-log layouts, looking up each child view once by id so
 * adapters can reach them as fields. Each binding's inflate builds its view through the shared
 * helper at the end, which always inflates without attaching and then adds the view to the parent
 * only when asked.
 */
package com.ixletro.hairsalon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.ixletro.hairsalon.R

// Written by hand in the form of generated view bindings.

class ItemPriceRowBinding(val root: View) {
    /**
     * Every lookup runs in the constructor, and each field has a non-null type, so a layout
     * missing one of these ids fails here rather than at first use.
     */
    val ivIcon: ImageView = root.findViewById(R.id.ivIcon)
    val llContent: LinearLayout = root.findViewById(R.id.llContent)
    val tvName: TextView = root.findViewById(R.id.tvName)
    val tvPrice: TextView = root.findViewById(R.id.tvPrice)
    val tvStatus: TextView = root.findViewById(R.id.tvStatus)
    val switchStatus: Switch = root.findViewById(R.id.switchStatus)
    val vDivider: View = root.findViewById(R.id.vDivider)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemPriceRowBinding(inflate(inflater, R.layout.item_price_row, parent, attachToParent))
    }
}

class ItemServiceOpLogBinding(val root: View) {
    val tvAction: TextView = root.findViewById(R.id.tvAction)
    val tvDetail: TextView = root.findViewById(R.id.tvDetail)
    val tvTime: TextView = root.findViewById(R.id.tvTime)
    val vDivider: View = root.findViewById(R.id.vDivider)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemServiceOpLogBinding(inflate(inflater, R.layout.item_service_op_log, parent, attachToParent))
    }
}

/**
 * Inflating with attachToRoot false still applies the parent's layout params and returns the
 * inflated view itself, not the parent, so each binding wraps its own row.
 */
private fun inflate(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attachToParent: Boolean) =
    inflater.inflate(layout, parent, false).also { if (attachToParent) parent?.addView(it) }

/*
 * Maps an iconKey to a drawable: cut, wash, perm and dye have their own, and any other key gets a
 * generic icon.
 */
package com.ixletro.hairsalon.ui

import com.ixletro.hairsalon.R

object ServiceIcons {
    fun resId(iconKey: String): Int = when (iconKey) {
        "cut" -> R.drawable.ic_service_cut
        "wash" -> R.drawable.ic_service_wash
        "perm" -> R.drawable.ic_service_perm
        "dye" -> R.drawable.ic_service_dye
        else -> R.drawable.ic_service_other
    }
}

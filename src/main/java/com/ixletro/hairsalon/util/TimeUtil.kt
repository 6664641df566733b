/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the device's default locale and time zone.
 */
package com.ixletro.hairsalon.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    fun formatDateTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
}

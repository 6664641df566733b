/*
 * Declares the two Room tables: service items, and log rows that point at an item through
 * serviceItemId. An id of 0 lets Room assign the key on insert.
 */
package com.ixletro.hairsalon.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "service_item")
data class ServiceItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val price: Int,
    val iconKey: String,
    val status: Int = 1,
)

/** One change made to a service item; createTime is in milliseconds. */
@Entity(tableName = "service_item_op_log")
data class ServiceItemOpLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val serviceItemId: Long,
    val action: String,
    val detail: String,
    val createTime: Long,
)

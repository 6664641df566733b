package com.ixletro.hairsalon.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A service the salon offers. Status 1 means 可接客; any other value means 休息中. */
@Entity(tableName = "service_item")
data class ServiceItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val price: Int,
    val iconKey: String,
    val status: Int = 1,
)

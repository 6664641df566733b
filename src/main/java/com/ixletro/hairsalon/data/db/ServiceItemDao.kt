package com.ixletro.hairsalon.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ixletro.hairsalon.data.db.entity.ServiceItemEntity
import com.ixletro.hairsalon.data.db.entity.ServiceItemOpLogEntity

@Dao
interface ServiceItemDao {
    @Query("SELECT * FROM service_item ORDER BY id")
    fun getAll(): List<ServiceItemEntity>

    @Update
    fun update(item: ServiceItemEntity)

    @Insert
    fun insertLog(log: ServiceItemOpLogEntity)

    @Query("SELECT * FROM service_item_op_log WHERE serviceItemId = :itemId ORDER BY createTime DESC, id DESC")
    fun getLogs(itemId: Long): List<ServiceItemOpLogEntity>
}

/*
 * Defines the Room database of service items and their change log, and the DAO that reads all
 * items, updates one, appends log rows and lists one item's logs newest first. A synchronized
 * companion keeps one open instance, and closeDatabase drops it so the next getInstance opens the
 * file on disk again. When the file is first created, a callback seeds four default items, each
 * with status 1.
 */
package com.ixletro.hairsalon.data.db

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteDatabase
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

    /**
     * Ties on createTime fall back to the higher id, so rows written in the same millisecond still
     * list newest first.
     */
    @Query("SELECT * FROM service_item_op_log WHERE serviceItemId = :itemId ORDER BY createTime DESC, id DESC")
    fun getLogs(itemId: Long): List<ServiceItemOpLogEntity>
}

@Database(entities = [ServiceItemEntity::class, ServiceItemOpLogEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun serviceItemDao(): ServiceItemDao

    companion object {
        private var instance: AppDatabase? = null

        /**
         * Builds the database from the application context only when none is cached; later calls
         * reuse it until closeDatabase runs.
         */
        @Synchronized
        fun getInstance(context: Context): AppDatabase = instance ?: Room
            .databaseBuilder(context.applicationContext, AppDatabase::class.java, "hair_salon.db")
            .addCallback(DefaultItems).build().also { instance = it }

        @Synchronized
        fun closeDatabase() {
            instance?.close()
            // Clearing the field after close makes the next getInstance build a new connection
            // instead of returning the closed one.
            instance = null
        }
    }

    private object DefaultItems : Callback() {
        /**
         * Runs only when the file is first created; each array binds name, price, iconKey and
         * status in column order.
         */
        override fun onCreate(db: SupportSQLiteDatabase) = listOf(
            arrayOf("剪发", 30, "cut", 1),
            arrayOf("洗吹", 20, "wash", 1),
            arrayOf("烫发", 180, "perm", 1),
            arrayOf("染发", 150, "dye", 1),
        ).forEach { db.execSQL("INSERT INTO service_item (name, price, iconKey, status) VALUES (?, ?, ?, ?)", it) }
    }
}

package com.ixletro.hairsalon.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixletro.hairsalon.data.db.entity.ServiceItemEntity
import com.ixletro.hairsalon.data.db.entity.ServiceItemOpLogEntity

@Database(entities = [ServiceItemEntity::class, ServiceItemOpLogEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun serviceItemDao(): ServiceItemDao

    companion object {
        private var instance: AppDatabase? = null

        @Synchronized
        fun getInstance(context: Context): AppDatabase = instance
            ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "hair_salon.db")
                .addCallback(DefaultItems)
                .build()
                .also { instance = it }

        /** The next getInstance opens the file again, so a restored file is read. */
        @Synchronized
        fun closeDatabase() {
            instance?.close()
            instance = null
        }
    }

    /** A new database starts with the salon's usual services. */
    private object DefaultItems : Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            for (item in listOf(
                arrayOf<Any>("剪发", 30, "cut", 1),
                arrayOf<Any>("洗吹", 20, "wash", 1),
                arrayOf<Any>("烫发", 180, "perm", 1),
                arrayOf<Any>("染发", 150, "dye", 1),
            )) db.execSQL("INSERT INTO service_item (name, price, iconKey, status) VALUES (?, ?, ?, ?)", item)
        }
    }
}

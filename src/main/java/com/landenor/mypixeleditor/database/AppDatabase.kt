/*
 * Declares the Room database over the single BoardData table, stored in the file board.db, and
 * hands out one shared instance. getInstance reads the volatile field without a lock and rechecks
 * it inside synchronized only when it is null, so concurrent first callers build the database
 * once.
 */
package com.landenor.mypixeleditor.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.landenor.mypixeleditor.database.dao.BoardDataDao
import com.landenor.mypixeleditor.database.entity.BoardData

@Database(entities = [BoardData::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun boardDataDao(): BoardDataDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, "board.db")
                .addCallback(object : RoomDatabase.Callback() {
                    // Defers only to the base callback, so a newly created database starts with no
                    // rows.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                    }
                })
                .build()
        }
    }
}

/*
 * Room entity for one BOARD_DATA row. It is keyed by slotId, so each slot holds at most one saved
 * board, and it stores width, height, data, saveDtm and thumbPath as plain columns.
 */
package com.landenor.mypixeleditor.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "BOARD_DATA")
data class BoardData(
        @PrimaryKey
        @ColumnInfo(name = "slot_id")
        var slotId: Long,
        @ColumnInfo(name = "width")
        var width: Int,
        @ColumnInfo(name = "height")
        var height: Int,
        @ColumnInfo(name = "data")
        var data: String,
        @ColumnInfo(name = "save_dtm")
        var saveDtm: String,
        @ColumnInfo(name = "thumb_path")
        var thumbPath: String
)

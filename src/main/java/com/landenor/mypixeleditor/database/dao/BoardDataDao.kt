/*
 * Room DAO for BOARD_DATA: it reads all rows, reads one row by slot_id (null when none matches),
 * and inserts with REPLACE, so saving to an existing slot overwrites that row.
 */
package com.landenor.mypixeleditor.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.landenor.mypixeleditor.database.entity.BoardData

@Dao
interface BoardDataDao {

    @Query("SELECT * FROM BOARD_DATA")
    fun selectAllSavedData() : List<BoardData>

    @Query("SELECT * FROM BOARD_DATA WHERE slot_id = :slotId")
    fun selectBoardData(slotId : Long) : BoardData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBoardData(boardData : BoardData)

}

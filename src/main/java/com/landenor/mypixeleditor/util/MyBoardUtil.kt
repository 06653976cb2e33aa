/*
 * Renders a board's pixel string into a square bitmap and writes it as a PNG to the save folder
 * under filesDir. There is one file per slot number, and a new save replaces the earlier file for
 * that slot.
 */
package com.landenor.mypixeleditor.util

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object MyBoardUtil {
    fun saveAsPng(context:Context,pixelData:String,boardSize:Int,slotNum:Long) :File{
        val bitmap = Bitmap.createBitmap(boardSize,boardSize,Bitmap.Config.ARGB_8888)
        val pixelList = pixelData.split("|").toMutableList()
        for (y in 0 until boardSize){
            for (x in 0 until boardSize){
                // Entries are taken from the front in row order: with boardSize 2, the string
                // 1|2|3|4 fills (0,0), (1,0), (0,1) and (1,1). Each entry must parse as a decimal
                // Int ARGB value.
                val color = pixelList.removeAt(0)
                bitmap.setPixel(x, y, color.toInt())
            }
        }
        val parent = MyFileUtil.createDirectory(context.filesDir, "save")
        val file = File(parent,"$slotNum.png")
        FileOutputStream(file).use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
        }
        return file
    }
}

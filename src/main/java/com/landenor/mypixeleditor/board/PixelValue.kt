/*
 * A touched cell and its color before the stroke; equality and hash use only x and y, so a stroke
 * lists each cell once.
 */
package com.landenor.mypixeleditor.board

class PixelValue(var x: Int, var y: Int, var prevColor: Int) {

    override fun equals(other: Any?): Boolean {
        if(other !is PixelValue) {
            return false
        }

        return x == other.x && y == other.y
    }

    override fun hashCode(): Int {
        var hash = x
        hash = hash * 31 + y
        return hash
    }
}

/*
 * Callback through which the board reports a color picked in Spoid mode.
 */
package com.landenor.mypixeleditor.board

interface PixelBoardListener {
    fun onBrushColorChanged(newColor: Int)
}

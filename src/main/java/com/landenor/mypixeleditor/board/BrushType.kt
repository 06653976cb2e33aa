/*
 * Touch modes of the pixel board: paint, erase, color pick, pan and zoom.
 */
package com.landenor.mypixeleditor.board

enum class BrushType {
    Brush,
    Eraser,
    Spoid,
    Hand
}

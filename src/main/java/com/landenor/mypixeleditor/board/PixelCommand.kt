/*
 * One finished stroke: touched cells with prior colors, plus the color applied.
 */
package com.landenor.mypixeleditor.board

class PixelCommand {
    var pixelValue: List<PixelValue>? = null
    var afterColor = 0
}

/*
 * Converts dp to pixels using the display density; for example 10 dp at density 2.0 gives 20.0.
 */
package com.landenor.mypixeleditor.util

import android.content.Context
import android.util.TypedValue

object MyMatrixUtil {
    fun getPixelFromDp(context: Context, dp: Int): Float {
        val r = context.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            r.displayMetrics
        )
    }
}

/*
 * Looks up a color attribute in the context's theme through a typed array and returns its value,
 * or 0 if it cannot be resolved. The array is recycled after the read.
 */
package com.landenor.mypixeleditor.util

import android.content.Context
import android.util.TypedValue

/**
 * 色ユーティリティ
 */
object MyColorUtil {
	/**
	 * 指定されたテーマカラー種別から実際のカラー値を返す
	 */
	fun getThemeColor(context: Context, colorId: Int): Int {
		val colorAttr = TypedValue()
		//実際のカラーの取得
		val typedArray = context.obtainStyledAttributes(colorAttr.data, intArrayOf(colorId))
		val color = typedArray.getColor(0, 0)
		typedArray.recycle()

		return color
	}
}

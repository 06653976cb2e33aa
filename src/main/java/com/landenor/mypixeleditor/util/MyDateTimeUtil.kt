/*
 * Formats a millisecond timestamp, or the current time, as text with SimpleDateFormat in the
 * device's default locale and time zone. Without a pattern it uses a compact year-to-second stamp,
 * which is used in file names.
 */
package com.landenor.mypixeleditor.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日付関連ユーティリティ
 */
object MyDateTimeUtil {

	fun getFormattedCurrentDateTime(): String {
		return getFormattedCurrentDateTime("yyyyMMdd_HHmmss")
	}

	fun getFormattedCurrentDateTime(format: String): String {
		return getFormattedDateTimeString(System.currentTimeMillis(), format)
	}

	fun getFormattedDateTimeString(timeMillis: Long, format: String): String {
		val date = Date(timeMillis)
		// 指定書式で文字列化
		val sdf = SimpleDateFormat(format, Locale.getDefault())
		return sdf.format(date)
	}
}

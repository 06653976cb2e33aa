/*
 * Reads a text file from the app's assets into one string, line by line, and ends every line, the
 * last included, with the platform line separator.
 */
package com.landenor.mypixeleditor.info

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

object AssetTextReader {
    /**
     * Falls back to "\n" when the system property is unset.
     */
    private val NEW_LINE = System.getProperty("line.separator") ?: "\n"

    fun loadLicense(context: Context, licenseFileName: String): String {
        val sbuf = StringBuilder()
        val asset = context.resources.assets.open(licenseFileName)
        val reader = BufferedReader(InputStreamReader(asset))
        var line: String?
        while (true) {
            line = reader.readLine()
            if (line == null) {
                break
            }
            sbuf.append(line)
            sbuf.append(NEW_LINE)
        }
        reader.close()
        return sbuf.toString()
    }
}

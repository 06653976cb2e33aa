/*
 * Downloads a JSON document from serverUrl on a background thread and copies its fields into one
 * VersionCheckResult. It then hands that object to the listener on the main thread. On any read or
 * parse failure, the result's fields are reset to defaultVersion and empty values, and mIsSuccess
 * stays false.
 */
package com.landenor.mypixeleditor.version

import android.os.AsyncTask

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

class VersionChecker(
    private val serverUrl: String,
    private val defaultVersion: String
) : AsyncTask<Void, Void, Boolean>() {

    interface VersionCheckerListener {
        fun onVersionCheckFinish(result: VersionCheckResult)
    }

    private var listener: VersionCheckerListener? = null
    private val checkResult = VersionCheckResult()

    fun setVersionCheckerListener(listener: VersionCheckerListener) {
        this.listener = listener
    }

    override fun doInBackground(vararg params: Void?): Boolean {
        val result = StringBuilder()
        try {
            val urlConnection = URL(serverUrl).openConnection()
            // Each line is re-joined with a newline, so the JSON text reaches the parser with its
            // line breaks.
            BufferedReader(InputStreamReader(urlConnection.getInputStream())).use { bufferedReader ->
                var line: String?
                while (true) {
                    line = bufferedReader.readLine()
                    if (line == null) break
                    result.append(line).append("\n")
                }
            }
        }
        catch(e: IOException) {
            // An IOException skips parsing and leaves checkResult untouched; onPostExecute fills
            // in the fallbacks.
            return false
        }

        // A missing key or a wrong type in any of the seven fields throws JSONException. Fields
        // set before that point stay in place until onPostExecute overwrites them.
        try {
            val dataJson = JSONObject(result.toString())
            checkResult.mLatestVer = dataJson.getString("version")
            checkResult.mMinimumVer = dataJson.getString("minimum_version")
            checkResult.mUpdateMsg = dataJson.getString("update_message")
            checkResult.mNoticeVer = dataJson.getInt("notice_version")
            checkResult.mNoticeTitle = dataJson.getString("notice_title")
            checkResult.mNoticeMsg = dataJson.getString("notice_message")
            checkResult.mAskReview = dataJson.getBoolean("ask_review")
            checkResult.mIsSuccess = true
        }
        catch(e: JSONException) {
            checkResult.mIsSuccess = false
            return false
        }

        return true
    }

    override fun onPostExecute(result: Boolean?) {
        // A null result also counts as failure.
        if (result != true) {
            checkResult.mLatestVer = defaultVersion
            checkResult.mMinimumVer = defaultVersion
            checkResult.mUpdateMsg = ""
            checkResult.mNoticeVer = 0
            checkResult.mNoticeTitle = ""
            checkResult.mNoticeMsg = ""
            checkResult.mAskReview = false
        }

        listener?.onVersionCheckFinish(checkResult)
    }
}

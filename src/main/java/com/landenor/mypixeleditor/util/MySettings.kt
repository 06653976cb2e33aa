/*
 * Reads and writes the app's values in the default SharedPreferences, with one key from C per
 * value and a fixed fallback when a key was never written. Each setter commits through apply(), so
 * the write reaches disk in the background while later reads in the same process already see it.
 */
package com.landenor.mypixeleditor.util

import android.content.Context
import android.graphics.Color

import androidx.preference.PreferenceManager

import com.landenor.mypixeleditor.common.C
import com.landenor.mypixeleditor.version.VersionCheckResult

object MySettings {
    /**
     * Stores every field of a version-check result except mIsSuccess in a single edit, so the
     * cached version and notice values change together.
     */
    fun setLatestVersionInfo(context: Context, result: VersionCheckResult) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        pref.edit()
            .putString(C.PKEY_LATEST_VERSION, result.mLatestVer)
            .putString(C.PKEY_MINIMUM_VERSION, result.mMinimumVer)
            .putString(C.PKEY_UPDATE_MESSAGE, result.mUpdateMsg)
            .putInt(C.PKEY_NOTICE_VERSION, result.mNoticeVer)
            .putString(C.PKEY_NOTICE_TITLE, result.mNoticeTitle)
            .putString(C.PKEY_NOTICE_MESSAGE, result.mNoticeMsg)
            .putBoolean(C.PKEY_ASK_REVIEW, result.mAskReview)
            .apply()
    }

    /**
     * -1 means the version was never recorded; NewFeature treats that as a first run.
     */
    fun getLocalNewFeatureViewVersion(context: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt(C.PKEY_LOCAL_NEW_FEATURE_VIEW_VER, -1)
    }

    fun setLocalNewFeatureViewVersion(context: Context, version: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt(C.PKEY_LOCAL_NEW_FEATURE_VIEW_VER, version).apply()
    }

    /**
     * Returns the notice version cached by setLatestVersionInfo, or 0 when none was stored.
     */
    fun getNoticeVersion(context: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt(C.PKEY_NOTICE_VERSION, 0)
    }

    /**
     * Kept under its own key, apart from the cached notice version, and 0 when never set.
     */
    fun getDSNoticeVersion(context: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt(C.PKEY_NOTICE_DS_VERSION, 0)
    }

    fun setDSNoticeVersion(context: Context, version: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt(C.PKEY_NOTICE_DS_VERSION, version).apply()
    }

    fun getNoticeTitle(context: Context) : String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getString(C.PKEY_NOTICE_TITLE, "") ?: ""
    }

    fun getNoticeMsg(context: Context) : String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getString(C.PKEY_NOTICE_MESSAGE, "") ?: ""
    }

    /**
     * Stays false until setDSNotice stores a value; NoticeDialog writes true under whatever key it
     * is given rather than through this setter.
     */
    fun getDSNotice(context: Context) : Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getBoolean(C.PKEY_DS_NOTICE, false)
    }

    fun setDSNotice(context: Context, dontShow: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(C.PKEY_DS_NOTICE, dontShow).apply()
    }

    /**
     * The elvis operator covers the nullable return type of getString; with no stored value the
     * result is 1.0.0.
     */
    fun getLatestVersion(context: Context) : String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getString(C.PKEY_LATEST_VERSION, "1.0.0") ?: "1.0.0"
    }

    /**
     * Colors are packed ARGB ints; red is the fallback grid color and white the fallback
     * background below.
     */
    fun getGridColor(context: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt(C.PKEY_GRID_COLOR, Color.RED)
    }

    fun setGridColor(context: Context, color: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt(C.PKEY_GRID_COLOR, color).apply()
    }

    fun getDefaultBkColor(context: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt(C.PKEY_DEFAULT_BK_COLOR, Color.WHITE)
    }

    fun setDefaultBkColor(context: Context, color: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt(C.PKEY_DEFAULT_BK_COLOR, color).apply()
    }
}

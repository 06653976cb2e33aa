package com.landenor.mypixeleditor.util

import android.content.Context
import android.graphics.Color

import androidx.preference.PreferenceManager

import com.landenor.mypixeleditor.version.VersionCheckResult

/**
 * All values live in the default shared preferences. apply() updates memory at once and writes to
 * disk later, so a read right after a set already sees the new value.
 */
object MySettings {
    /**
     * Stores the server reply under the same keys the getters below read, such as
     * pkey_latest_version and pkey_notice_version.
     */
    fun setLatestVersionInfo(context: Context, result: VersionCheckResult) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        pref.edit()
            .putString("pkey_latest_version", result.mLatestVer)
            .putString("pkey_minimum_version", result.mMinimumVer)
            .putString("pkey_update_message", result.mUpdateMsg)
            .putInt("pkey_notice_version", result.mNoticeVer)
            .putString("pkey_notice_title", result.mNoticeTitle)
            .putString("pkey_notice_message", result.mNoticeMsg)
            .putBoolean("pkey_ask_review", result.mAskReview)
            .apply()
    }

    /**
     * -1 means nothing is stored yet, and NewFeature treats that as a first run.
     */
    fun getLocalNewFeatureViewVersion(context: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt("pkey_local_new_feature_view_ver", -1)
    }

    fun setLocalNewFeatureViewVersion(context: Context, version: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("pkey_local_new_feature_view_ver", version).apply()
    }

    fun getNoticeVersion(context: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt("pkey_notice_version", 0)
    }

    /**
     * Defaults to 0, the same value mNoticeVer uses for "no notice".
     */
    fun getDSNoticeVersion(_c: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(_c)
        return pref.getInt("pkey_notice_ds_version", 0)
    }

    fun setDSNoticeVersion(context: Context, _version: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("pkey_notice_ds_version", _version).apply()
    }

    fun getNoticeTitle(context: Context) : String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // getString is nullable in Kotlin, so the empty fallback is repeated.
        return pref.getString("pkey_notice_title", "") ?: ""
    }

    fun getNoticeMsg(context: Context) : String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getString("pkey_notice_message", "") ?: ""
    }

    fun getDSNotice(context: Context) : Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getBoolean("pkey_ds_notice", false)
    }

    fun setDSNotice(context: Context, dontShow: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("pkey_ds_notice", dontShow).apply()
    }

    fun getLatestVersion(context: Context) : String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // The default matches the initial mLatestVer in VersionCheckResult.
        return pref.getString("pkey_latest_version", "1.0.0") ?: "1.0.0"
    }

    fun getGridColor(context: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt("pkey_grid_color", Color.RED)
    }

    fun setGridColor(context: Context, color: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("pkey_grid_color", color).apply()
    }

    fun getDefaultBkColor(context: Context) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt("pkey_default_bk_color", Color.WHITE)
    }

    fun setDefaultBkColor(context: Context, color: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("pkey_default_bk_color", color).apply()
    }
}

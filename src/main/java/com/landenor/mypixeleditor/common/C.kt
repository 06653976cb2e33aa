/*
 * Holds app-wide string constants in one object: a remote version-file URL, two store links for
 * this package, a group of key names prefixed PKEY_, and a support email address. Being const
 * vals, they are inlined into each place that uses them at compile time.
 */
package com.landenor.mypixeleditor.common

object C {

    // Version Check
    const val VERSION_JSON_URL = "https://app-server.example/app/mypixeleditor/android/version.json"

    // Google play
    const val GOOGLE_PLAY_MARKET_APP_URL = "market://details?id=com.landenor.mypixeleditor"
    /**
     * Targets the same package id as the market link above, but as an https web page instead of
     * the market scheme.
     */
    const val GOOGLE_PLAY_WEB_APP_URL = "https://play.google.com/store/apps/details?id=com.landenor.mypixeleditor"

    // PKey
    const val PKEY_DEFAULT_BK_COLOR = "pkey_default_bk_color"
    const val PKEY_GRID_COLOR = "pkey_grid_color"
    const val PKEY_DS_NOTICE = "pkey_ds_notice"
    const val PKEY_NOTICE_MESSAGE = "pkey_notice_message"
    const val PKEY_UPDATE_MESSAGE = "pkey_update_message"
    const val PKEY_MINIMUM_VERSION = "pkey_minimum_version"
    const val PKEY_LATEST_VERSION = "pkey_latest_version"
    const val PKEY_NOTICE_VERSION = "pkey_notice_version"
    const val PKEY_NOTICE_TITLE = "pkey_notice_title"
    const val PKEY_NOTICE_DS_VERSION = "pkey_notice_ds_version"
    const val PKEY_LOCAL_NEW_FEATURE_VIEW_VER = "pkey_local_new_feature_view_ver"
    const val PKEY_ASK_REVIEW = "pkey_ask_review"

    // Email
    const val SUPPORT_EMAIL_ADDRESS = "support@pixel-support.example"
}

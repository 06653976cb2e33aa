/*
 * Runs once per process at startup, initialising the Mobile Ads SDK with an empty completion
 * callback and then Stetho with its default setup.
 */
package com.landenor.mypixeleditor

import android.app.Application
import com.facebook.stetho.Stetho
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * アプリ共通アプリケーション
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this,
            OnInitializationCompleteListener { })

        // Stetho初期化
        Stetho.initializeWithDefaults(this)
    }
}

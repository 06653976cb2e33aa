/*
 * Shows an exit-confirmation dialog that loads a banner ad into its layout and offers two buttons.
 * Each button closes the dialog and then forwards the choice to the listener set through
 * setExitAppDialogListener.
 */
package com.landenor.mypixeleditor

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * アプリ終了確認ダイアログ
 *
 * ダイアログ上で:
 * AdMobバナーが表示され、
 * レビューリクエストダイアログを表示するか
 * アプリを終了するかを選択できる
 *
 */
class ExitAppDialog(context: Context) : Dialog(context) {

    /** イベントを受け取るリスナ */
    private var listener: ExitAppDialogListener? = null

    interface ExitAppDialogListener {
        /** レビューを書くボタンがクリックされた */
        fun onReviewBtnClick()

        /** アプリ終了クリック */
        fun onExitBtnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_app_exit)

        // 広告ロード
        val adRequest = AdRequest.Builder().build()    // 広告リクエスト生成
        findViewById<AdView>(R.id.adView).loadAd(adRequest)

        // レビューを書くボタン押下
        findViewById<Button>(R.id.btn_review).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the listener sees it already
            // closed. With no listener set, the button only closes the dialog.
            dismiss()
            listener?.onReviewBtnClick()
        }

        // アプリ終了ボタン押下
        findViewById<Button>(R.id.btn_exit).setOnClickListener {
            dismiss()
            listener?.onExitBtnClick()
        }
    }

    /**
     * Replaces any earlier listener. The click handlers read the field when they fire, so it can
     * be set after show().
     */
    fun setExitAppDialogListener(listener: ExitAppDialogListener) {
        this.listener = listener
    }
}

/*
 * Lets the user pick the grid colour and the default background colour with colour-picker dialogs,
 * and stores them through MySettings. onCreate paints two swatch views from the stored values.
 * Tapping a row opens a picker seeded with the current colour. The picker reports back through
 * onColorSelected with its dialog id, which selects the setting and swatch to update.
 */
package com.landenor.mypixeleditor

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.landenor.mypixeleditor.util.MySettings

/**
 * アプリ設定アクティビティ
 *
 * アプリの色設定
 * カラーピッカーダイアログ(ColorPickerDialogListener)を利用して、
 * ユーザの意思で変更できる
 *
 */
class SettingsActivity : AppCompatActivity(), ColorPickerDialogListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activitiy_settings)

        // アクションバーに戻るボタン配置
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // 各色表示

        findViewById<View>(R.id.view_grid_color).setBackgroundColor(MySettings.getGridColor(this))
        findViewById<View>(R.id.view_def_bk_color).setBackgroundColor(MySettings.getDefaultBkColor(this))

        // Both pickers share one setup and differ only in id and starting colour. The alpha slider
        // lets the stored colour carry transparency.
        findViewById<LinearLayout>(R.id.layout_grid_color).setOnClickListener {
            // グリッドカラー設定ダイアログ
             ColorPickerDialog.newBuilder()
                    .setDialogId(REQ_ID_GRID_COLOR)
                    .setColor(MySettings.getGridColor(this))
                    .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                    .setDialogTitle(R.string.empty_string)
                    .setShowAlphaSlider(true)
                    .setAllowCustom(true)
                    .setAllowPresets(true)
                    .show(this)
        }

        findViewById<LinearLayout>(R.id.layout_default_bk_color).setOnClickListener {
            // デフォルト背景色設定ダイアログ
            ColorPickerDialog.newBuilder()
                    .setDialogId(REQ_ID_DEF_BK_COLOR)
                    .setColor(MySettings.getDefaultBkColor(this))
                    .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                    .setDialogTitle(R.string.empty_string)
                    .setShowAlphaSlider(true)
                    .setAllowCustom(true)
                    .setAllowPresets(true)
                    .show(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The Up arrow enabled in onCreate arrives here as android.R.id.home. It finishes the
            // activity, which returns whatever result has been set.
            android.R.id.home -> {
                // Up(戻る)ボタン
                finish()
                return true
            }
        }
        // この時点で処理に含まれなければシステムへ
        return super.onOptionsItemSelected(item)
    }

    /**
     * Ids matching neither constant are ignored. Only a grid colour change sets RESULT_OK, so the
     * caller is told of that change alone. The default background colour is saved without setting
     * a result.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        // 色が選択された
        when(dialogId) {
            REQ_ID_GRID_COLOR -> {
                MySettings.setGridColor(this, color)
                findViewById<View>(R.id.view_grid_color).setBackgroundColor(color)
                setResult(Activity.RESULT_OK)    // コール元へ通知
            }
            REQ_ID_DEF_BK_COLOR -> {
                MySettings.setDefaultBkColor(this, color)
                findViewById<View>(R.id.view_def_bk_color).setBackgroundColor(color)
            }
        }
    }

    /**
     * Cancelling a picker leaves the settings and swatches unchanged.
     */
    override fun onDialogDismissed(dialogId: Int) {
        // 何もしない
    }

    /**
     * These ids are passed to setDialogId and compared in onColorSelected, so they must stay
     * distinct.
     */
    companion object {
        // ダイアログID
        private const val REQ_ID_GRID_COLOR = 1
        private const val REQ_ID_DEF_BK_COLOR = 2
    }
}

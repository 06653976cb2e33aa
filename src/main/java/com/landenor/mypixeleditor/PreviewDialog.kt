/*
 * Shows a read-only pixel board without a grid inside an alert dialog and lets the user save it as
 * an image. newInstance packs the board size, pixel data and a title flag into the fragment
 * arguments, and onCreateDialog reads them back to configure the board. The neutral button calls
 * checkPermission, which either saves at once or asks for storage permission through
 * TedPermission. The grant callback then saves, and a denial closes the dialog. Saving renders the
 * board to a bitmap, writes it through MyFileUtil and requests a media scan of the result.
 */
package com.landenor.mypixeleditor

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.landenor.mypixeleditor.databinding.DialogPreviewBinding
import com.landenor.mypixeleditor.util.MyFileUtil
import java.util.ArrayList

/**
 * プレビュー表示ダイアログフラグメント
 */
class PreviewDialog : DialogFragment() {

    /**
     * Set in onCreateDialog. saveBitmap reads the board from it, so saving must not run before the
     * dialog has been created.
     */
    private lateinit var binding: DialogPreviewBinding

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // Throws when the fragment is not attached, because the builder below needs the activity.
        val activity = activity ?: throw RuntimeException("getActivity return null!")

        // ビューバインド生成
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_preview, null, false)

        // パラメータ読み出し＆画像データ取得
        val size = arguments!!.getInt(BUNDLE_KEY_SIZE)
        // The arguments are expected to come from newInstance. A missing bundle or data string
        // makes the non-null assertions throw.
        val pixelData = arguments!!.getString(BUNDLE_KEY_DATA)!!
        val isSave = arguments!!.getBoolean(BUNDLE_KEY_IS_SAVE)

        // ピクセルビュー設定
        binding.pixelBoard.drawGrid = false // グリッド無し
        binding.pixelBoard.isViewOnly = true // 表示のみ
        binding.pixelBoard.boardSize = size
        binding.pixelBoard.setPixelData(pixelData)

        return AlertDialog.Builder(activity)
                .setView(binding.root)
                .setTitle(if(isSave) R.string.save_as_image else R.string.preview)
                .setPositiveButton(android.R.string.ok) { _, _ -> dismissAllowingStateLoss() }
                .setNeutralButton(R.string.save_as_image) { _, _ -> checkPermission() }
                .create()
    }

    /**
     * パーミッション更新有無確認～保存or権限リクエスト
     */
    private fun checkPermission() {
        // Only write access is checked here, while the request below asks for both write and read.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 権限あり →　そのまま保存処理可
            saveBitmap()
        }
        else {
            requestPermission()
        }
    }

    /**
     * 権限リクエスト
     */
    private fun requestPermission() {
        // The settings shortcut is turned off, so a denial shows the deny message and then closes
        // the dialog through the listener.
        TedPermission(requireContext()).setGotoSettingButton(false)
                .setPermissionListener(permissionListener)
                .setDeniedMessage(R.string.permission_deny)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check()
    }

    /**
     * パーミッションリクエストリスナー
     */
    private val permissionListener = object : PermissionListener {

        override fun onPermissionGranted() {
            saveBitmap()
        }

        override fun onPermissionDenied(deniedPermissions: ArrayList<String>) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 画像保存
     */
    private fun saveBitmap() {
        // Bitmap生成
        val bitmap = binding.pixelBoard.getBitmap()
        // A null bitmap from the board skips saving silently, so nothing is written and no scan is
        // requested.
        if(bitmap != null) {
            // A permission granted after the dialog closed calls this on a detached fragment, so the
            // host activity is taken from the board view, which keeps it.
            val activity = binding.pixelBoard.context as Activity
            // 画像保存
            val uri = MyFileUtil.saveBitmap(activity, bitmap)

            // スキャンリクエスト
            MyFileUtil.requestMediaScan(activity, uri)
        }
    }

    /**
     * These keys tie newInstance to onCreateDialog. Renaming a key on only one side would break
     * the lookup.
     */
    companion object {
        private const val BUNDLE_KEY_SIZE = "key_size"
        private const val BUNDLE_KEY_DATA = "key_data"
        private const val BUNDLE_KEY_IS_SAVE = "key_is_save"

        /**
         * インスタンス生成
         *
         * @param size ボードサイズ
         * @param data ピクセルデータ
         * @param isSave 保存用タイトル(true)/プレビュー用タイトル(false)
         */
        fun newInstance(size: Int, data: String, isSave: Boolean): PreviewDialog {
            val instance = PreviewDialog()
            val args = Bundle().apply {
                putInt(BUNDLE_KEY_SIZE, size)
                putString(BUNDLE_KEY_DATA, data)
                putBoolean(BUNDLE_KEY_IS_SAVE, isSave)
            }
            instance.arguments = args
            return instance
        }
    }
}

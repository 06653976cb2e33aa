/*
 * Saves bitmaps as PNG files in a folder named after the app inside the public Pictures directory,
 * under a timestamped name that no existing file uses. Directories are created when needed, and
 * requestMediaScan lets the media store pick up a saved file.
 */
package com.landenor.mypixeleditor.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.landenor.mypixeleditor.R
import java.io.File
import java.io.FileOutputStream

/**
 * ファイルユーティリティ
 */
object MyFileUtil {

    /**
     * 保存日時名のファイルを作成し、指定されたビットマップを保存する。
     */
    fun saveBitmap(context: Context, bitmap:Bitmap): File {
        // ファイル一意作成
        val file = createUniqueImageFile(context)

        // ビットマップを指定ファイルに保存
        FileOutputStream(file).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        }

        return file
    }

    /**
     * ファイル名に日時を使い、一意のファイルを作成する
     */
    private fun createUniqueImageFile(context: Context) : File {
        // The name resolves only to the second, so a save in the same second as an earlier one
        // gets a number after the time instead of overwriting that file.
        val formattedCurrentDateTime = MyDateTimeUtil.getFormattedCurrentDateTime()
        // 外部ストレージ取得
        val fileParent = prepareExternalStorage(context.getString(R.string.app_name))
        var file = File(fileParent, "MyPixelEditor_${formattedCurrentDateTime}.png")
        // Suffixes start at 1: if the base name and _1 both exist, the loop returns the _2 name.
        // Only a name is chosen here; the file itself is created when saveBitmap opens its stream.
        var count = 1
        while (file.exists()) file = File(fileParent, "MyPixelEditor_${formattedCurrentDateTime}_${count++}.png")
        return file
    }

    /**
     * 外部ストレージのPicturesフォルダ下に指定フォルダを準備する。
     */
    private fun prepareExternalStorage(subDir: String) : File? {
        // フォルダ生成
        return createDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                subDir
        )
    }

    /**
     * 指定のディレクトリ下に、指定のディレクトリを作成して返す
     */
    fun createDirectory(parentDir: File, subDir: String) : File? {
        // フォルダ生成
        val dir = File(parentDir, subDir).apply {
            // An existing entry is returned as is; null is returned only when the directory is
            // missing and mkdirs fails.
            if (!exists() && !mkdirs()) return null // なければ作る
        }
        return dir
    }

    /**
     * アプリにメディア(目的)ファイルの認識をする
     */
    fun requestMediaScan(activity: Activity?, targetFile: File?) {
        // The broadcast asks the media scanner to index this one file; with a null activity
        // nothing is sent.
        val intentFileScan = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intentFileScan.data = Uri.fromFile(targetFile)
        activity?.sendBroadcast(intentFileScan)
    }

}

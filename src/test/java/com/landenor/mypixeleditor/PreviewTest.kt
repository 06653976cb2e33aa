/*
 * Paints cells (0, 0) and (1, 0), then opens Preview or Save as image from the toolbar menu. It
 * checks the board inside PreviewDialog and the PNG written under the public Pictures folder.
 * NATIVE graphics gives the tests real bitmaps to decode and sample.
 */
package com.landenor.mypixeleditor

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.landenor.mypixeleditor.board.MyPixelBoard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Menu Preview and Save as image, through PreviewDialog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewTest {
    private val activity = startMain()
    private val pictures = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyPixelEditor")

    /**
     * Returns the PreviewDialog fragment. single() fails if the menu item opened none or more than
     * one.
     */
    private fun paintAndOpen(menuItem: Int): PreviewDialog {
        activity.board.stroke(5f to 5f, 15f to 5f)
        activity.menu(menuItem)
        return activity.supportFragmentManager.fragments.filterIsInstance<PreviewDialog>().single()
    }

    /**
     * The neutral button saves, and idling lets the save run before the checks.
     */
    private fun saveAsImage(preview: PreviewDialog) {
        (preview.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
    }

    @Test
    fun previewShowsTheBoardsPixelsWithoutTheGrid() {
        val dialog = paintAndOpen(R.id.action_preview).dialog!!
        assertEquals("Preview", dialog.findViewById<TextView>(R.id.alertTitle).text.toString())
        // The dialog's board must hold the main board's pixel data but draw no grid.
        val shown = dialog.findViewById<MyPixelBoard>(R.id.pixel_board)
        assertEquals(activity.board.getPixelData(), shown.getPixelData())
        assertFalse(shown.drawGrid)
    }

    @Test
    fun saveAsImageWritesAPngOfTheBoardAndAsksForAMediaScan() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        saveAsImage(paintAndOpen(R.id.action_save_as_image))

        val png = pictures.listFiles()!!.single()
        val image = BitmapFactory.decodeFile(png.path)
        // The PNG is 32 cells wide, so a cell spans width / 32 pixels, and at(2.5, 0.5) samples
        // the middle of cell (2, 0).
        val cell = image.width / 32f
        fun at(x: Float, y: Float) = image.getPixel((x * cell).toInt(), (y * cell).toInt())
        assertEquals(Color.BLACK, at(0.5f, 0.5f))
        assertEquals(Color.BLACK, at(1.5f, 0.5f))
        assertEquals(Color.WHITE, at(2.5f, 0.5f))
        // (3, 3) is a cell corner, where a grid line would be drawn. Full green there means no
        // grid in the image, because StartTest expects the default red grid to have green below
        // 200.
        assertEquals(255, Color.green(at(3f, 3f)))
        // The saved file is announced to the media scanner by a broadcast that carries its file
        // Uri.
        val scan = shadowOf(activity.application).broadcastIntents.single { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals(Uri.fromFile(png), scan.data)
    }

    @Test
    fun withoutTheStoragePermissionNothingIsSavedAndTheDialogCloses() {
        val preview = paintAndOpen(R.id.action_save_as_image)
        // Without the permission, the save shows a denial toast, dismisses the dialog and writes
        // nothing. The folder may not exist, so a null listing counts as empty.
        saveAsImage(preview)
        assertEquals(activity.getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast())
        assertNull(preview.dialog)
        assertEquals(0, pictures.listFiles()?.size ?: 0)
    }
}

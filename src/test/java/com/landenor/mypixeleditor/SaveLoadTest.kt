/*
 * Saves and loads boards through SaveLoadDialog, opened from the drawer, and checks the slot
 * views, the PNG files under the app's files folder and the board after loading. The dialog reads
 * its nine slots in the background, so each check first waits for them to be bound. Before every
 * test the Room singleton is reset, so each test starts from an empty database.
 */
package com.landenor.mypixeleditor

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.landenor.mypixeleditor.database.AppDatabase
import com.landenor.mypixeleditor.save.SaveLoadDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Drawer Save and Load through SaveLoadDialog and the app's Room database. */
@RunWith(RobolectricTestRunner::class)
class SaveLoadTest {
    private lateinit var activity: MainActivity

    @Before
    fun startWithANewDatabase() {
        // The database is a process-wide singleton; each test has a new app and files folder.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        activity = startMain()
    }

    /** Opens Save or Load from the drawer and waits for the slots the dialog reads in the background. */
    private fun slots(drawerItem: Int): RecyclerView {
        activity.drawer(drawerItem)
        val slots = latestDialog().findViewById<RecyclerView>(R.id.rv_slots)
        // Position 8 is the ninth and last slot, and its view holder exists only once all nine
        // slots are bound.
        waitUntil { slots.adapter != null && slots.findViewHolderForAdapterPosition(8) != null }
        return slots
    }

    /**
     * Throws if that slot has not been laid out.
     */
    private fun RecyclerView.slot(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aBoardSavedToSlotThreeLoadsBackWithItsThumbnailSizeAndDate() {
        // A 64-cell board gets a brush stroke along row 0, then the eraser touches below it, so
        // the saved data also holds a transparent cell.
        activity.newBoard(1)
        activity.board.stroke(5f to 5f, 55f to 5f)
        activity.tool(1)
        activity.board.stroke(5f to 15f)
        val saved = activity.board.getPixelData()

        val saveSlots = slots(R.id.nav_save)
        assertEquals(9, saveSlots.adapter!!.itemCount)
        // An empty slot shows its 1-based number where a filled slot shows the board size. It
        // shows the empty-slot text where a filled slot shows the date.
        assertEquals("3", saveSlots.slot(2).text(R.id.txt_board_size))
        assertEquals(activity.getString(R.string.empty_slot2), saveSlots.slot(2).text(R.id.txt_saved_date))
        saveSlots.slot(2).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.save_done) }
        assertFalse(latestDialog().isShowing)
        // Slot index 2 is saved as save/2.png with one pixel per cell, row by row: cell i is pixel
        // (i % 64, i / 64).
        val png = BitmapFactory.decodeFile(File(activity.filesDir, "save/2.png").path)
        assertEquals(activity.board.cells(), List(64 * 64) { png.getPixel(it % 64, it / 64) })

        // Clearing the board first means the later pixel-data check proves the load rather than
        // the leftover board.
        activity.menu(R.id.action_remove_all)
        val loadSlots = slots(R.id.nav_load)
        val slot = loadSlots.slot(2)
        assertEquals("64 x 64", slot.text(R.id.txt_board_size))
        assertTrue(slot.text(R.id.txt_saved_date).isNotEmpty())
        val thumbnail = (slot.findViewById<ImageView>(R.id.img_pixel).drawable as BitmapDrawable).bitmap
        // This thumbnail pixel must be black, from the painted stroke.
        assertEquals(Color.BLACK, thumbnail.getPixel(11, 1))
        assertEquals(View.INVISIBLE, slot.findViewById<View>(R.id.view_empty).visibility)
        slot.performClick()
        idle()
        assertEquals(activity.getString(R.string.load_done), ShadowToast.getTextOfLatestToast())
        assertEquals(64, activity.board.boardSize)
        assertEquals(saved, activity.board.getPixelData())
        // Loading leaves nothing to undo, so Undo shows the toast and the loaded board stays as it
        // is.
        activity.click(R.id.btn_undo)
        assertEquals(activity.getString(R.string.no_undo_item), ShadowToast.getTextOfLatestToast())
        assertEquals(saved, activity.board.getPixelData())
    }

    @Test
    fun closingTheLoadDialogBeforeItsSlotsAreReadLeavesTheAppRunning() {
        // Opened through the menu rather than the drawer helper, then dismissed before the slots
        // are read. The background read must still set the adapter with nine slots without
        // failing.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_load, 0)
        // Runs the pending fragment transaction so the dialog exists and its list can be found.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<SaveLoadDialog>().single()
        val slots = dialog.requireDialog().findViewById<RecyclerView>(R.id.rv_slots)
        dialog.dismiss()
        activity.supportFragmentManager.executePendingTransactions()
        waitUntil { slots.adapter != null }
        assertEquals(9, slots.adapter!!.itemCount)
    }

    @Test
    fun anEmptySlotInLoadModeShowsAToastAndTheDialogStays() {
        val slots = slots(R.id.nav_load)
        // A new database has every slot empty, so slot 0 shows its empty marker.
        assertEquals(View.VISIBLE, slots.slot(0).findViewById<View>(R.id.view_empty).visibility)
        slots.slot(0).performClick()
        idle()
        assertEquals(activity.getString(R.string.empty_slot), ShadowToast.getTextOfLatestToast())
        assertTrue(latestDialog().isShowing)
    }
}

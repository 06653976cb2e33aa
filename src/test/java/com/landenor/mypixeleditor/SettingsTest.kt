/*
 * Opens Settings from the drawer for a result, picks colours there and checks what MySettings
 * stores and what the swatches show. It also checks what the main screen does with the result.
 * NATIVE graphics lets the tests sample the board's bitmap.
 */
package com.landenor.mypixeleditor

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.landenor.mypixeleditor.util.MySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Drawer Settings: the grid and default background colours. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    private val main = startMain()
    private lateinit var request: Intent

    private fun openSettings(): SettingsActivity {
        main.drawer(R.id.nav_settings)
        // Kept so the result can later be delivered to main against the same request.
        request = shadowOf(main).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(SettingsActivity::class.java, request).setup().get()
    }

    private fun SettingsActivity.swatch(id: Int) = (findViewById<View>(id).background as ColorDrawable).color

    @Test
    fun aPickedGridColourIsStoredAndTheMainBoardRepaintsItsGrid() {
        val settings = openSettings()
        // The defaults are a red grid and a white background.
        assertEquals(Color.RED, settings.swatch(R.id.view_grid_color))
        assertEquals(Color.WHITE, settings.swatch(R.id.view_def_bk_color))

        settings.findViewById<View>(R.id.layout_grid_color).performClick()
        idle()
        pickColour(Color.BLUE)
        assertEquals(Color.BLUE, MySettings.getGridColor(settings))
        assertEquals(Color.BLUE, settings.swatch(R.id.view_grid_color))
        // Home closes Settings with RESULT_OK after the grid colour has changed.
        shadowOf(settings).clickMenuItem(android.R.id.home)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)

        // Once main receives the result, the board repaints. x = width / 32 is the grid line
        // between cells 0 and 1, so a blue pixel there, not white, shows the new grid colour.
        shadowOf(main).receiveResult(request, shadowOf(settings).resultCode, null)
        val grid = main.board.getBitmap().getPixel(main.board.width / 32, 5)
        assertEquals(255, Color.blue(grid))
        assertNotEquals(255, Color.green(grid))
    }

    @Test
    fun aPickedBackgroundColourIsStoredAndFillsANewBoard() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.layout_default_bk_color).performClick()
        idle()
        pickColour(Color.YELLOW)
        assertEquals(Color.YELLOW, MySettings.getDefaultBkColor(settings))
        assertEquals(Color.YELLOW, settings.swatch(R.id.view_def_bk_color))
        // Picking only the background colour leaves the result cancelled. The colour is used by
        // the next new board instead, which comes out all yellow.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).resultCode)

        main.newBoard(0)
        assertEquals(List(32 * 32) { Color.YELLOW }, main.board.cells())
    }
}

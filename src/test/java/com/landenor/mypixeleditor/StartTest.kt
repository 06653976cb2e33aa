/*
 * Launches the app the way its manifest declares and checks the main screen's first state. That
 * state is a square, all-white 32-cell board with a red grid, the tool and history controls, its
 * sections in top-to-bottom order, and the toolbar and drawer menus in order.
 */
package com.landenor.mypixeleditor

import android.graphics.Color
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import co.ceryle.radiorealbutton.RadioRealButtonGroup
import com.google.android.material.navigation.NavigationView
import com.landenor.mypixeleditor.board.MyPixelBoard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import android.widget.TextView

/** Starts the app as the manifest declares it and checks what the main screen shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun startsTheApplicationThenTheLauncherWithTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        // The launcher class is read from the launch intent rather than named here, so a change of
        // launcher in the manifest is followed.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<MainActivity>
        // visible() attaches and lays out the window, so the views get real sizes and positions.
        val activity = Robolectric.buildActivity(launcher, launch).setup().visible().get()

        val board = activity.findViewById<MyPixelBoard>(R.id.pixel_board)
        assertEquals(board.width, board.height)
        assertEquals(32, board.boardSize)
        assertEquals(List(32 * 32) { Color.WHITE }, board.cells())
        val shown = board.getBitmap()
        // x = width / 32 is the grid line between cells 0 and 1, and y = width / 64 is the middle
        // of row 0. That pixel must be strongly red, while the pixel one step right of cell 0's
        // centre must be white.
        val grid = shown.getPixel(board.width / 32, board.width / 64)
        assertTrue(Color.red(grid) == 255 && Color.green(grid) < 200)
        assertEquals(Color.WHITE, shown.getPixel(board.width / 64 + 1, board.width / 64))

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_color).visibility)
        val tools = activity.findViewById<RadioRealButtonGroup>(R.id.rg_object)
        assertEquals(listOf("Brush", "Eraser", "Spoid", "Hand"), (0 until tools.childCount).map { (tools.getChildAt(it) as TextView).text.toString() })
        assertEquals("Undo", activity.findViewById<Button>(R.id.btn_undo).text.toString())
        assertEquals("Redo", activity.findViewById<Button>(R.id.btn_redo).text.toString())
        // Top to bottom, none covering another: toolbar, board, tools, Undo and Redo, the ad box.
        val rows = listOf(R.id.toolbar, R.id.pixel_board, R.id.layout_tools, R.id.layout_history, R.id.adView).map { id ->
            val view = activity.findViewById<View>(id)
            // Each row is the range of window y pixels a view covers, from its top down to its top
            // plus its height minus one.
            IntArray(2).also { view.getLocationInWindow(it) }[1].let { it until it + view.height }
        }
        // Each range must end above the start of the next one, which checks both the order and
        // that nothing overlaps. The last range must end inside the window.
        rows.zipWithNext { upper, lower -> assertTrue(upper.last < lower.first) }
        assertTrue(rows.last().last < activity.window.decorView.height)

        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Toolbar and drawer items must appear in exactly this order.
        assertEquals(listOf(R.id.action_remove_all, R.id.action_save_as_image, R.id.action_preview), (0 until menu.size()).map { menu.getItem(it).itemId })
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals(listOf(R.id.nav_new, R.id.nav_save, R.id.nav_load, R.id.nav_settings, R.id.nav_help, R.id.nav_information), (0 until drawer.size()).map { drawer.getItem(it).itemId })
    }
}

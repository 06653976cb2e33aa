package com.landenor.mypixeleditor

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import co.ceryle.radiorealbutton.RadioRealButtonGroup
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.google.android.material.navigation.NavigationView
import com.landenor.mypixeleditor.board.MyPixelBoard
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The store page that Update, Write review and Review open. */
val STORE_PAGE: Uri = Uri.parse("market://details?id=com.landenor.mypixeleditor")

/** Drives the app's screens in tests the way a user does: taps, touches, menus and dialogs. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get().also { idle() }

val MainActivity.board: MyPixelBoard get() = findViewById(R.id.pixel_board)

val MainActivity.swatchColor: Int get() = (findViewById<View>(R.id.view_color).background as ColorDrawable).color

/** The board's colours as getPixelData writes them, row by row. */
fun MyPixelBoard.cells(): List<Int> = getPixelData().split("|").dropLast(1).map { it.toInt() }

fun MyPixelBoard.cell(x: Int, y: Int): Int = cells()[y * boardSize + x]

fun MainActivity.click(viewId: Int) {
    findViewById<View>(viewId).performClick()
    idle()
}

/** Taps tool button [position] of rg_object: 0 Brush, 1 Eraser, 2 Spoid, 3 Hand. */
fun MainActivity.tool(position: Int) {
    findViewById<RadioRealButtonGroup>(R.id.rg_object).getChildAt(position).performClick()
}

fun MainActivity.drawer(itemId: Int) {
    findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
    idle()
}

/** Drawer New, then size item [which]: 0 is 32, 1 is 64, 2 is 128, 3 is Custom. */
fun MainActivity.newBoard(which: Int) {
    drawer(R.id.nav_new)
    (latestDialog() as AlertDialog).listView.performItemClick(null, which, 0)
    idle()
}

fun MainActivity.menu(itemId: Int) {
    shadowOf(this).clickMenuItem(itemId)
    idle()
}

/** Points and spans in stroke and pinch are in units of a 320-wide board, scaled to the view's measured width. */
private val View.unit: Float get() = width / 320f

/** One finger: down at the first point, moves through the rest, up at the last. */
fun View.stroke(vararg points: Pair<Float, Float>) {
    points.forEachIndexed { i, (x, y) ->
        val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
        dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * unit, y * unit, 0))
    }
    val (x, y) = points.last()
    dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * unit, y * unit, 0))
}

/** Two fingers around x = 160 on y = 0, [spans] apart in turn; the scale starts at the second. */
fun View.pinch(vararg spans: Float) {
    fun event(action: Int, count: Int, span: Float): MotionEvent {
        val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(count) { MotionEvent.PointerCoords().apply { x = (160 + (it * 2 - 1) * span / 2) * unit; y = 0f } }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }
    val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
    dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, spans.first()))
    dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, 2, spans.first()))
    spans.drop(1).forEach { dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 2, it)) }
    dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, 2, spans.last()))
    dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, spans.last()))
}

/** Runs the main looper until [done] holds, giving background threads up to ten seconds. */
fun waitUntil(done: () -> Boolean) {
    repeat(200) {
        idle()
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** Picks [color] in the colour picker that is showing and confirms it. */
fun pickColour(color: Int) {
    val picker = latestDialog() as AlertDialog
    picker.findViewById<ColorPickerView>(R.id.cpv_color_picker_view)!!.setColor(color, true)
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

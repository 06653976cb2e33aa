/*
 * Drives the main screen the way a user would, through the shared helpers, and checks the board's
 * cells, brush colour, swatch and toasts after each action. JUnit builds a new instance of the
 * class for every test, so each test gets its own MainActivity from startMain and no strokes or
 * history carry over. The assertions expect stroke coordinates to cover ten units per cell on a
 * 32-cell board, so (15, 15) lands in cell (1, 1).
 */
package com.landenor.mypixeleditor

import android.content.DialogInterface
import android.graphics.Color
import android.widget.EditText
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The editor's jobs on the main screen, driven through its views, menu, drawer and dialogs. */
@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private val activity = startMain()
    private val board = activity.board

    @Test
    fun brushPaintsEachCellOfAStrokeAndEraserMakesThemTransparent() {
        // Two points ten units apart along y = 15 fill cells 1 and 2 of row 1. Cell 3 stays white,
        // so a stroke paints only the cells it touches.
        board.stroke(15f to 15f, 25f to 15f)
        assertEquals(Color.BLACK, board.cell(1, 1))
        assertEquals(Color.BLACK, board.cell(2, 1))
        assertEquals(Color.WHITE, board.cell(3, 1))

        // Tool index 1 is the eraser. Erasing at x = 25 sets cell (2, 1) to transparent rather
        // than to the background colour, and leaves its neighbour black.
        activity.tool(1)
        board.stroke(25f to 15f)
        assertEquals(Color.BLACK, board.cell(1, 1))
        assertEquals(Color.TRANSPARENT, board.cell(2, 1))
    }

    @Test
    fun spoidTakesTheCellColourAsBrushColourAndTheSwatchFollows() {
        // Pixel data is a string of colour ints, each followed by '|'. On an all-white board,
        // replacing the first white entry turns only cell (0, 0) red.
        board.setPixelData(board.getPixelData().replaceFirst("${Color.WHITE}|", "${Color.RED}|"))
        // Index 2 is Spoid. A touch on (0, 0) copies that cell's colour to the brush and the
        // swatch, and leaves the cell itself unchanged.
        activity.tool(2)
        board.stroke(5f to 5f)
        assertEquals(Color.RED, board.brushColor)
        assertEquals(Color.RED, activity.swatchColor)
        assertEquals(Color.RED, board.cell(0, 0))
    }

    @Test
    fun aStrokeAfterAHandDragLandsInTheCellUnderTheFinger() {
        // With Hand (index 3), the drag of (+50, +20) pans the board and paints nothing.
        activity.tool(3)
        board.stroke(100f to 100f, 150f to 120f)
        assertEquals(Color.WHITE, board.cell(0, 0))

        // Back on the brush, (155, 125) minus the pan is (105, 105), which is cell (10, 10).
        // Without the pan it would be cell (15, 12), which must stay white.
        activity.tool(0)
        board.stroke(155f to 125f)
        assertEquals(Color.BLACK, board.cell(10, 10))
        assertEquals(Color.WHITE, board.cell(15, 12))
    }

    @Test
    fun pinchZoomsBetweenOneAndTenTimesAndStrokesLandInTheZoomedCell() {
        activity.tool(3)
        // The expected cell fits a zoom of 2 measured from the board's corner: 45 / 2 = 22.5
        // units, which is cell 2.
        board.pinch(200f, 250f, 500f)
        activity.tool(0)
        board.stroke(45f to 45f)
        assertEquals(Color.BLACK, board.cell(2, 2))

        activity.tool(3)
        // The much wider second pinch is expected to stop at the tenfold cap: 150 / 10 = 15 units,
        // which is cell (1, 1).
        board.pinch(200f, 250f, 5000f)
        activity.tool(0)
        board.stroke(150f to 150f)
        assertEquals(Color.BLACK, board.cell(1, 1))
    }

    @Test
    fun undoAndRedoRestoreAStrokeAndNothingLeftToUndoShowsAToast() {
        // One stroke across cells (0, 0) and (1, 0) is a single undo step. One Undo clears both
        // cells, and one Redo brings back exactly the same pixel data.
        board.stroke(5f to 5f, 15f to 5f)
        val drawn = board.getPixelData()
        activity.click(R.id.btn_undo)
        assertEquals(Color.WHITE, board.cell(0, 0))
        assertEquals(Color.WHITE, board.cell(1, 0))
        activity.click(R.id.btn_redo)
        assertEquals(drawn, board.getPixelData())

        // After the redo, nothing is left to redo. Of the two undos, the second finds nothing,
        // because only one stroke was ever made.
        activity.click(R.id.btn_redo)
        assertEquals("Nothing to redo", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.btn_undo)
        activity.click(R.id.btn_undo)
        assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNewStrokeDropsTheUndoneStrokesAndANewBoardHasNothingToUndo() {
        // Stroke A paints cell 0 and stroke B paints cell 1. Undoing B and then drawing C at cell
        // 2 drops B from the redo history.
        board.stroke(5f to 5f)
        board.stroke(15f to 5f)
        activity.click(R.id.btn_undo)
        board.stroke(25f to 5f)
        // The two undos remove C and then A, which leaves the all-white board.
        activity.click(R.id.btn_undo)
        activity.click(R.id.btn_undo)
        assertEquals(List(32 * 32) { Color.WHITE }, board.cells())
        // Only A and C can be redone, so the third Redo shows the toast and cell 1 stays white.
        repeat(3) { activity.click(R.id.btn_redo) }
        assertEquals("Nothing to redo", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(Color.BLACK, Color.WHITE, Color.BLACK), List(3) { board.cell(it, 0) })

        // newBoard(1) switches to a 64-cell board. Going back to 32 cells with newBoard(0) must
        // also drop that stroke from the history, so Undo has nothing left.
        activity.newBoard(1)
        board.stroke(315f to 315f)
        activity.newBoard(0)
        activity.click(R.id.btn_undo)
        assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast())
        assertEquals(List(32 * 32) { Color.WHITE }, board.cells())
    }

    @Test
    fun thePickedColourBecomesTheBrushAndSwatchColour() {
        // The swatch click opens the colour picker that pickColour then answers.
        activity.click(R.id.view_color)
        pickColour(0xFF00C853.toInt())
        assertEquals(0xFF00C853.toInt(), activity.swatchColor)
        assertEquals(0xFF00C853.toInt(), board.brushColor)
        board.stroke(5f to 5f)
        assertEquals(0xFF00C853.toInt(), board.cell(0, 0))
    }

    @Test
    fun removeAllClearsTheBoardToTheDefaultBackgroundColour() {
        // The stroke paints cells 0 to 9 of row 0. Remove all must reset every cell to white,
        // which is the default background here.
        board.stroke(5f to 5f, 95f to 5f)
        activity.menu(R.id.action_remove_all)
        assertEquals(List(32 * 32) { Color.WHITE }, board.cells())
    }

    /**
     * Opens the custom-size prompt (the fourth New choice) and types the input into the EditText,
     * the first child of the prompt's FrameLayout. It then presses OK and returns the latest alert
     * dialog. That is the prompt itself when no error dialog followed it.
     */
    private fun customSize(input: String): ShadowAlertDialog {
        activity.newBoard(3)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        ((shadowOf(dialog).view as FrameLayout).getChildAt(0) as EditText).setText(input)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun drawerNewResizesTheBoardToTheChosenSize() {
        // Pairs of New choice and expected cells per side. Ending on 32 checks that shrinking
        // works too; the later stroke at (315, 315) gives 31.5, which is the last cell, 31.
        for ((which, size) in listOf(1 to 64, 2 to 128, 0 to 32)) {
            activity.newBoard(which)
            assertEquals(size, board.boardSize)
            assertEquals(size * size, board.cells().size)
        }
        board.stroke(315f to 315f)
        assertEquals(Color.BLACK, board.cell(31, 31))
    }

    @Test
    fun customSizeAcceptsThirtyTwoToOneHundredTwentyEightOnly() {
        // A valid size opens no error dialog, so the latest alert is still the prompt with its
        // hint.
        assertEquals("Enter a board size from 32 to 128.", customSize("48").message)
        assertEquals(48, board.boardSize)

        // An out-of-range size opens an "Invalid value" dialog, and the 48-cell board stays as it
        // was.
        val tooSmall = customSize("31")
        assertEquals("Invalid value", tooSmall.title)
        assertEquals("The size must be at least 32.\n", tooSmall.message)
        val tooLarge = customSize("129")
        assertEquals("Invalid value", tooLarge.title)
        assertEquals("The size must be at most 128.\n", tooLarge.message)
        assertEquals(48, board.boardSize)

        // Blank input closes the prompt without an error dialog and without resizing.
        val empty = customSize(" ")
        assertEquals("Enter a board size from 32 to 128.", empty.message)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(48, board.boardSize)

        // A non-integer entry also leaves the size unchanged.
        customSize("40.5")
        assertEquals(48, board.boardSize)
    }
}

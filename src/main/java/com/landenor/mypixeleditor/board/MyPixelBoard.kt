/*
 * Hosts an editable square grid of ARGB colors, stored as pixelData[x][y], and draws each cell as
 * a square after applying zoom and pan, with grid lines on top when drawGrid is set. Touch
 * handling branches on the brush: Brush and Eraser write cells and, when the finger lifts, store
 * the stroke as a PixelCommand; Spoid copies a cell into brushColor and tells the listener; Hand
 * drives pinch zoom and panning. undo and redo move undoIndex through drawHistoryList, restoring
 * earlier colors or reapplying a stroke's color. Cell size comes from the view width, read on each
 * global layout.
 */
package com.landenor.mypixeleditor.board

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.landenor.mypixeleditor.R
import com.landenor.mypixeleditor.util.MySettings
import kotlin.math.max
import kotlin.math.min

class MyPixelBoard: AppCompatImageView {

    private lateinit var linePaint: Paint

    private var boardWidth = 0
    private var boardHeight = 0

    /**
     * Side of one cell in view pixels, width over boardSize; a 640-pixel-wide view with 32 cells
     * gives 20. Zero until the first layout pass.
     */
    private var distance: Float = 0f
    /**
     * Setting the size rebuilds the grid, fills every cell with the default background color and
     * empties the undo history, whose cells belong to the board it replaces.
     */
    var boardSize: Int = 32
    set(value) {
        field = value
        pixelData = Array(value) { IntArray(value) }
        val defaultBkColor = MySettings.getDefaultBkColor(context!!)
        for(i in 0 until value) {
            for(j in 0 until value) {
                pixelData[i][j] = defaultBkColor
            }
        }
        drawHistoryList.clear()
        // -1 is the value undo() treats as having nothing left to undo.
        undoIndex = -1
        invalidate()
    }

    /**
     * Zoom factor, kept between 1 and 10 by onScale.
     */
    private var mScaleFactor: Float = 1f
    private var mScaleGestureDetector: ScaleGestureDetector? = null

    private var mLastTouchX = 0f
    private var mLastTouchY = 0f
    /**
     * Pan offset in unscaled canvas units; onDraw applies it after scaling, and touch mapping
     * subtracts it.
     */
    private var mPosX = 0f
    private var mPosY = 0f

    private lateinit var pixelPaint: Paint
    var drawGrid: Boolean = true
    var isViewOnly = false

    /**
     * Colors indexed first by column x, then by row y.
     */
    private lateinit var pixelData: Array<IntArray>

    private var brushType = BrushType.Brush
    var brushColor = Color.BLACK

    private var listener: PixelBoardListener? = null

    constructor(context: Context): super(context) {
        // The initializer of boardSize does not run its setter, so the grid must be built here
        // before init() fills it.
        pixelData = Array(boardSize) { IntArray(boardSize) }
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        pixelData = Array(boardSize) { IntArray(boardSize) }
        init()
    }

    private fun init() {
        linePaint = Paint().apply {
            color = MySettings.getGridColor(context!!)
        }
        pixelPaint = Paint().apply {
            color = Color.WHITE
        }
        for(i in 0 until boardSize) {
            for(j in 0 until boardSize) {
                pixelData[i][j] = MySettings.getDefaultBkColor(context!!)
            }
        }
        mScaleGestureDetector = ScaleGestureDetector(context,
            object: ScaleGestureDetector.OnScaleGestureListener {
                override fun onScale(detector: ScaleGestureDetector?): Boolean {
                    // Pinch factors multiply, then clamp: at 8, a 1.5 pinch gives 12, stored as
                    // 10.
                    mScaleFactor *= detector!!.scaleFactor
                    mScaleFactor = max(1f, min(mScaleFactor, 10f))
                    invalidate()
                    return true
                }

                override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector?) {
                }
            })
        // Runs on every global layout, so the cell size follows the view's current width and
        // height.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                boardWidth = this@MyPixelBoard.width
                boardHeight = this@MyPixelBoard.height
                distance = boardWidth.toFloat() / boardSize
                invalidate()
            }

        })
        this.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if(isViewOnly) {
                    return false//No action if view only mode
                }
                if(brushType == BrushType.Brush || brushType == BrushType.Eraser) {
                    if(event!!.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE
                        || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {

                            if(event.action == MotionEvent.ACTION_DOWN) {
                                // A new stroke drops the undone commands, so they cannot be redone,
                                // and counts from the end of the history list.
                                drawHistoryList.subList(undoIndex + 1, drawHistoryList.size).clear()
                                undoIndex = drawHistoryList.size - 1
                            }

                        // Maps a touch to a cell by undoing onDraw's scale and translate. With
                        // width 640, 32 cells, scale 2 and mPosX -160: 100/640*16 = 2.5, minus
                        // -160/640*32 = -8, gives 10.5, truncated to cell 10, which onDraw paints
                        // from screen x 80 to 120.
                        val adjustX = ((event.x / boardWidth * (boardSize / mScaleFactor)) - mPosX / boardWidth * boardSize).toInt()
                        val adjustY = ((event.y / boardHeight * (boardSize / mScaleFactor)) - mPosY / boardHeight * boardSize).toInt()

                        // A touch outside the grid throws here, and the catch skips just that
                        // point.
                        try {
                            val newVal = PixelValue(adjustX, adjustY, pixelData[adjustX][adjustY])
                            // contains compares only x and y, so a cell keeps the color it had
                            // before the stroke first reached it, which undo restores.
                            if(strokeList.isEmpty() || !strokeList.contains(newVal))
                                strokeList.add(newVal)
                            // Eraser sets a cell to transparent rather than to the default
                            // background color.
                            pixelData[adjustX][adjustY] = if (brushType == BrushType.Brush) brushColor else Color.TRANSPARENT
                        }catch (e: Exception) {
                            e.printStackTrace()
                        }

                            // Lifting or cancelling closes the stroke into one command; the list
                            // is copied because strokeList is cleared next and reused.
                            if(event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                                val cmd = PixelCommand()
                                // redo writes this single color back to every cell of the stroke.
                                cmd.afterColor = if (brushType == BrushType.Brush) brushColor else Color.TRANSPARENT
                                cmd.pixelValue = strokeList.toMutableList()
                                drawHistoryList.add(cmd)
                                // undoIndex now points at this newest command.
                                undoIndex++
                                strokeList.clear()
                            }


                        invalidate()
                        return true
                    }
                }else if(brushType == BrushType.Spoid) {
                    // Picking acts only on the press; the listener is told even if the touch
                    // missed the grid and brushColor stayed the same.
                    if(event!!.action == MotionEvent.ACTION_DOWN) {
                        val adjustX = ((event.x / boardWidth * (boardSize / mScaleFactor)) - mPosX / boardWidth * boardSize).toInt()
                        val adjustY = ((event.y / boardHeight * (boardSize / mScaleFactor)) - mPosY / boardHeight * boardSize).toInt()
                        try {
                            brushColor = pixelData[adjustX][adjustY]
                        }catch (e: Exception) {
                            e.printStackTrace()
                        }
                        listener?.onBrushColorChanged(brushColor)
                        return true
                    }

                }else if(brushType == BrushType.Hand) {
                    // The detector sees every event, but a drag pans only while no pinch is in
                    // progress.
                    mScaleGestureDetector?.onTouchEvent(event!!)
                    if(mScaleGestureDetector?.isInProgress != true) {
                        if (event!!.action == MotionEvent.ACTION_DOWN) {
                            mLastTouchX = event.x
                            mLastTouchY = event.y

                        } else if (event.action == MotionEvent.ACTION_MOVE) {
                            val x = event.x
                            val y = event.y
                            val dx = x - mLastTouchX
                            val dy = y - mLastTouchY
                            // Dividing by the zoom keeps content under the finger: at scale 2 a
                            // 40-pixel drag adds 20 to mPosX, which onDraw scales back to 40.
                            mPosX += dx / mScaleFactor
                            mPosY += dy / mScaleFactor
                            invalidate()

                            mLastTouchX = x
                            mLastTouchY = y

                        }
                    }

                    return true
                }
                // Events a brush does not handle, such as moves in Spoid mode, are left
                // unconsumed.
                return false
            }

        })

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Scaling before translating means mPosX and mPosY are in unscaled units; restore drops
        // both before any later drawing.
        canvas.save()
        canvas.scale(mScaleFactor, mScaleFactor)
        canvas.translate(mPosX, mPosY)

        for(i in 0 until boardSize) {
            for(j in 0 until boardSize) {
                // i runs along x and j along y, matching the pixelData[x][y] layout.
                val x1 = i * distance
                val y1 = j * distance
                pixelPaint.color = pixelData[i][j]
                canvas.drawRect(x1, y1, x1 + distance, y1 + distance, pixelPaint)
            }
        }

        if(drawGrid) {
            for(i in 0 until boardSize) {
                canvas.drawLine(0f, i * distance, boardWidth.toFloat(), i * distance, linePaint)
            }
            for(i in 0 until boardSize) {
                canvas.drawLine(i * distance, 0f, i * distance, boardHeight.toFloat(), linePaint)
            }
        }

        canvas.restore()
    }

    /**
     * Writes rows top to bottom, each left to right, with '|' after every value: a 2x2 board gives
     * four numbers and a trailing '|'.
     */
    fun getPixelData(): String {
        val sb = StringBuilder()
        for(i in 0 until boardSize) {
            for(j in  0 until boardSize) {
                sb.append("${pixelData[j][i]}|")
            }
        }
        return sb.toString()
    }

    /**
     * Reads values in getPixelData's order, so the board must already have the saved size; the
     * empty piece after the final '|' is never read, and too few or non-numeric values throw.
     */
    fun setPixelData(strData: String) {
        val strSplit = strData.split("|")
        val list = strSplit.toMutableList()
        for(i in 0 until boardSize) {
            for(j in 0 until boardSize) {
                pixelData[j][i] = list.removeAt(0).toInt()
            }
        }
        invalidate()
    }

    fun setGridColor(color: Int) {
        linePaint.color = color
        invalidate()
    }

    /**
     * Renders the view as shown, zoom, pan and grid included; it needs a laid-out view, since a
     * zero width or height makes createBitmap throw.
     */
    fun getBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    }

    fun setCurrentBrush(type: BrushType) {
        brushType = type
    }

    /**
     * Cells touched by the stroke in progress, each with its earlier color.
     */
    private val strokeList = mutableListOf<PixelValue>()
    /**
     * Finished strokes in order; entries past undoIndex are undone and can be redone until the
     * next stroke starts.
     */
    private val drawHistoryList = mutableListOf<PixelCommand>()
    /**
     * Index of the last applied command, or -1 when none is applied.
     */
    private var undoIndex = -1

    fun setPixelBoardListener(listener: PixelBoardListener?) {
        this.listener = listener
    }

    /**
     * Restores each cell of the command at undoIndex to its earlier color, then steps back one.
     */
    fun undo() {
        if(undoIndex == -1) {
            Toast.makeText(context, R.string.no_undo_item, Toast.LENGTH_SHORT).show()
            return
        }

        drawHistoryList[undoIndex].pixelValue!!.forEach {
            pixelData[it.x][it.y] = it.prevColor
        }

        undoIndex--
        invalidate()
    }

    /**
     * Steps forward to the next undone command and paints its cells with its afterColor.
     */
    fun redo() {
        if(undoIndex == drawHistoryList.size - 1) {
            Toast.makeText(context, R.string.no_redo_item, Toast.LENGTH_SHORT).show()
            return
        }
        undoIndex++

        drawHistoryList[undoIndex].let {
            it.pixelValue!!.forEach {
                data ->
                pixelData[data.x][data.y] = it.afterColor
            }

        }
        invalidate()

    }



}

/*
 * Builds and shows a one-line text prompt in an AlertDialog and passes the trimmed input to an
 * optional callback. The setters only store values. show() reads them when it builds a fresh
 * EditText, so configuration must happen before show(), and later changes do not reach a dialog
 * that is already open.
 */
package com.landenor.mypixeleditor.common

import android.app.AlertDialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.method.KeyListener
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import com.landenor.mypixeleditor.util.MyMatrixUtil

class TextInputHelperDialog(private val context: Context, private val textInputListener: TextInputListener?) {

    /**
     * 16dp converted to pixels for this context's density, used as the EditText's left and right
     * margin.
     */
    private val padding: Int = MyMatrixUtil.getPixelFromDp(context, 16).toInt()

    private var message = ""
    private var defaultText : String = ""
    private var inputFilters : Array<InputFilter>? = null
    private var inputListener: KeyListener? = null
    private var inputType : Int = InputType.TYPE_CLASS_TEXT

    fun setMessage(message: String) {
        this.message = message
    }

    fun setMessage(strResId: Int) {
        this.message = context.getString(strResId)
    }

    fun setEditText(text: String) {
        this.defaultText = text
    }

    fun setFilters(inputFilters : Array<InputFilter>) {
        this.inputFilters = inputFilters
    }

    fun setKeyListener(inputListener : KeyListener) {
        this.inputListener = inputListener
    }

    fun setInputType(inputType : Int) {
        this.inputType = inputType
    }

    fun show () {

        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = padding
        lp.rightMargin = padding

        // A new EditText is created on every call, so each show() starts from defaultText and
        // keeps no earlier input.
        val input = EditText(context)
        input.layoutParams = lp
        input.maxLines = 1
        input.inputType = inputType

        // The EditText sits inside a FrameLayout so that the FrameLayout.LayoutParams margins
        // above are applied inside the dialog.
        val container = FrameLayout(context)
        container.addView(input)

        if (inputFilters != null) {
            input.filters = inputFilters
        }

        if (inputListener != null) {
            input.keyListener = inputListener
        }

        // The text is set after the filters are attached, so the default text passes through them
        // too; for example, a length filter cuts an over-long default.
        input.setText(defaultText)

        AlertDialog.Builder(context)
                .setMessage(message)
                .setView(container)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val inputText = input.text.toString().trim()
                    // Input that is empty after trimming, such as only spaces, closes the dialog
                    // without calling the listener.
                    if (inputText.isEmpty()) return@setPositiveButton
                    if (textInputListener != null) {
                        textInputListener.onTextInputComplete(inputText)
                    }
                }
                .setNegativeButton(android.R.string.cancel, null).show()

    }

    /**
     * Receives the trimmed, non-empty text when OK is pressed.
     */
    interface TextInputListener {
        fun onTextInputComplete(inputText: String)
    }

}

/*
 * Shows a titled message with a don't-show-again checkbox, built from arguments that newInstance
 * packs into a Bundle. On OK, a checked box writes true under the given preference key. The
 * listener set through setNoticeDlgListener then hears whether the box was checked. The optional
 * negative button only closes the dialog.
 */
package com.landenor.mypixeleditor.version

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager

import com.landenor.mypixeleditor.R

class NoticeDialog : DialogFragment() {

    /**
     * Held only in this field, not in the arguments Bundle.
     */
    private var mListener: NoticeDlgListener? = null

    interface NoticeDlgListener {
        fun onNoticeDlgPositiveClick(dialog: NoticeDialog, noMoreShow: Boolean)
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // These are read from the arguments Bundle, which the fragment keeps across recreation;
        // each one is null if it was never supplied.
        val prefKey = arguments?.getString(BUNDLE_KEY_PREFKEY)
        val title = arguments?.getString(BUNDLE_KEY_TITLE)
        val msg = arguments?.getString(BUNDLE_KEY_MESSAGE)
        val btn = arguments?.getString(BUNDLE_KEY_NEGA_BTN)

        val view = activity?.layoutInflater?.inflate(R.layout.dialog_notice, null)
        view?.findViewById<TextView>(R.id.txt_message)?.apply {
            text = msg
        }
        // The !! throws if no activity is attached or if the layout has no checkbox with this id.
        val chkBox = view?.findViewById<CheckBox>(R.id.chk_no_more_show)!!

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        builder.setTitle(title)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            if (prefKey != null && chkBox.isChecked) {
                PreferenceManager.getDefaultSharedPreferences(requireContext())
                    .edit().putBoolean(prefKey, true)
                    .apply()
            }
            mListener?.onNoticeDlgPositiveClick(this, chkBox.isChecked)
        }
        // A null label means the dialog has just the OK button.
        if (btn != null) {
            builder.setNegativeButton(btn, null)
        }
        return builder.create()
    }

    fun setNoticeDlgListener(listener: NoticeDlgListener) {
        mListener = listener
    }

    companion object {
        private const val BUNDLE_KEY_PREFKEY = "pref_key"
        private const val BUNDLE_KEY_TITLE = "title"
        private const val BUNDLE_KEY_MESSAGE = "message"
        private const val BUNDLE_KEY_NEGA_BTN = "negative_btn"

        fun newInstance(
            title: String,
            message: String,
            prefKey: String,
            negaBtn: String?): NoticeDialog {
            val dlg = NoticeDialog()
            val args = Bundle()
            args.putString(BUNDLE_KEY_TITLE, title)
            args.putString(BUNDLE_KEY_MESSAGE, message)
            args.putString(BUNDLE_KEY_PREFKEY, prefKey)
            args.putString(BUNDLE_KEY_NEGA_BTN, negaBtn)
            dlg.arguments = args
            return dlg
        }
    }
}

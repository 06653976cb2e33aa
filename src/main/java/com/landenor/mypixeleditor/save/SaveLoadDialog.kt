/*
 * Shows a list of save slots in an AlertDialog, titled for saving or loading according to a flag
 * passed in through newInstance. Slot rows are read from the database on a background thread and
 * handed to SaveLoadAdapter on the UI thread. A slot click goes to the save or load listener that
 * the host set beforehand, and then the dialog closes.
 */
package com.landenor.mypixeleditor.save

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.landenor.mypixeleditor.R
import com.landenor.mypixeleditor.database.AppDatabase
import com.landenor.mypixeleditor.databinding.DialogSaveLoadBinding

class SaveLoadDialog : DialogFragment() {

    /**
     * Set by the host through the setters below. They are read only when a slot is clicked, so a
     * listener set after the list appears is still used.
     */
    private var onSaveClickListener: View.OnClickListener? = null
    private var onLoadClickListener: View.OnClickListener? = null

    private lateinit var binding: DialogSaveLoadBinding

    companion object {
        private const val BUNDLE_KEY_IS_SAVE = "key_is_save"

        /**
         * インスタンス作成メソッド
         */
        fun newInstance(isSave: Boolean): SaveLoadDialog {

            val dialog = SaveLoadDialog()

            // The mode travels in the arguments bundle rather than in a constructor parameter,
            // because a fragment is rebuilt through its no-argument constructor.
            val args = Bundle()
            args.putBoolean(BUNDLE_KEY_IS_SAVE, isSave)
            dialog.arguments = args

            return dialog
        }
    }

    /**
     * ダイアログ作成イベント
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // アクティビティ
        val activity: FragmentActivity =
                activity ?: throw RuntimeException("getActivity return null!")

        // Viewバインディング
        val viewBinding = DataBindingUtil.inflate<DialogSaveLoadBinding>(
                LayoutInflater.from(context), R.layout.dialog_save_load, null, false)
        binding = viewBinding

        // Bundle情報を受け取る
        val arguments: Bundle = arguments!!
        viewBinding.isSave = arguments.getBoolean(BUNDLE_KEY_IS_SAVE)

        val dao = AppDatabase.getInstance(activity).boardDataDao()

        // The query runs off the main thread. The dialog is returned at once with an empty list,
        // which is filled in when the rows arrive.
        Thread {
            // DBから保存データ取得
            val dataList = dao.selectAllSavedData()

            activity.runOnUiThread {
                // リスト
                val rvSlots = viewBinding.rvSlots
                // The rows may arrive after the dialog was closed and the fragment detached, so the
                // activity captured above is used rather than the fragment's context.
                val adapter = SaveLoadAdapter(activity, dataList, viewBinding.isSave == true)
                adapter.setOnSlotClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // In save mode every slot is passed on, whether it is empty or not.
                        if (viewBinding.isSave == true) {
                            onSaveClickListener?.onClick(v)
                        } else {
                            // In load mode a slot with no tag is treated as empty: a toast is
                            // shown and the return skips the dismiss, so the dialog stays open for
                            // another choice.
                            if (v.tag == null) {
                                Toast.makeText(activity, R.string.empty_slot, Toast.LENGTH_SHORT).show()
                                return
                            }
                            onLoadClickListener?.onClick(v)
                        }
                        // ダイアログ閉じる
                        dismissAllowingStateLoss()
                    }
                })
                rvSlots.adapter = adapter
            }
        }.start()

        // ダイアログ生成し返却
        return AlertDialog.Builder(activity)
                .setTitle(
                        if (viewBinding.isSave == true) R.string.select_save_slot
                        else R.string.select_load_slot
                )
                .setView(viewBinding.root)
                .create()
    }

    fun setOnSaveClickListener(listener: View.OnClickListener) {
        onSaveClickListener = listener
    }

    fun setOnLoadClickListener(listener: View.OnClickListener) {
        onLoadClickListener = listener
    }

}

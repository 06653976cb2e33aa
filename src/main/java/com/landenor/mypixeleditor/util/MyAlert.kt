/*
 * Wraps SweetAlertDialog so callers can show normal, success, error and warning alerts from string
 * resource ids or plain strings. Every public method resolves its texts and forwards to the
 * private show, which builds the dialog, adds confirm and cancel buttons only for the texts it is
 * given, and displays it at once. The success, error and warning variants always close the dialog
 * on confirm; only the first show lets the caller choose.
 */
package com.landenor.mypixeleditor.util

import android.content.Context
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog

/**
 * アラートユーティリティ
 *  Sweet Alert
 */
object MyAlert {
	/**
	 * Both button texts are resolved from ids, so this alert always has a confirm button and a
	 * cancel button.
	 */
	fun show(
			context: Context, closeWhenConfirm: Boolean,
			titleId: Int, bodyId: Int,
			confirmTextId: Int,
			confirmClickListener: SweetAlertDialog.OnSweetClickListener?,
			cancelTextId: Int,
			cancelClickListener: SweetAlertDialog.OnSweetClickListener?) {
		show(context,
				SweetAlertDialog.NORMAL_TYPE,
				closeWhenConfirm,
				context.getString(titleId),
				context.getString(bodyId),
				context.getString(confirmTextId),
				confirmClickListener,
				context.getString(cancelTextId),
				cancelClickListener)
	}

	fun showOK(context: Context, titleId: Int, bodyId: Int,
			confirmText: String? = null,
			confirmClickListener: SweetAlertDialog.OnSweetClickListener? = null) {
		// confirmText defaults to null, and then no confirm text is set and the given
		// confirmClickListener is never attached, so pass a text to have the listener called.
		showOK(context, context.getString(titleId), context.getString(bodyId),
				confirmText, confirmClickListener, null, null)
	}
	fun showOK(context: Context, title: String, body: String,
			confirmText: String? = null,
			confirmClickListener: SweetAlertDialog.OnSweetClickListener? = null,
			cancelText: String? = null,
			cancelClickListener: SweetAlertDialog.OnSweetClickListener? = null) {
		show(context, SweetAlertDialog.SUCCESS_TYPE, true, title, body,
				confirmText, confirmClickListener, cancelText, cancelClickListener)
	}

	fun showErr(context: Context, titleId: Int, bodyId: Int) {
		showErr(context, context.getString(titleId), context.getString(bodyId))
	}
	fun showErr(context: Context, title: String, body: String) {
		show(context, SweetAlertDialog.ERROR_TYPE, true, title, body, null, null, null, null)
	}
	fun showErr(
			context: Context, titleId: Int, bodyId: Int,
			confirmClickListener: SweetAlertDialog.OnSweetClickListener?) {
		// Unlike the two-argument forms, this one passes the platform OK text, so the confirm
		// listener is attached and runs after the dismiss.
		show(context, SweetAlertDialog.ERROR_TYPE, true,
				context.getString(titleId),
				context.getString(bodyId),
				context.getString(android.R.string.ok),
				confirmClickListener,
				null, null // cancel情報なし
		)
	}

	fun showWarn(context: Context, titleId: Int, bodyId: Int) {
		showWarn(context, context.getString(titleId), context.getString(bodyId))
	}
	fun showWarn(
			context: Context, titleId: Int, bodyId: Int,
			confirmTextId: Int,
			confirmClickListener: SweetAlertDialog.OnSweetClickListener?,
			cancelTextId: Int,
			cancelClickListener: SweetAlertDialog.OnSweetClickListener?) {
		// All four texts come from ids, so both buttons are shown.
		show(context,
				SweetAlertDialog.WARNING_TYPE,
				true,
				context.getString(titleId),
				context.getString(bodyId),
				context.getString(confirmTextId),
				confirmClickListener,
				context.getString(cancelTextId),
				cancelClickListener)
	}
	fun showWarn(context: Context, title: String, body: String,
			confirmText: String? = null,
			confirmClickListener: SweetAlertDialog.OnSweetClickListener? = null,
			cancelText: String? = null,
			cancelClickListener: SweetAlertDialog.OnSweetClickListener? = null) {
		show(context, SweetAlertDialog.WARNING_TYPE,
				true, title, body,
				confirmText, confirmClickListener, cancelText, cancelClickListener)
	}

	/**
	 * アラート表示内部メソッド
	 */
	private fun show(context: Context, alertType: Int, closeWhenConfirm: Boolean, title: String, body: String,
			confirmText: String?, confirmClickListener: SweetAlertDialog.OnSweetClickListener?,
			cancelText: String?, cancelClickListener: SweetAlertDialog.OnSweetClickListener?) {
		// The raw string with trimIndent drops the blank first and last lines and the shared
		// indent, so a body of Saved becomes Saved followed by one newline.
		val alertDialog = SweetAlertDialog(context, alertType)
				.setTitleText(title)
				.setContentText(
						"""
            ${body}

            """.trimIndent()
				)
		// Confirm is set only when confirmText is non-null. Without it, closeWhenConfirm and the
		// confirm listener are ignored. The wrapper dismisses first, then calls the caller's
		// listener.
		if (confirmText != null) alertDialog
				.setConfirmText(confirmText)
				.setConfirmClickListener(SweetAlertDialog.OnSweetClickListener {
					if (closeWhenConfirm) it.dismissWithAnimation()
					confirmClickListener?.onClick(it)
				})
		// The cancel button appears only when cancelText is given. Its listener is passed
		// through as is, so this code adds no dismiss to it.
		if (cancelText != null) alertDialog
				.showCancelButton(true)
				.setCancelText(cancelText)
				.setCancelClickListener(cancelClickListener)
		// show is called last so that the buttons configured above are in place before the dialog
		// appears.
		alertDialog.show()
	}

}

// Stand-in for SweetAlertDialog (not served here): the members MyAlert calls, shown through the
// platform's AlertDialog. Confirm and cancel call their listener, or close the alert when none is
// set.
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class SweetAlertDialog extends AlertDialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private String confirmText;
    private String cancelText;
    private boolean showCancel;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    /**
     * The alert type is ignored here, so no error, success or warning icon shows, unlike
     * SweetAlertDialog, which draws one per type.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Closes at once in this stub; SweetAlertDialog plays its closing animation first.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void show() {
        String ok = confirmText != null ? confirmText : getContext().getString(android.R.string.ok);
        setButton(BUTTON_POSITIVE, ok, (DialogInterface.OnClickListener) null);
        if (showCancel) {
            String cancel = cancelText != null ? cancelText : getContext().getString(android.R.string.cancel);
            setButton(BUTTON_NEGATIVE, cancel, (DialogInterface.OnClickListener) null);
        }
        super.show();
        route(getButton(BUTTON_POSITIVE), confirmListener);
        if (showCancel) {
            route(getButton(BUTTON_NEGATIVE), cancelListener);
        }
    }

    private void route(Button button, OnSweetClickListener listener) {
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
    }
}

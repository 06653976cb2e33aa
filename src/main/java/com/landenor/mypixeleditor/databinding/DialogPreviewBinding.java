package com.landenor.mypixeleditor.databinding;

import android.view.View;

import com.landenor.mypixeleditor.R;
import com.landenor.mypixeleditor.board.MyPixelBoard;

/**
 * Binding of dialog_preview, written here in place of the data-binding compiler's output.
 */
public class DialogPreviewBinding extends PlainLayoutBinding {
    public final MyPixelBoard pixelBoard;

    public DialogPreviewBinding(Object component, View root) {
        super(component, root);
        pixelBoard = root.findViewById(R.id.pixel_board);
    }
}

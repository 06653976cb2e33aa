package com.landenor.mypixeleditor.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landenor.mypixeleditor.R;

/**
 * Binding of dialog_save_load, written here in place of the data-binding compiler's output. isSave
 * is the layout's one variable.
 */
public class DialogSaveLoadBinding extends PlainLayoutBinding {
    public final RecyclerView rvSlots;
    private Boolean isSave;

    public DialogSaveLoadBinding(Object component, View root) {
        super(component, root);
        rvSlots = root.findViewById(R.id.rv_slots);
    }

    public Boolean getIsSave() {
        return isSave;
    }

    public void setIsSave(Boolean isSave) {
        this.isSave = isSave;
    }
}

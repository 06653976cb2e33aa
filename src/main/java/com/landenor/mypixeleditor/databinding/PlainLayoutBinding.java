package com.landenor.mypixeleditor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the bindings written here in place of the data-binding compiler's output. Their layouts
 * hold no binding expressions, so there is nothing to execute.
 */
abstract class PlainLayoutBinding extends ViewDataBinding {
    PlainLayoutBinding(Object component, View root) {
        super(component, root, 0);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}

package androidx.databinding;

import android.view.View;

import com.landenor.mypixeleditor.R;
import com.landenor.mypixeleditor.databinding.DialogPreviewBinding;
import com.landenor.mypixeleditor.databinding.DialogSaveLoadBinding;

/**
 * Written here in place of the mapper the data-binding compiler generates; DataBindingUtil loads
 * it by this name. It binds the two dialog layouts that the app inflates through DataBindingUtil.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.dialog_preview) {
            return new DialogPreviewBinding(component, view);
        }
        if (layoutId == R.layout.dialog_save_load) {
            return new DialogSaveLoadBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}

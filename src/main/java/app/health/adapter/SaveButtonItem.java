/*
 * Shows a single save button and passes its click to an OnSaveListener set by the caller.
 * setupView finds the button, release attaches this item as its click handler, and onClick applies
 * the DateUtils click check before calling onSave.
 */
package app.health.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import app.base.ItemHolder;
import app.util.DateUtils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;

/**
 * Row holding the save button. It contributes no data, so isValid() always returns true.
 */
public class SaveButtonItem extends ItemHolder implements View.OnClickListener {
    public QMUIRoundButton saveButton;
    /**
     * Optional; set through setListener at any time before the click.
     */
    public OnSaveListener listener;
    public SaveButtonItem(Context context) {
        super(context);
        String logTag = getClass().getSimpleName();
    }

    @Override
    public Object getItem() {
        return null;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.app_layout_save, null);
    }

    @Override
    public void release() {
        // saveButton is assigned only in setupView, so this must run after it.
        saveButton.setOnClickListener(this);
    }

    @Override
    public boolean isValid(Object object) {
        return true;
    }

    @Override
    public void bindData(Object object) {

    }

    @Override
    public void setupView(View view) {
        saveButton =  view.findViewById(R.id.app_button_save);

    }

    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Goes on only when DateUtils.isClickAllowed() returns true. With no listener set, the click
        // does nothing.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.app_button_save) {
            if (listener != null ) {
                listener.onSave();
                Log.e("ALICE", "Save Listener 0");
            }
        }
    }

    /**
     * Callback run once for each click on the save button that passes the click check.
     */
    public interface OnSaveListener {
        void onSave();
    }
}

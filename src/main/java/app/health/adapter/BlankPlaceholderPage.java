/*
 * Inflates an empty placeholder page that carries no data: getItem returns null, isValid accepts
 * any data, and setupView, bindData and release do nothing, so the page consists only of the
 * page_blank_placeholder layout.
 */
package app.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.ItemHolder;

import com.weldezo.anchor.R;

public class BlankPlaceholderPage extends ItemHolder {
    public BlankPlaceholderPage(Context context) {
        super(context);
    }

    @Override
    public Object getItem() {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isValid(Object data) {
        return true;
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void setupView(final View rootView) {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.page_blank_placeholder,null);
    }
}

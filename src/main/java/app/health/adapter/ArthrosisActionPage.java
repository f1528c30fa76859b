/*
 * Shows one joint action record from ExerciseDetailArthrosisInfo as a page with a title, an angle
 * row and an optional remark block. setupView finds the four views and, when the stored action is
 * non-null, binds it right away. bindAction writes into those view fields, so it depends on
 * setupView having run. bindData is empty, so showing different data means calling bindAction
 * directly.
 */
package app.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.ItemHolder;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ExerciseDetailArthrosisInfo;
import com.weldezo.anchor.common.ColumnInfoEditView;

public class ArthrosisActionPage extends ItemHolder {
    public ExerciseDetailArthrosisInfo.Action action;

    public TextView titleView;
    public ColumnInfoEditView angleView;
    public RelativeLayout remarkLayout;
    public TextView remarkView;

    public ArthrosisActionPage(Context context, ExerciseDetailArthrosisInfo.Action action) {
        super(context);
        this.action = action;
    }

    @Override
    public Object getItem() {
        return action;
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
        titleView = rootView.findViewById(R.id.tv_exercise_action_title);
        angleView = rootView.findViewById(R.id.view_angle);
        remarkLayout = rootView.findViewById(R.id.layout_action_mark);
        remarkView = rootView.findViewById(R.id.tv_action_mark);
        if(action != null) {
            bindAction(action);
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.page_arthrosis_action_item,null);
    }

    /**
     * The angle is turned into text by concatenating it with an empty string, and its row is made
     * non-focusable. The remark block is set to GONE, taking no space, when the remark is null or
     * empty. Otherwise it is made visible again, because a page that earlier hid it would stay
     * hidden.
     */
    public final void bindAction(ExerciseDetailArthrosisInfo.Action action) {
        titleView.setText(action.actionTitle);
        angleView.setRightName(action.angle + "");
        angleView.setTitlerightfocusable(false);
        if(TextUtils.isEmpty(action.remark)){
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkView.setText(action.remark);
        }
    }
}

/*
 * Shows one exercise action record as a page with its title, a line of selected attributes, a
 * heart-rate row and an optional remark. setupView finds the five views and binds the
 * constructor's action when it is non-null. bindAction writes into those fields, so it must run
 * after setupView. bindData and release are empty.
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
import com.weldezo.anchor.bean.ExerciseDetailExerciseInfo;
import com.weldezo.anchor.common.ColumnInfoEditView;

public class ExerciseDetailPage extends ItemHolder {
    public ExerciseDetailExerciseInfo.Action action;

    public TextView titleView;
    public TextView attrsView;
    public ColumnInfoEditView heartRateView;
    public TextView remarkView;
    public RelativeLayout remarkLayout;

    public ExerciseDetailPage(Context context, ExerciseDetailExerciseInfo.Action action) {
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
        attrsView = rootView.findViewById(R.id.tv_exercise_action_attrs);
        heartRateView = rootView.findViewById(R.id.view_heartrate);
        remarkLayout = rootView.findViewById(R.id.layout_action_mark);
        remarkView = rootView.findViewById(R.id.tv_action_mark);
        if(action != null) {
            bindAction(action);
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.page_exercise_action_item,null);
    }

    public final void bindAction(ExerciseDetailExerciseInfo.Action action) {
        titleView.setText(action.actionTitle);
        // A null heart rate shows as empty. Otherwise the value is followed by the label_heartrate
        // string, and the row is then made non-focusable.
        heartRateView.setRightName(action.heartRate == null ? "" :  action.heartRate + context.getString(R.string.label_heartrate));
        heartRateView.setTitlerightfocusable(false);
        if(TextUtils.isEmpty(action.remark)){
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkView.setText(action.remark);
        }
        // With a null or empty attrList the attribute text is left as it was, not cleared.
        if (action.attrList != null && action.attrList.size() > 0) {
            StringBuilder sBuilder = new StringBuilder();
            for (ExerciseDetailExerciseInfo.RecordAttr attr : action.attrList) {
                // An attribute is kept only when showName is exactly 1 and its name is non-empty
                // and differs from the one excluded literal. The null check comes first because
                // comparing a null Integer with 1 would unbox it. Each kept attribute adds name,
                // value and unit with no separators, then a space. For example, Weight, 20 and kg
                // add Weight20kg followed by a space, so the text ends with a trailing space.
                if (attr.showName != null && attr.showName == 1) {
                    if (!TextUtils.isEmpty(attr.attrName) && !attr.attrName.equals("组数")) {
                        String attrName = attr.attrName;
                        String attrValue = !TextUtils.isEmpty(attr.attrValue) ? attr.attrValue : "";
                        String attrUnit = !TextUtils.isEmpty(attr.attrUnit) ? attr.attrUnit : "";
                        sBuilder.append(attrName + attrValue + attrUnit + " ");
                    }
                }
            }
            attrsView.setText(sBuilder.toString());
        }
    }
}

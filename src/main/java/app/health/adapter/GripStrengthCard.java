/*
 * A card holder that shows measured and recommended grip strength for the left and right hand as
 * four rows. The Gripstrength record is supplied to the constructor and returned by getItem.
 * createView inflates the card layout, and setupView looks up the four rows and fills them from
 * that record. bindData and release do nothing and isValid accepts any data, so the card's content
 * comes only from the constructor argument.
 */
package app.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.ItemHolder;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ExerciseDetailGripstrengthInfo;
import com.weldezo.anchor.common.ColumnInfoEditView;

public class GripStrengthCard extends ItemHolder {
    public ExerciseDetailGripstrengthInfo.Gripstrength gripStrength;
    public ColumnInfoEditView gripLeftView;
    public ColumnInfoEditView gripRightView;
    public ColumnInfoEditView recommendLeftView;
    public ColumnInfoEditView recommendRightView;

    public GripStrengthCard(Context context, ExerciseDetailGripstrengthInfo.Gripstrength gripstrength){
        super(context);
        this.gripStrength = gripstrength;
    }


    @Override
    public Object getItem() {
        return this.gripStrength;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.grip_strength_data_item, null);
        return view;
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
    public void setupView(View view) {
        gripLeftView = view.findViewById(R.id.grip_left);
        gripRightView = view.findViewById(R.id.grip_right);
        recommendLeftView = view.findViewById(R.id.recommend_left);
        recommendRightView = view.findViewById(R.id.recommend_right);
        // With a null record the rows keep whatever the layout defines, and fillGripStrength is
        // not called.
        if(gripStrength != null){
            fillGripStrength(gripStrength);
        }
    }


    /**
     * Requires setupView to have assigned the four view fields first, or this throws. Each value
     * is shown with the 磅 suffix, so a gripLeft of 50 displays as "50磅".
     */
    public final void fillGripStrength(ExerciseDetailGripstrengthInfo.Gripstrength ges){
        gripLeftView.setRightName(ges.gripLeft + "磅");
        gripRightView.setRightName(ges.gripRight + "磅");

        recommendLeftView.setRightName(ges.recommendGripLeft + "磅");
        recommendRightView.setRightName(ges.recommendGripRight + "磅");

        // Turns off the right-hand focusable flag on every row so the values are shown for display
        // only.
        gripLeftView.setTitlerightfocusable(false);
        gripRightView.setTitlerightfocusable(false);
        recommendLeftView.setTitlerightfocusable(false);
        recommendRightView.setTitlerightfocusable(false);
    }
}

/*
 * Shows one exercise test's time, servicer and address as read-only rows inside an item holder.
 * createView inflates the layout, and setupView then looks up the three row views and fills them
 * when detailInfo is non-null. fillDetail needs setupView to have run first, because the three
 * view fields stay null until then.
 */
package app.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.ItemHolder;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ExerciseDetailInfo;
import com.weldezo.anchor.common.ColumnInfoEditView;

public class ExerciseDetailDialog  extends ItemHolder {


    public ExerciseDetailInfo detailInfo;
    public ColumnInfoEditView testTimeView, serviceUserView, addrView;

    public ExerciseDetailDialog(Context context, ExerciseDetailInfo detailInfo) {
        super(context);
        this.detailInfo = detailInfo;
    }

    @Override
    public boolean isValid(Object o) {
        return true;
    }

    @Override
    public Object getItem() {
        return detailInfo;
    }

    @Override
    public void bindData(Object o) {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.health_dialog_exercise_detail, null);
    }

    @Override
    public void setupView(View view) {
        testTimeView = view.findViewById(R.id.civ_test_detail_time);
        serviceUserView = view.findViewById(R.id.civ_test_detail_servicer);
        addrView = view.findViewById(R.id.civ_test_detail_addr);
        if (detailInfo != null) {
            fillDetail(detailInfo);
        }
    }

    @Override
    public void release() {

    }

    /**
     * Can be called again after setupView to refresh the three rows with other info; it does not
     * change the detailInfo field that getItem returns.
     */
    public final void fillDetail(ExerciseDetailInfo detailInfo) {
        testTimeView.setRightName(detailInfo.testTime);
        serviceUserView.setRightName(detailInfo.serviceUser);
        addrView.setRightName(detailInfo.testAddr);

        testTimeView.setTitlerightfocusable(false);
        serviceUserView.setTitlerightfocusable(false);
        addrView.setTitlerightfocusable(false);

    }
}

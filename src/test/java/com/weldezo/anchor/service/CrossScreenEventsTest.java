package com.weldezo.anchor.service;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.common.ColumnInfoDoubleEditView;
import com.weldezo.anchor.ui.heath.BodyCompListActivity;
import com.weldezo.anchor.ui.heath.ExamBodyCompActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A CodeWrapper posted on one screen reaches the screen whose @Subscribe hook listens for its code. */
@RunWith(RobolectricTestRunner.class)
public class CrossScreenEventsTest extends BackendTestBase {

    @Test
    public void bodyCompositionSaveReloadsTheOpenList() {
        signInPatient("13800000116", "abc123");
        ActivityController<BodyCompListActivity> controller = Robolectric.buildActivity(BodyCompListActivity.class).setup();
        BodyCompListActivity list = controller.get();
        waitFor(() -> list.emptyLayout.getVisibility() == View.VISIBLE);

        click(list.addButton);
        ExamBodyCompActivity entry = Robolectric.buildActivity(ExamBodyCompActivity.class, startedBy(list)).setup().get();
        ((EditText) entry.findViewById(R.id.edt_address)).setText("社区医院");
        ((ColumnInfoDoubleEditView) entry.findViewById(R.id.cidev_weight)).setRightName("65");
        click(entry.findViewById(R.id.btn_save));
        waitFor(entry::isFinishing);

        waitFor(() -> list.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
        assertEquals("社区医院", list.adapter.getData().get(0).address);
        controller.destroy();
    }
}

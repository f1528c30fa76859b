/*
 * Robolectric tests that sign a patient in before each test, open HealthPlanActivity with a "type"
 * extra, then drive its two tab fragments and the toolbar action that starts
 * HistoricRecordsActivity. openPlan builds the plan screen and waits for its pager adapter.
 * openHistory taps the action and checks which screen the started intent names. history builds
 * that screen from the same intent and waits for its loading dialog to close. Records are saved
 * through blocking api() calls before any screen opens, so the history has data to list.
 */
package com.weldezo.anchor.ui.person.healthplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.ui.person.healthplan.activity.HealthPlanActivity;
import com.weldezo.anchor.ui.person.healthplan.history.HistoricRecordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The health plan host and the history it opens. */
@RunWith(RobolectricTestRunner.class)
public class HealthPlanTest extends BackendTestBase {

    @Before
    public void signIn() {
        // Runs before each test, so each screen opens for this signed-in patient.
        signInPatient("13800000011", "secret1");
    }

    /** Opens the plan as the home screen does for the given entry; shared with DailyPagesTest. */
    public static HealthPlanActivity openPlan(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthPlanActivity.class).putExtra("type", type);
        HealthPlanActivity plan = Robolectric.buildActivity(HealthPlanActivity.class, intent).setup().get();
        // The tests read the plan fragment's pager right after this returns, so it waits until the
        // adapter has been set.
        waitFor(() -> plan.planFragment.pagerAdapter != null);
        return plan;
    }

    /** Taps the toolbar's history action and returns the history screen it starts. */
    private Intent openHistory(HealthPlanActivity plan) {
        click(plan.findViewById(R.id.toolbar_do));
        // The class-name check makes sure the tap started the history screen and no other screen.
        Intent started = startedBy(plan);
        assertEquals(HistoricRecordsActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private HistoricRecordsActivity history(HealthPlanActivity plan) {
        Intent intent = openHistory(plan);
        // Building from the exact intent the plan sent carries extras such as fragmentPage into
        // the history screen.
        HistoricRecordsActivity history = Robolectric.buildActivity(HistoricRecordsActivity.class, intent).setup().get();
        // Once the loading dialog closes, the list or empty view shows the loaded records.
        waitFor(() -> !history.loadingDialog.isShowing());
        return history;
    }

    private String rowText(HistoricRecordsActivity history, int row, int id) {
        // The row is a child index of the RecyclerView, so 0 is the first row laid out.
        return ((TextView) history.recyclerView.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void entryChoosesThePageAndTheActionOpensItsHistory() {
        HealthPlanActivity plan = openPlan("home_blood_pressure");
        // The same entry gives pager item 4 here but history page 5, so the two numbers are
        // checked separately.
        assertEquals(4, plan.planFragment.viewPager.getCurrentItem());
        assertEquals(5, openHistory(plan).getIntExtra("fragmentPage", 0));

        // The second tab must show its own fragment and hide the plan fragment, and its adapter is
        // awaited before its tabs are touched.
        click(plan.findViewById(R.id.tab_type_two));
        waitFor(() -> plan.secondFragment.pagerAdapter != null);
        assertEquals(View.VISIBLE, plan.secondFragment.getView().getVisibility());
        assertEquals(View.GONE, plan.planFragment.getView().getVisibility());
        plan.secondFragment.tabLayout.getTabAt(2).select();
        // Third tab of the second fragment gives history page 8.
        assertEquals(8, openHistory(plan).getIntExtra("fragmentPage", 0));

        click(plan.findViewById(R.id.tab_type_one));
        assertEquals(View.VISIBLE, plan.planFragment.getView().getVisibility());
        // Back on the first tab, the plan page has not changed, so the history page is 5 again.
        assertEquals(5, openHistory(plan).getIntExtra("fragmentPage", 0));
    }

    @Test
    public void historyShowsTheChosenKindInTheDateRange() {
        NewDailyManageDataBeans day = new NewDailyManageDataBeans();
        day.setWeight(70.0);
        day.setMorningPulse(72);
        // One daily record holds both a weight and a pulse; the history opened from the pulse
        // entry lists only the pulse, as "72次/分".
        assertTrue(api().saveDailyManageData(day).toBlocking().single().isSuccess());
        HistoricRecordsActivity history = history(openPlan("home_mid_morning_pulse"));
        assertEquals(1, history.dailyAdapter.getData().size());
        assertEquals("72次/分", rowText(history, 0, R.id.tv_history_list_value));

        click(history.findViewById(R.id.toolbar_do));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Setting both begin and end to yesterday leaves out the record just saved, so the reload
        // after OK should find nothing.
        pickDate(filter.findViewById(R.id.beginDate), yesterday);
        pickDate(filter.findViewById(R.id.endDate), yesterday);
        clickText(filter, history.getString(R.string.button_name_ok));
        waitFor(() -> !history.loadingDialog.isShowing());

        assertEquals(View.VISIBLE, history.emptyView.getVisibility());
        assertEquals(View.GONE, history.recyclerView.getVisibility());
    }

    @Test
    public void bloodPressureHistoryComesFromItsOwnRoute() {
        // Both readings go through addBloodPressure, not saveDailyManageData, and the history must
        // still list them.
        for (int[] r : new int[][]{{130, 85}, {124, 80}}) {
            NewDailyManageDataBeans reading = new NewDailyManageDataBeans();
            reading.setHighBloodPressure(r[0]);
            reading.setLowBloodPressure(r[1]);
            assertTrue(api().addBloodPressure(reading).toBlocking().single().isSuccess());
        }
        HistoricRecordsActivity history = history(openPlan("home_blood_pressure"));

        assertEquals(2, history.bloodAdapter.getData().size());
        // Row 0 shows 124 from the second reading and row 1 shows 85 from the first, so the later
        // reading is listed first.
        assertEquals("收缩压（高压） 124 mmHg", rowText(history, 0, R.id.tv_history_list_contraction));
        assertEquals("舒张压（低压） 85 mmHg", rowText(history, 1, R.id.tv_history_list_diastolic));
    }
}

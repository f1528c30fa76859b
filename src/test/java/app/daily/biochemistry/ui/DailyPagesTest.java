/*
 * Drives the health plan's daily pages end to end against the test backend. Each test seeds a
 * day's data through the api, opens the plan with a home-screen key, checks that the page shows
 * the seeded values, types and saves, then reads back the server data and the day cache.
 * Biochemistry pages live in planFragment's pager, and lifestyle pages live in secondFragment
 * behind the second tab. A save's result is recognised by a new toast, and the cache is the
 * AcDailyDataInfo parcelable stored in MMKV under daily_cache_key.
 */
package app.daily.biochemistry.ui;

import static com.weldezo.anchor.ui.person.healthplan.HealthPlanTest.openPlan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.AcDailyDataInfo;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.ui.person.healthplan.activity.HealthPlanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.util.DateUtils;

/** The health plan's daily pages, opened as the home screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class DailyPagesTest extends BackendTestBase {

    /**
     * Runs before each test, so the seeding calls and screens below act as this patient.
     */
    @Before
    public void signIn() {
        signInPatient("13800000010", "secret1");
    }

    /** The biochemistry page shown for the entry, checked to be the one the pager shows. */
    private View shownPage(HealthPlanActivity plan, int page) {
        // The home key passed to openPlan picks the page; home_pulse_oxygen, for one, must open
        // index 2.
        assertEquals(page, plan.planFragment.viewPager.getCurrentItem());
        return plan.planFragment.fragments.get(page).getView();
    }

    private View lifePage(HealthPlanActivity plan, int page) {
        // The second tab holds the lifestyle pages; its adapter is created later, so the test
        // waits for it before choosing a page.
        click(plan.findViewById(R.id.tab_type_two));
        waitFor(() -> plan.secondFragment.pagerAdapter != null);
        plan.secondFragment.tabLayout.getTabAt(page).select();
        waitFor(() -> true);
        return plan.secondFragment.pageFragments.get(page).getView();
    }

    /**
     * setText runs the field's input filters and text watchers as typing does, and the enable and
     * decimal tests rely on that.
     */
    private void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private String text(View page, int id) {
        return ((EditText) page.findViewById(id)).getText().toString();
    }

    private void saveAndWait(View button) {
        // Counting toasts first stops a toast left over from an earlier step from passing as this
        // save's result.
        int toasts = ShadowToast.shownToastCount();
        click(button);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Any new toast other than the success text fails here, so a refused save is reported as
        // such.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Read through the api as a blocking call, so the assertion sees the server's state after the
     * save.
     */
    private NewDailyManageDataBeans serverBiochemistry() {
        return api().getDailyBiochemistryData().toBlocking().single().getData();
    }

    private NewDailyManageDataBeans serverLife() {
        return api().getDailyLifeData().toBlocking().single().getData();
    }

    /**
     * Asserting success here makes a failed seed fail at once, not later as a wrong prefilled
     * value.
     */
    private void seed(NewDailyManageDataBeans day) {
        assertTrue(api().saveDailyManageData(day).toBlocking().single().isSuccess());
    }

    private AcDailyDataInfo cache() {
        return MMKV.defaultMMKV().decodeParcelable("daily_cache_key", AcDailyDataInfo.class);
    }

    /**
     * The same format that the cache's register time is compared with.
     */
    private String today() {
        return DateUtils.DATE_FORMAT.format(new Date());
    }

    @Test
    public void weightIsPrefilledSavedAndCached() {
        NewDailyManageDataBeans day = new NewDailyManageDataBeans();
        day.setWeight(70.5);
        seed(day);
        View page = shownPage(openPlan("button_home_health_records"), 0);
        // The seeded 70.5 must already be in the field when the page opens.
        assertEquals("70.5", text(page, R.id.et_weight));

        type(page, R.id.et_weight, "68.2");
        saveAndWait(page.findViewById(R.id.btn_save));

        assertEquals(68.2, serverBiochemistry().getWeight(), 0);
        // The save also stamps the cache with today's date.
        assertEquals(today(), cache().getRegisterTime());
        assertEquals(68.2, cache().getDailyBiochemistryDataInfo().getWeight(), 0);
    }

    @Test
    public void morningPulseIsPrefilledSavedAndCached() {
        NewDailyManageDataBeans day = new NewDailyManageDataBeans();
        day.setMorningPulse(66);
        seed(day);
        View page = shownPage(openPlan("home_mid_morning_pulse"), 1);
        assertEquals("66", text(page, R.id.edit_morning_pulse));

        type(page, R.id.edit_morning_pulse, "72");
        saveAndWait(page.findViewById(R.id.btn_save));

        assertEquals(72, (int) serverBiochemistry().getMorningPulse());
        assertEquals(72, (int) cache().getDailyBiochemistryDataInfo().getMorningPulse());
    }

    @Test
    public void pulseOxygenIsPrefilledSavedAndCached() {
        NewDailyManageDataBeans day = new NewDailyManageDataBeans();
        day.setPulseOxygen(97.0);
        seed(day);
        View page = shownPage(openPlan("home_pulse_oxygen"), 2);
        // A whole 97.0 is shown without its zero decimal.
        assertEquals("97", text(page, R.id.edit_oxygen_in));

        type(page, R.id.edit_oxygen_in, "98.5");
        saveAndWait(page.findViewById(R.id.btn_save));

        assertEquals(98.5, serverBiochemistry().getPulseOxygen(), 0);
        assertEquals(98.5, cache().getDailyBiochemistryDataInfo().getPulseOxygen(), 0);
    }

    @Test
    public void bloodGlucoseSlotsArePrefilledSavedAndFastingCached() {
        NewDailyManageDataBeans day = new NewDailyManageDataBeans();
        // Each glucose slot is a one-key map, in slot order; only the first two slots are seeded.
        day.setGiList(List.of(Map.of("夜间2点", "5.1"), Map.of("晨起空腹", "6.2")));
        seed(day);
        View page = shownPage(openPlan("home_fasting_blood_glucose"), 3);
        assertEquals("5.1", text(page, R.id.et_glucoseInput_one));
        assertEquals("6.2", text(page, R.id.et_glucoseInput_two));
        // A slot with no seeded entry stays empty.
        assertEquals("", text(page, R.id.et_glucoseInput_six));

        type(page, R.id.et_glucoseInput_two, "5.8");
        type(page, R.id.et_glucoseInput_six, "7.4");
        saveAndWait(page.findViewById(R.id.v_submit));

        List<Map<String, String>> saved = serverBiochemistry().getGiList();
        // The save writes all six slots in order and keeps the untouched ones; the sixth slot's
        // key is 临睡前.
        assertEquals(6, saved.size());
        assertEquals(Map.of("夜间2点", "5.1"), saved.get(0));
        assertEquals(Map.of("晨起空腹", "5.8"), saved.get(1));
        assertEquals(Map.of("临睡前", "7.4"), saved.get(5));
        // Only the second slot's value, 5.8, goes to the cache, as gi2.
        assertEquals("5.8", cache().getGi2());
    }

    @Test
    public void bloodPressureIsPrefilledSavedThroughItsRouteAndCached() {
        NewDailyManageDataBeans reading = new NewDailyManageDataBeans();
        reading.setHighBloodPressure(135);
        reading.setLowBloodPressure(88);
        // Blood pressure is seeded through its own route, not the daily save, and the page still
        // prefills from it.
        assertTrue(api().addBloodPressure(reading).toBlocking().single().isSuccess());
        View page = shownPage(openPlan("home_blood_pressure"), 4);
        assertEquals("135", text(page, R.id.et_highBloodPressure));
        assertEquals("88", text(page, R.id.et_lowBloodPressure));

        type(page, R.id.et_highBloodPressure, "122");
        type(page, R.id.et_lowBloodPressure, "79");
        saveAndWait(page.findViewById(R.id.v_submit));

        assertEquals(122, (int) serverBiochemistry().getHighBloodPressure());
        // Two records, the seeded one and this save, so saving adds a reading rather than
        // replacing it.
        assertEquals(2, api().getBloodPressureHistory("", "", 1, 10).toBlocking().single().getTotal());
        NewDailyManageDataBeans cached = cache().getDailyBiochemistryDataInfo();
        assertEquals(122, (int) cached.getHighBloodPressure());
        assertEquals(79, (int) cached.getLowBloodPressure());
    }

    @Test
    public void dietIsPrefilledAndSaved() {
        NewDailyManageDataBeans day = new NewDailyManageDataBeans();
        day.setDietList(List.of(Map.of("早", "食堂_少")));
        seed(day);
        View page = lifePage(openPlan("button_home_health_records"), 0);
        // The breakfast value 食堂_少 is split at the underscore into the place group and the amount
        // group.
        assertEquals(R.id.canteen, ((RadioGroup) page.findViewById(R.id.placeGroup1)).getCheckedRadioButtonId());
        assertEquals(R.id.lesscook, ((RadioGroup) page.findViewById(R.id.numGroup1)).getCheckedRadioButtonId());

        ((RadioGroup) page.findViewById(R.id.placeGroup3)).check(R.id.family3);
        ((RadioGroup) page.findViewById(R.id.numGroup3)).check(R.id.morecook3);
        saveAndWait(page.findViewById(R.id.save_text));

        // Meals go out in the order 早, 中, 晚; the untouched noon meal is saved as an empty string,
        // and evening is built as place_amount from the two checked buttons.
        assertEquals(List.of(Map.of("早", "食堂_少"), Map.of("中", ""), Map.of("晚", "在家_多")), serverLife().getDietList());
    }

    @Test
    public void drinkingIsPrefilledAndSaved() {
        NewDailyManageDataBeans day = new NewDailyManageDataBeans();
        // Drinking is one map keyed by meal, each value kind_amount; 无_ is the no-drink box with
        // no amount.
        day.setDrinkWineList(List.of(Map.of("早", "无_", "中", "白酒_100")));
        seed(day);
        View page = lifePage(openPlan("button_home_health_records"), 1);
        assertTrue(((CheckBox) page.findViewById(R.id.morning_check_no_drink)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.noon_check_baijiu)).isChecked());
        assertEquals("100", text(page, R.id.noon_amount));

        click(page.findViewById(R.id.evening_check_red_wine));
        click(page.findViewById(R.id.evening_check_beer));
        type(page, R.id.evening_amount, "300");
        saveAndWait(page.findViewById(R.id.text_save));

        Map<String, String> saved = serverLife().getDrinkWineList().get(0);
        assertEquals("无_", saved.get("早"));
        assertEquals("白酒_100", saved.get("中"));
        // Two ticked kinds are joined by a comma before the underscore and the amount.
        assertEquals("红酒,啤酒_300", saved.get("晚"));
    }

    @Test
    public void smokingIsPrefilledAndSaved() {
        NewDailyManageDataBeans day = new NewDailyManageDataBeans();
        // The unseeded kinds are simply absent here, yet the page still restores the
        // light-cigarette tick and the remark.
        day.setSmokeList(List.of(Map.of("细烟", "有"), Map.of("备注", "饭后一支")));
        seed(day);
        View page = lifePage(openPlan("button_home_health_records"), 2);
        assertTrue(((CheckBox) page.findViewById(R.id.check_smoke_light)).isChecked());
        assertEquals("饭后一支", text(page, R.id.edit_smoke_remark));

        click(page.findViewById(R.id.check_smoke_no));
        saveAndWait(page.findViewById(R.id.btn_save));

        // After 不抽烟 is ticked, the saved list carries every kind, with light cigarettes turned to
        // 无, and an empty remark even though one was prefilled.
        assertEquals(List.of(Map.of("粗烟", "无"), Map.of("细烟", "无"), Map.of("电子烟", "无"), Map.of("不抽烟", "有"),
                Map.of("备注", "")), serverLife().getSmokeList());
    }

    @Test
    public void emptyFormsAreRefusedWithTheirMessage() {
        HealthPlanActivity plan = openPlan("home_fasting_blood_glucose");
        // Toasts are read straight after each click, so the empty-form checks happen before any
        // request.
        click(shownPage(plan, 3).findViewById(R.id.v_submit));
        assertEquals("请输入血糖数值", ShadowToast.getTextOfLatestToast());
        click(lifePage(plan, 0).findViewById(R.id.save_text));
        assertEquals("请选择饮食情况", ShadowToast.getTextOfLatestToast());
        click(lifePage(plan, 1).findViewById(R.id.text_save));
        assertEquals("请选择饮酒情况", ShadowToast.getTextOfLatestToast());
        click(lifePage(plan, 2).findViewById(R.id.btn_save));
        assertEquals("请选择吸烟情况", ShadowToast.getTextOfLatestToast());

        waitFor(() -> true);
        // None of the refused saves reached the server: each list is still null.
        assertNull(serverBiochemistry().getGiList());
        NewDailyManageDataBeans life = serverLife();
        assertNull(life.getDietList());
        assertNull(life.getDrinkWineList());
        assertNull(life.getSmokeList());
    }

    @Test
    public void saveIsOffUntilTheReadingIsTyped() {
        HealthPlanActivity plan = openPlan("button_home_health_records");
        View weight = shownPage(plan, 0);
        // Save starts disabled and follows the field: on with any text, off again once the field
        // is cleared.
        assertFalse(weight.findViewById(R.id.btn_save).isEnabled());
        type(weight, R.id.et_weight, "7");
        assertTrue(weight.findViewById(R.id.btn_save).isEnabled());
        type(weight, R.id.et_weight, "");
        assertFalse(weight.findViewById(R.id.btn_save).isEnabled());

        plan.planFragment.tabLayout.getTabAt(1).select();
        View pulse = shownPage(plan, 1);
        assertFalse(pulse.findViewById(R.id.btn_save).isEnabled());
        type(pulse, R.id.edit_morning_pulse, "70");
        assertTrue(pulse.findViewById(R.id.btn_save).isEnabled());

        plan.planFragment.tabLayout.getTabAt(4).select();
        View pressure = shownPage(plan, 4);
        type(pressure, R.id.et_highBloodPressure, "120");
        // The blood-pressure page needs both values before submit is enabled.
        assertFalse(pressure.findViewById(R.id.v_submit).isEnabled());
        type(pressure, R.id.et_lowBloodPressure, "80");
        assertTrue(pressure.findViewById(R.id.v_submit).isEnabled());
    }

    @Test
    public void decimalReadingsKeepThreeDigitsAndOneDecimal() {
        HealthPlanActivity plan = openPlan("home_pulse_oxygen");
        View oxygen = shownPage(plan, 2);
        // The test keeps both page views after switching tabs, so each case is typed into both
        // fields.
        plan.planFragment.tabLayout.getTabAt(0).select();
        View weight = shownPage(plan, 0);
        // Each pair is the typed text and what the field keeps: at most three digits before the
        // point and one after it, a bare point becomes 0., and a leading zero takes no further
        // digit.
        String[][] cases = {{"1234", "123"}, {"70.55", "70.5"}, {".", "0."}, {"05", "0"}};
        for (String[] c : cases) {
            type(weight, R.id.et_weight, c[0]);
            assertEquals(c[1], text(weight, R.id.et_weight));
            type(oxygen, R.id.edit_oxygen_in, c[0]);
            assertEquals(c[1], text(oxygen, R.id.edit_oxygen_in));
        }
    }

    @Test
    public void cacheHoldsOnlyTodaysReadings() {
        AcDailyDataInfo yesterday = new AcDailyDataInfo();
        // 86400000 ms is one day, so this cache is dated yesterday.
        yesterday.setRegisterTime(DateUtils.DATE_FORMAT.format(new Date(System.currentTimeMillis() - 86400000L)));
        yesterday.setGi2("9.9");
        NewDailyManageDataBeans old = new NewDailyManageDataBeans();
        old.setWeight(80.0);
        yesterday.setDailyBiochemistryDataInfo(old);
        MMKV.defaultMMKV().encode("daily_cache_key", yesterday);
        HealthPlanActivity plan = openPlan("home_mid_morning_pulse");

        View pulse = shownPage(plan, 1);
        type(pulse, R.id.edit_morning_pulse, "70");
        saveAndWait(pulse.findViewById(R.id.btn_save));
        // The first save on a new day replaces yesterday's entry whole, so its gi2 and weight are
        // gone.
        assertEquals(today(), cache().getRegisterTime());
        assertNull(cache().getGi2());
        assertNull(cache().getDailyBiochemistryDataInfo().getWeight());

        plan.planFragment.tabLayout.getTabAt(2).select();
        View oxygen = shownPage(plan, 2);
        type(oxygen, R.id.edit_oxygen_in, "96");
        saveAndWait(oxygen.findViewById(R.id.btn_save));
        // A second save on the same day keeps the pulse that was saved before it.
        assertEquals(70, (int) cache().getDailyBiochemistryDataInfo().getMorningPulse());
        assertEquals(96.0, cache().getDailyBiochemistryDataInfo().getPulseOxygen(), 0);
    }
}

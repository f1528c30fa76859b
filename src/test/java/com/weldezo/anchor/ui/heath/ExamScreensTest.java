/*
 * Tests the exam screens against the test backend: the exam list and its add menu, the blood
 * routine, biochemistry, special and other-item entries, the body composition list and entry,
 * photo paging, input limits, computed body values and a refused save. Each test first signs in
 * one patient. Records are seeded and read back through the API with blocking calls, while screens
 * are built with Robolectric and get the register day and exam type as extras. Photos are PNG
 * bitmaps followed by text lines; pickPhoto hands one to a screen as a gallery result. Tests then
 * wait for the fields filled from that text before saving and checking what the server stored.
 */
package com.weldezo.anchor.ui.heath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BodyCompositionReport;
import com.weldezo.anchor.bean.ExamBloodBioInfo;
import com.weldezo.anchor.bean.ExamBloodOtherInfo;
import com.weldezo.anchor.bean.ExamBloodRoutineInfo;
import com.weldezo.anchor.bean.ExamBloodSpecialInfo;
import com.weldezo.anchor.common.ColumnInfoDoubleEditView;
import com.weldezo.anchor.common.ColumnInfoIntEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.util.DateUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest extends BackendTestBase {

    /**
     * The signed-in patient; the refused-save test expires this patient's tokens.
     */
    private static final String PHONE = "13800000001";
    /**
     * The register day that most entries and reads use.
     */
    private static final String DAY = "2024-03-05";

    @Before
    public void signIn() {
        // Runs before every test, so each one starts signed in as PHONE.
        signInPatient(PHONE, "abc123");
    }

    private static <T extends Activity> T start(Class<T> type, String day) {
        // Passes no exam type; the item picker test passes its own.
        return start(type, day, null);
    }

    private static <T extends Activity> T start(Class<T> type, String day, String examType) {
        // The day and exam type travel as the extras exam_register_time and exam_type, and setup()
        // takes the screen to resumed.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("exam_register_time", day).putExtra("exam_type", examType)).setup().get();
    }

    /** Starts the screen that the given one asked for, with the intent it sent. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The intent the screen sent is used as is, so its extras reach the next screen unchanged.
        Intent next = startedBy(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }


    private static void type(EditText field, String text) {
        // Characters are appended one at a time, so input filters and text watchers see every step
        // the way typing would produce them.
        field.setText("");
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    private static View last(ViewGroup group) {
        // The last child, where the photo lists keep their add-photo cell.
        return group.getChildAt(group.getChildCount() - 1);
    }

    private static boolean loaded() {
        // True once the most recently shown dialog has closed; used where a screen shows a dialog
        // while it loads.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** A photo of a report: a PNG of the given width whose text the server's recognition reads as lines. */
    private static byte[] photo(int width, String lines) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is width x 30 px, so its width tells which photo a pager shows.
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // The text comes after the PNG data, wrapped in newlines, so the image still decodes.
        out.write(("\n" + lines + "\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    /** In the camera/gallery sheet the screen shows, picks the gallery, then a photo there. */
    private static void pickPhoto(Activity screen, String lines) throws IOException {
        clickInLatestDialog("相册");
        File file = new File(screen.getCacheDir(), "report.png");
        // The file is 40 px wide and carries the given lines.
        Files.write(file.toPath(), photo(40, lines));
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        // The screen must have asked for a gallery pick, not the camera.
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Answers that request as if the file had been chosen, returning its file URI.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private String upload(int width) throws IOException {
        // A blank photo of the given width with no text lines.
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), photo(width, ""));
        // Returns the resource id the server gives the upload, ready to place in an attachment
        // list.
        return api().uploadFile(MultipartBody.Part.createFormData("file", "p.png", body)).toBlocking().single().getData().getResourceId();
    }

    @Test
    public void examListPagesOpensReportsAndAddsEntries() {
        // Eleven routine records, 1 to 11 January, one per day.
        for (int d = 1; d <= 11; d++) {
            ExamBloodRoutineInfo routine = new ExamBloodRoutineInfo();
            routine.registerTime = String.format("2024-01-%02d", d);
            api().saveExamBloodRoutine(routine).toBlocking().single();
        }
        // A biochemistry record on 11 January, the same day as the last routine record.
        ExamBloodBioInfo bio = new ExamBloodBioInfo();
        bio.registerTime = "2024-01-11";
        api().saveExamBloodBio(bio).toBlocking().single();

        ExamListActivity exams = open(ExamListActivity.class, new Intent());
        // Eleven rows means both records of 11 January share one row.
        waitFor(() -> exams.adapter.getData().size() == 11);
        View newest = exams.recyclerView.getChildAt(0);
        // The newest day comes first, with its date shown in the list's own format.
        assertEquals("2024年01月11日", ((TextView) newest.findViewById(R.id.tv_labitem_register_time)).getText().toString());
        // There is no special record that day, so its label is hidden.
        assertEquals(View.GONE, newest.findViewById(R.id.tv_labitem_blood_special).getVisibility());
        // The biochemistry label opens that screen for the row's day.
        click(newest.findViewById(R.id.tv_labitem_blood_bio));
        assertEquals(ExamBloodBioActivity.class.getName(), startedBy(exams).getComponent().getClassName());
        assertEquals("2024-01-11", startedBy(exams).getStringExtra("exam_register_time"));

        click(exams.addButton);
        ExamAddActivity add = follow(exams, ExamAddActivity.class);
        Class<?>[] entries = {ExamBloodRoutineActivity.class, ExamBloodBioActivity.class, ExamBloodSpecialActivity.class};
        // The add menu's first three entries open routine, biochemistry and special in that order,
        // each for today's date.
        for (int i = 0; i < entries.length; i++) {
            click(add.container.getChildAt(i));
            assertEquals(entries[i].getName(), startedBy(add).getComponent().getClassName());
            assertEquals(DateUtils.DATE_FORMAT.format(new Date()), startedBy(add).getStringExtra("exam_register_time"));
        }
    }

    @Test
    public void bloodRoutineFilledFromPhotoIsSavedAndTheListReloads() throws IOException {
        ExamListActivity exams = open(ExamListActivity.class, new Intent());
        // Waits for the first load, which finds no records and shows the empty layout.
        waitFor(() -> !exams.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, exams.emptyLayout.getVisibility());

        ExamBloodRoutineActivity routine = start(ExamBloodRoutineActivity.class, DAY);
        waitFor(() -> !routine.loadingDialog.isShowing());
        // The last cell of the image list opens the camera/gallery sheet.
        click(last(routine.findViewById(R.id.exam_image_list)));
        pickPhoto(routine, "wbc=7.2\nhgb=135");
        // Waits on hgb, the last line of the photo's text, before reading wbc.
        waitFor(() -> routine.hgbInput.length() > 0);
        assertEquals("7.2", routine.wbcInput.getText().toString());
        click(routine.submitButton);
        // Submitting finishes the screen once the save succeeds.
        waitFor(routine::isFinishing);

        // The list screen is still open and reloads to show the new record.
        waitFor(() -> exams.adapter.getData().size() == 1);
        ExamBloodRoutineInfo saved = api().getExamBloodRoutine(DAY).toBlocking().single().getData();
        assertEquals(135, saved.hgb.intValue());
        assertEquals(7.2, saved.wbc, 0);
        // The server keeps the attachment ids the screen held, one for the picked photo.
        assertEquals(routine.attachmentList, saved.attachmentList);
        assertEquals(1, saved.attachmentList.size());
    }

    @Test
    public void bloodBioLoadsTakesPhotoValuesAndSaves() throws IOException {
        ExamBloodBioInfo stored = new ExamBloodBioInfo();
        stored.registerTime = DAY;
        stored.tp = 70.0;
        api().saveExamBloodBio(stored).toBlocking().single();

        ExamBloodBioActivity bio = start(ExamBloodBioActivity.class, DAY);
        waitFor(ExamScreensTest::loaded);
        // The stored 70.0 is shown without its trailing zero.
        assertEquals("70", bio.totalProteinInput.getText().toString());
        click(last(bio.findViewById(R.id.photo_recyclerview)));
        pickPhoto(bio, "alt=35.5");
        // alt fills from the photo's text, and saving keeps both the loaded value and the new one.
        waitFor(() -> bio.altInput.length() > 0);
        click(bio.findViewById(R.id.btn_save));
        waitFor(bio::isFinishing);

        ExamBloodBioInfo saved = api().getExamBloodBio(DAY).toBlocking().single().getData();
        assertEquals(70.0, saved.tp, 0);
        assertEquals(35.5, saved.alt, 0);
        assertEquals(1, saved.attachmentList.size());
    }

    @Test
    public void bloodSpecialLoadsTakesPhotoValuesAndSaves() throws IOException {
        ExamBloodSpecialInfo stored = new ExamBloodSpecialInfo();
        stored.registerTime = DAY;
        stored.cpr = "3.1";
        api().saveExamSpecial(stored).toBlocking().single();

        ExamBloodSpecialActivity special = start(ExamBloodSpecialActivity.class, DAY);
        waitFor(() -> !special.loadingDialog.isShowing());
        // Special values are strings, and 3.1 loads exactly as stored.
        assertEquals("3.1", special.cprEdit.getText().toString());
        click(last(special.findViewById(R.id.recycler_view)));
        pickPhoto(special, "mau=12.5");
        waitFor(() -> special.mauEdit.length() > 0);
        click(special.submitButton);
        waitFor(special::isFinishing);

        ExamBloodSpecialInfo saved = api().getExamSpecial(DAY).toBlocking().single().getData();
        assertEquals("3.1", saved.cpr);
        assertEquals("12.5", saved.mau);
        assertEquals(1, saved.attachmentList.size());
    }

    @Test
    public void otherItemIsPickedEnteredWithAPhotoAndSaved() throws IOException {
        // Nothing in the app starts the item picker; the host starts it to add (any type but the edit one).
        ExamBloodOtherAddActivity items = start(ExamBloodOtherAddActivity.class, DAY, "");
        // Waits for the type rows to load before taking the first one.
        waitFor(() -> items.typeContainer.getChildCount() > 0);
        View crp = items.typeContainer.getChildAt(0);
        assertEquals("C反应蛋白", ((TextView) crp.findViewById(R.id.tv_type_name)).getText().toString());
        click(crp);
        ExamBloodOtherActivity other = follow(items, ExamBloodOtherActivity.class);
        waitFor(() -> !other.loadingDialog.isShowing());
        type(other.resultInput, "8.5");
        GridView photos = other.findViewById(R.id.gv);
        // The grid's first cell is the add-photo slot; clicking it opens the sheet that pickPhoto
        // answers.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        pickPhoto(other, "");
        // The blank text fills no value, so the wait is on the attachment list instead.
        waitFor(() -> other.attachments.size() == 1);
        click(other.saveButton);
        waitFor(other::isFinishing);

        // The record is read back by the key cPr for the picked day.
        ExamBloodOtherInfo saved = api().getExamOtherDetail(DAY, "cPr").toBlocking().single().getData();
        assertEquals("C反应蛋白", saved.checkName);
        assertEquals("8.5", saved.checkResult);
        assertEquals(other.attachments, saved.attachmentList);
        // Started in edit mode, the picker lists exactly one type.
        ExamBloodOtherAddActivity edit = start(ExamBloodOtherAddActivity.class, DAY, "exam_type_edit");
        waitFor(() -> edit.typeContainer.getChildCount() > 0);
        assertEquals(1, edit.typeContainer.getChildCount());
    }

    @Test
    public void bodyCompositionIsEnteredFromPhotoSavedAndListed() throws IOException {
        BodyCompListActivity reports = open(BodyCompListActivity.class, new Intent());
        waitFor(() -> !reports.loadingDialog.isShowing());
        click(reports.addButton);
        ExamBodyCompActivity entry = follow(reports, ExamBodyCompActivity.class);
        waitFor(ExamScreensTest::loaded);
        ((EditText) entry.findViewById(R.id.edt_address)).setText("社区医院");
        // Height and weight are typed first, so the BMI exists before saving.
        type(((ColumnInfoDoubleEditView) entry.findViewById(R.id.cidev_height)).inputView, "170");
        type(((ColumnInfoDoubleEditView) entry.findViewById(R.id.cidev_weight)).inputView, "65");
        // The toolbar action opens the photo sheet on this screen.
        click(entry.findViewById(R.id.toolbar_do));
        pickPhoto(entry, "bodyWater=36.5\nvisceralFatLevel=8");
        EditText water = ((ColumnInfoDoubleEditView) entry.findViewById(R.id.cidev_bodywater)).inputView;
        waitFor(() -> water.length() > 0);
        // Once a photo has been read, the result image label is shown.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.tv_result_image).getVisibility());
        click(entry.findViewById(R.id.btn_save));
        waitFor(entry::isFinishing);

        waitFor(() -> reports.adapter.getData().size() == 1);
        assertEquals(View.GONE, reports.emptyLayout.getVisibility());
        // The list reloads with the address typed on the entry screen.
        assertEquals("社区医院", reports.adapter.getData().get(0).address);
        String today = DateUtils.DATE_FORMAT.format(new Date());
        // An entry added from the list is saved under today's date, not DAY.
        BodyCompositionReport saved = api().getBodyComp(today).toBlocking().single().getData();
        // The server stores the same 22.49 that the screen computes from 170 cm and 65 kg.
        assertEquals(22.49, saved.bmi, 0);
        assertEquals(36.5, saved.bodyWater, 0);
        assertEquals(8, saved.visceralFatLevel.intValue());
        // The picked photo is stored with the report.
        assertFalse(saved.attached.isEmpty());
        click(reports.recyclerView.getChildAt(0));
        // Tapping the row opens that report for the same day.
        assertEquals(today, startedBy(reports).getStringExtra("exam_register_time"));
    }

    @Test
    public void bloodRoutineOfADayWithoutARecordStartsEmpty() {
        ExamBloodRoutineInfo stored = new ExamBloodRoutineInfo();
        stored.registerTime = DAY;
        stored.wbc = 7.2;
        api().saveExamBloodRoutine(stored).toBlocking().single();
        ExamBloodRoutineActivity routine = start(ExamBloodRoutineActivity.class, DAY);
        // The stored day loads with its value.
        waitFor(() -> !routine.loadingDialog.isShowing());
        assertEquals("7.2", routine.wbcInput.getText().toString());
        Calendar nextDay = Calendar.getInstance();
        nextDay.set(2024, Calendar.MARCH, 6);
        // Choosing 6 March, a day with no record, reloads the screen.
        pickDate(routine.registerTimeView, nextDay);
        waitFor(() -> !routine.loadingDialog.isShowing());
        assertEquals("", routine.wbcInput.getText().toString());
        // A null id means the screen now holds a new record, not the one of 5 March.
        assertNull(routine.examInfo.id);
    }

    @Test
    public void examPhotosArePagedThrough() throws IOException {
        ExamBloodRoutineInfo stored = new ExamBloodRoutineInfo();
        stored.registerTime = DAY;
        // Two photos, 40 and 20 px wide, in that order.
        stored.attachmentList = Arrays.asList(upload(40), upload(20));
        api().saveExamBloodRoutine(stored).toBlocking().single();
        ExamBloodRoutineActivity routine = start(ExamBloodRoutineActivity.class, DAY);
        waitFor(() -> !routine.loadingDialog.isShowing());
        // Tapping the second thumbnail opens the pager at that photo.
        click(((ViewGroup) routine.findViewById(R.id.exam_image_list)).getChildAt(1));

        ExamImagePagerActivity pager = follow(routine, ExamImagePagerActivity.class);
        assertEquals("2/2", pager.pageIndicator.getText().toString());
        // Page 2 shows the 20 px photo.
        waitFor(() -> shownWidth(pager) == 20);
        pager.pager.setCurrentItem(0);
        assertEquals("1/2", pager.pageIndicator.getText().toString());
        // Going to the first page updates the indicator and shows the 40 px photo.
        waitFor(() -> shownWidth(pager) == 40);
    }

    private static int shownWidth(ExamImagePagerActivity screen) {
        // Looks through the pager's child views for a visible page that shows a bitmap.
        for (int i = 0; i < screen.pager.getChildCount(); i++) {
            View page = screen.pager.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE && ((ImageView) page).getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap().getWidth();
            }
        }
        // Stays 0 while no visible page has a bitmap yet, so waitFor keeps polling.
        return 0;
    }

    @Test
    public void decimalFieldsKeepThreeIntegerAndTwoDecimalDigitsAndCountsTakeWholeNumbers() {
        ExamBloodRoutineActivity routine = start(ExamBloodRoutineActivity.class, DAY);
        type(routine.wbcInput, "1234.567");
        // "1234.567" becomes "123.56": the field allows three integer and two decimal digits, so
        // the 4 and the 7 are refused.
        assertEquals("123.56", routine.wbcInput.getText().toString());
        type(routine.rbcInput, "4.5");
        // A value within the limit stays as typed.
        assertEquals("4.5", routine.rbcInput.getText().toString());
        // Counts take whole numbers, so these fields use the plain number input type.
        for (EditText count : new EditText[]{routine.hgbInput, routine.pltInput, routine.mchcInput})
            assertEquals(InputType.TYPE_CLASS_NUMBER, count.getInputType());
    }

    @Test
    public void bodyValuesAreComputedAsTheyAreTyped() {
        ExamBodyCompActivity entry = start(ExamBodyCompActivity.class, DAY);
        ColumnInfoDoubleEditView height = entry.findViewById(R.id.cidev_height);
        ColumnInfoDoubleEditView weight = entry.findViewById(R.id.cidev_weight);
        ColumnInfoDoubleEditView bmi = entry.findViewById(R.id.cidev_bmi);
        ColumnInfoDoubleEditView fat = entry.findViewById(R.id.cidev_fatpercentage);
        ColumnInfoDoubleEditView whr = entry.findViewById(R.id.cidev_whr);
        type(height.inputView, "170");
        type(weight.inputView, "65");
        // BMI updates once both values are typed: 65 / 1.7² = 65 / 2.89 = 22.49.
        assertEquals("22.49", bmi.getRightName());
        type(((ColumnInfoDoubleEditView) entry.findViewById(R.id.cidev_bodyfat)).inputView, "14.3");
        // Body fat of 14.3 out of a weight of 65 is 0.22, shown as 22.00 percent.
        assertEquals("22.00", fat.getRightName());
        type(((ColumnInfoIntEditView) entry.findViewById(R.id.ciiev_waist)).editText, "80");
        type(((ColumnInfoIntEditView) entry.findViewById(R.id.ciiev_hip)).editText, "95");
        // Waist 80 over hip 95 is 0.842, shown as 0.84.
        assertEquals("0.84", whr.getRightName());
        type(height.inputView, "");
        // Clearing the height blanks the BMI.
        assertEquals("", bmi.getRightName());
        type(weight.inputView, "1234.567");
        // The weight field keeps the same limit of three integer and two decimal digits.
        assertEquals("123.56", weight.getRightName());
        // Visceral fat level takes whole numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) entry.findViewById(R.id.edt_visceralfatlevel)).getInputType());
    }

    @Test
    public void zeroWeightOrHipLeavesTheRatiosBlankAndSaves() {
        ExamBodyCompActivity entry = start(ExamBodyCompActivity.class, DAY);
        waitFor(ExamScreensTest::loaded);
        type(((ColumnInfoDoubleEditView) entry.findViewById(R.id.cidev_bodyfat)).inputView, "14.3");
        // A weight of 0 and a hip of 0 would divide by zero, so the fat percentage and the
        // waist-hip ratio stay blank.
        type(((ColumnInfoDoubleEditView) entry.findViewById(R.id.cidev_weight)).inputView, "0");
        type(((ColumnInfoIntEditView) entry.findViewById(R.id.ciiev_waist)).editText, "80");
        type(((ColumnInfoIntEditView) entry.findViewById(R.id.ciiev_hip)).editText, "0");
        assertEquals("", ((ColumnInfoDoubleEditView) entry.findViewById(R.id.cidev_fatpercentage)).getRightName());
        assertEquals("", ((ColumnInfoDoubleEditView) entry.findViewById(R.id.cidev_whr)).getRightName());
        click(entry.findViewById(R.id.btn_save));
        // Saving still succeeds with the ratios blank.
        waitFor(entry::isFinishing);
    }

    @Test
    public void refusedSaveShowsTheServersMessageAndKeepsTheEntry() {
        ExamBloodSpecialActivity special = start(ExamBloodSpecialActivity.class, DAY);
        waitFor(() -> !special.loadingDialog.isShowing());
        type(special.cprEdit, "3.1");
        // Expiring the tokens makes the server refuse the save.
        backend.expireTokens(PHONE);
        click(special.submitButton);
        // The progress dialog shown during the save closes after the refusal.
        waitFor(() -> !special.progressDialog.isShowing());
        // The toast shows the server's message after the save-failed prefix.
        assertEquals("保存失败:登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The screen stays open and keeps the typed value, so the entry is not lost.
        assertFalse(special.isFinishing());
        assertEquals("3.1", special.cprEdit.getText().toString());
    }
}

/*
 * Lists three blood test types as tappable rows and opens the entry screen for the tapped type.
 * initData2 builds the type list in code, clears the container and adds one row per type from
 * createItemView. Each row's click listener switches on the type string and starts
 * ExamBloodRoutineActivity, ExamBloodBioActivity or ExamBloodSpecialActivity, passing the current
 * date as the register time. initView has to find the container before initData2 fills it.
 */
package com.weldezo.anchor.ui.heath;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.annotation.PageConfig;
import app.util.DateUtils;
import app.util.StatusBarUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ExerciseTypeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@PageConfig(toolbarTitle = R.string.exam_leftmenu_addItem,
        toolbarIndicator = R.mipmap.qmui_s_navigationbar_back,
        contentViewId = R.layout.activity_exam_add)
public class ExamAddActivity extends ToolbarActivity {
    /**
     * Holds one row per exam type; found in initView.
     */
    public LinearLayout container;

    public ExamAddActivity() {
        this.getClass().getSimpleName();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        container = findViewById(R.id.container);

    }

    @Override
    public void initData2(Bundle extras) {
        // The type strings set here must match the cases in createItemView's click switch; a type
        // with no matching case gives a row that does nothing when tapped.
        List<ExerciseTypeInfo> types = new ArrayList<>();
        ExerciseTypeInfo bloodInfo = new ExerciseTypeInfo();
        bloodInfo.setName("血常规");
        bloodInfo.setType("blood_routine");
        ExerciseTypeInfo bloodInfo2 = new ExerciseTypeInfo();
        bloodInfo2.setName("血生化");
        bloodInfo2.setType("blood_bio");
        ExerciseTypeInfo bloodInfo3 = new ExerciseTypeInfo();
        bloodInfo3.setName("特殊");
        bloodInfo3.setType("blood_special");

        types.add(bloodInfo);
        types.add(bloodInfo2);
        types.add(bloodInfo3);

        // Clearing first means running initData2 again rebuilds the rows instead of adding a
        // second set.
        container.removeAllViews();
        for (ExerciseTypeInfo typeInfo : types) {
            container.addView(createItemView(typeInfo));
        }

    }

    /**
     * Builds one row for typeInfo, showing its name, and binds its tap to the matching entry
     * screen.
     */
    public final View createItemView(final ExerciseTypeInfo typeInfo) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a null parent drops the row layout's own layout params, so the next lines
        // set full width and wrap-content height by hand.
        View view = inflater.inflate(R.layout.item_exam_view, null);
        TextView nameText = view.findViewById(R.id.name);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        nameText.setText(typeInfo.name);

        TextView item_summary = view.findViewById(R.id.item_summary);
        // The summary line shows only for the type "daily"; the three types built in initData2
        // keep it hidden.
        item_summary.setVisibility(typeInfo.type.equals("daily") ? View.VISIBLE : View.GONE);

        ImageView forwordImg = view.findViewById(R.id.forwordImg);
        forwordImg.setBackgroundResource(R.mipmap.jumpin);

        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Taps only go on when DateUtils.isClickAllowed() returns true.
                if (!DateUtils.isClickAllowed()) {
                    return;
                }
                Intent intent = null;
                // Types not listed here fall through the switch, so tapping such a row starts
                // nothing.
                switch(typeInfo.type) {
                    case "blood_routine":
                        intent = new Intent(ExamAddActivity.this, ExamBloodRoutineActivity.class);
                        // Each entry screen gets the tap time, formatted by DateUtils.DATE_FORMAT,
                        // under "exam_register_time".
                        intent.putExtra("exam_register_time", DateUtils.DATE_FORMAT.format(new Date()));
                        startActivity(intent);
                        break;
                    case "blood_bio":
                        intent = new Intent(ExamAddActivity.this, ExamBloodBioActivity.class);
                        intent.putExtra("exam_register_time", DateUtils.DATE_FORMAT.format(new Date()));
                        startActivity(intent);
                        break;
                    case "blood_special":
                        intent = new Intent(ExamAddActivity.this, ExamBloodSpecialActivity.class);
                        intent.putExtra("exam_register_time", DateUtils.DATE_FORMAT.format(new Date()));
                        startActivity(intent);
                        break;
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

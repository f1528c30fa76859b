/*
 * Builds, fills and checks the entry view for one arrange of a PrescriptionDetailTwoInfo: a title,
 * one block per action, and one row per stored record with heart-rate and remark fields. setupView
 * adds a block for each action through createActionView, which adds record rows through
 * createRecordView. In editable mode, edits in those rows are written straight back into the
 * shared arrange object by saveHeartRate and saveRemark. The chooser, once release() has attached
 * the click listener, opens a ChoiceDialog whose confirmed key becomes the borgAnswer of every
 * action. isValid requires a heart rate on every record and a borgAnswer on every action before it
 * adds arrange to the caller's arrangeList, and setupView must run before release because
 * chooseView is only assigned there.
 */
package app.health.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ItemHolder;
import app.dialog.ChoiceDialog;
import app.util.DateUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.bean.ScheduleParam.ActionRecordList;
import com.weldezo.anchor.bean.PrescriptionDetailTwoInfo;
import com.weldezo.anchor.common.ColumnInfoChooseTextView;
import com.weldezo.anchor.common.ColumnInfoEditView;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.weldezo.anchor.ui.heath.PlayDetailsActivity;
import com.tencent.liteav.demo.beauty.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrangeEditItem extends ItemHolder implements View.OnClickListener {
    /**
     * The caller's own object, held by reference: record edits and the chosen answer change it in
     * place, and isValid hands this same instance on.
     */
    public PrescriptionDetailTwoInfo.Arrange arrange;
    public LinearLayout actionContainer;
    public TextView titleView;
    public ColumnInfoChooseTextView chooseView;
    public String logTag = getClass().getSimpleName();

    /**
     * Maps answer keys, as strings, to display names. The constructor replaces this empty map and
     * the list below with the caller's references, so a null argument leaves the field null.
     */
    public Map<String, String> borgNames = new HashMap<>();
    /**
     * Passed with borgNames to ChoiceDialog.Builder.setItems when the chooser is opened.
     */
    public List<String> answerList = new ArrayList<>();
    //是否可编辑
    public boolean editable;

    public ArrangeEditItem(Context context, boolean editable, PrescriptionDetailTwoInfo.Arrange arrange, Map<String, String> borgNames, List<String> answerList) {
        super(context);
        this.arrange = arrange;
        this.borgNames = borgNames;
        this.answerList = answerList;
        this.editable = editable;
    }

    @Override
    public Object getItem() {
        return null;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // With a null root, the layout's own root layout_ attributes are not applied; the nested
        // views built below are inflated the same way and then given MATCH_PARENT/WRAP_CONTENT
        // params explicitly.
        return layoutInflater.inflate(R.layout.app_layout_play_item, null);
    }

    @Override
    public void release() {
        // chooseView is only assigned in setupView, so calling this first would dereference null.
        chooseView.setOnClickListener(this);
    }

    @Override
    public boolean isValid(Object object) {
        // Only a PrescriptionDetailTwoInfo is checked; any other argument returns true and adds
        // nothing.
        if (object instanceof PrescriptionDetailTwoInfo) {
            PrescriptionDetailTwoInfo obj = (PrescriptionDetailTwoInfo) object;
            // Checks go action by action, heart rates before the answer, so the first gap found
            // picks the toast. Example: action 0 has all rates but no borgAnswer and action 1
            // lacks a rate; the choose-answer toast appears and action 1 is never checked.
            for (PrescriptionDetailTwoInfo.Action item : arrange.actionList) {
                for (ActionRecordList record : item.actionRecordList) {
                    if (record.heartRate == null) {
                        ToastUtil.showToast(context, R.string.app_arrange_enter_heart_rate);
                        return false;
                    }
                }

                if (item.borgAnswer == null) {
                    ToastUtil.showToast(context, R.string.app_play_choose);
                    return false;
                }
            }
            // Reached only when nothing is missing; each successful call appends arrange again, so
            // two calls leave it in the list twice.
            obj.arrangeList.add(arrange);
        }
        return true;
    }

    @Override
    public void bindData(Object object) {

    }

    @Override
    public void setupView(final View convertView) {
        actionContainer = convertView.findViewById(R.id.app_view_list);
        titleView = convertView.findViewById(R.id.app_text_tip);

        actionContainer = convertView.findViewById(R.id.app_view_list);
        chooseView = convertView.findViewById(R.id.app_choose_survey);
        // The hint is set only in editable mode; read-only rows show no prompt when empty.
        if (editable) {
            chooseView.setRightNameHint("请选择");
        }
        // If the layout has no app_view_list, nothing is bound, not even the title.
        if (actionContainer != null) {
            titleView.setText(arrange.arrangeTitle);
            Log.i(logTag, "result = title=" + arrange.arrangeTitle);

            int index = 0;
            List<PrescriptionDetailTwoInfo.Action> activitys = arrange.actionList;
            if (activitys != null && activitys.size() > 0) {
                for (PrescriptionDetailTwoInfo.Action view : arrange.actionList) {
                    // The chooser shows only the first action's answer. A null borgAnswer becomes
                    // the key "null" through string concatenation. onClick writes one answer into
                    // every action, so after an edit they all agree.
                    if (index == 0) {
                        chooseView.setRightName(borgNames.get(view.borgAnswer + ""));
                    }
                    // index is the action's position in actionList; saveHeartRate and saveRemark
                    // use it later to find the action again, so the list must keep its order while
                    // these views exist.
                    actionContainer.addView(createActionView(index, view));
                    Log.i(logTag, "result = index=" + (index + 1));
                    index++;
                }
            }
        }
    }

    public final View createActionView(final int index, PrescriptionDetailTwoInfo.Action action) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.app_layout_input_list, null);
        LinearLayout parent = convertView.findViewById(R.id.app_edit_container);
        TextView detailView = convertView.findViewById(R.id.app_text_action_detail);
        TextView attrView = convertView.findViewById(R.id.app_text_action_attr);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(layoutParams);
        String tag = action.actionTitle;
        StringBuilder attr = new StringBuilder();
        // Every attribute except "组数" adds value plus unit and a trailing space, prefixed by its
        // name only when showName is 1; empty parts become "". Example: name "A", value "10", unit
        // "kg" gives "A10kg " with showName 1 and "10kg " otherwise.
        for (PrescriptionDetailTwoInfo.RecordAttr attrChild : action.recordAttrList) {
            if (!TextUtils.isEmpty(attrChild.attrName) && !attrChild.attrName.equals("组数")) {
                if (attrChild.showName != null && attrChild.showName == 1) {
                    attr.append(attrChild.attrName + (!TextUtils.isEmpty(attrChild.attrValue) ? attrChild.attrValue : "") + (!TextUtils.isEmpty(attrChild.attrUnit) ?
                            attrChild.attrUnit : "") + " ");
                } else {
                    attr.append((!TextUtils.isEmpty(attrChild.attrValue) ? attrChild.attrValue : "") + (!TextUtils.isEmpty(attrChild.attrUnit) ?
                            attrChild.attrUnit : "") + " ");
                }
            }
        }
        detailView.setText(tag);
        attrView.setText(attr.toString());
        // One row per stored record; record.groups supplies the row's group number and subIndex is
        // the record's position in actionRecordList.
        for (int i = 0; i < action.actionRecordList.size(); i++) {
            ActionRecordList record = action.actionRecordList.get(i);
            parent.addView(createRecordView(index, i, record.groups, record.heartRate, record
                    .remark));
        }
        return convertView;
    }

    /**
     * heignt is unboxed to double for the label, so a null groups value throws
     * NullPointerException.
     */
    public final View createRecordView(final int index, final int subIndex, Integer heignt, final
    Integer rate, final String remark) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        View convertView = LayoutInflater.from(context).inflate(R.layout.app_layout_arrange_item,
                null);
        ((ColumnInfoEditView) convertView.findViewById(R.id.app_number)).setRightName("第" +
                DateUtils.formatNumber((double) heignt) + "组");
        final ColumnInfoIntEditView editView = convertView.findViewById(R.id.app_edit_rate);
        final ColumnInfoEditView remarkView = convertView.findViewById(R.id.app_edit_remark);
        TextView tv = convertView.findViewById(R.id.app_tv);
        // Editable rows get a three-digit limit on the rate and listeners that write each change
        // back at (index, subIndex).
        if (editable) {
            editView.setRightDigits(3);
            editView.setRightNameHint("输入心率");
            remarkView.setRightNameHint("输入备注内容");
            editView.setListener(new ColumnInfoIntEditView.OnChangeListener() {
                @Override
                public void onChanged() {
                    saveHeartRate(index, subIndex, editView);
                }
            });

            remarkView.setListener(new ColumnInfoEditView.OnChangeListener() {
                @Override
                public void onChanged() {
                    saveRemark(index, subIndex, remarkView);
                }
            });
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the rate with the host activity's average; the context must be a
                    // PlayDetailsActivity or the cast throws ClassCastException.
                    int i = ((PlayDetailsActivity) contextOf(ArrangeEditItem.this)).getHeartRateAverage();
                    editView.setRightName(i + "");
                }
            });
        } else {
            // Read-only rows only lose focus on both fields and get no change listeners, so
            // nothing is written back.
            editView.setTitlerightfocusable(false);
            remarkView.setTitlerightfocusable(false);
        }
        if (!TextUtils.isEmpty(remark)) {
            remarkView.setRightName(remark);
        }
        // A null rate leaves the field empty with its hint showing.
        if (rate != null) {
            editView.setRightName(rate + "");
        }

        convertView.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * Empty text stores null, which isValid() then rejects. Text that is not a plain integer makes
     * parseInt throw NumberFormatException.
     */
    private void saveHeartRate(int index, int subIndex, ColumnInfoIntEditView editView) {
        arrange.actionList.get(index).actionRecordList.get(subIndex).heartRate =
                TextUtils.isEmpty(editView.getRightName()) ? null :
                        Integer.parseInt(editView.getRightName());
    }

    /**
     * Unlike the heart rate, the remark is stored as-is, so cleared text stays an empty string
     * rather than null.
     */
    private void saveRemark(int index, int subIndex, ColumnInfoEditView editView) {
        arrange.actionList.get(index).actionRecordList.get(subIndex).remark =
                editView.getRightName();
    }

    /**
     * Static accessors used by the anonymous dialog listener below to reach this item's fields.
     */
    public static PrescriptionDetailTwoInfo.Arrange arrangeOf(ArrangeEditItem item) {
        return item.arrange;
    }

    public static ColumnInfoChooseTextView chooserOf(ArrangeEditItem item) {
        return item.chooseView;
    }

    public static boolean isEditable(ArrangeEditItem item) {
        return item.editable;
    }

    public static Context contextOf(ArrangeEditItem item) {
        return item.context;
    }

    @Override
    public void onClick(View v) {
        // Goes on only when DateUtils.isClickAllowed() returns true; otherwise the click is dropped.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        // Only clicks on the chooser are handled; other views attached to this listener are
        // ignored.
        if (v.getId() == R.id.app_choose_survey) {
            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
            // The currently shown name is passed along with the options.
            builder.setItems(borgNames, answerList, chooseView.getRightName());
            builder.setPositiveButton(R.string.button_name_ok, new ChoiceDialog.OnConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialog, int whichButton, String answerKey,
                              String answerName) {
                    // In read-only mode confirming only closes the dialog.
                    if (isEditable(ArrangeEditItem.this)) {
                        // An empty key or name leaves the display and the data unchanged.
                        if (!TextUtils.isEmpty(answerKey) && !TextUtils.isEmpty(answerName)) {
                            chooserOf(ArrangeEditItem.this).setRightName(answerName);
                            for (int i = 0; i < arrangeOf(ArrangeEditItem.this).actionList.size
                                    (); i++) {
                                // The same parsed key goes into every action; a key that is not a
                                // plain integer makes parseInt throw NumberFormatException.
                                arrangeOf(ArrangeEditItem.this).actionList.get(i).borgAnswer = Integer.parseInt(answerKey);
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.button_name_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}

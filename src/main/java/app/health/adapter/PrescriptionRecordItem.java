/*
 * Builds the record-entry view for one arrange of a PrescriptionDetailInfo and keeps the entered
 * values in an InPrescriptionInfo that is cached after each change. The constructor restores
 * earlier entries and the chosen brogKey from prescription.mInActionInfos at position. setupView
 * then adds one block per exercise, and createExerciseView adds one row per group, with the count
 * taken from the "组数" attribute. Each row registers an ActionInfo keyed by (index, subIndex) in
 * actions; heart-rate, remark and chooser changes update the item and call persist, which rewrites
 * the slot at position and stores the whole prescription in CacheManager under
 * "prescription_cache_key". isValid checks every heart rate and then the brogKey before appending
 * a new InActionInfo to the passed object.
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
import app.util.CacheManager;
import app.util.DateUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.bean.ActionInfo;
import com.weldezo.anchor.bean.InBrogInfo;
import com.weldezo.anchor.bean.InPrescriptionInfo;
import com.weldezo.anchor.bean.PrescriptionDetailInfo;
import com.weldezo.anchor.bean.RecordAttr;
import com.weldezo.anchor.common.ColumnInfoChooseTextView;
import com.weldezo.anchor.common.ColumnInfoEditView;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.weldezo.anchor.ui.heath.PlayNewActivity;
import com.tencent.liteav.demo.beauty.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrescriptionRecordItem extends ItemHolder implements View.OnClickListener {
    public PrescriptionDetailInfo.Arrange arrange;
    public LinearLayout actionContainer;
    public TextView titleView;
    public ColumnInfoChooseTextView chooseView;
    public String logTag = getClass().getSimpleName();

    /**
     * Maps answer keys, as strings, to display names; setupView looks up brogKey + "" here.
     */
    public Map<String, String> borgNames;
    public List<String> answerList;
    /**
     * Index into prescription.mInActionInfos that the constructor reads and persist overwrites;
     * persist calls get(position), so a non-null entry must already exist there.
     */
    public int position;

    /**
     * Same list as arrange.actionList; each exercise's position in it becomes the index part of
     * its rows' keys.
     */
    public List<PrescriptionDetailInfo.PrescriptionExercise> exercises;
    public InPrescriptionInfo prescription;
    /**
     * Null until restored in the constructor or chosen in the dialog; isValid refuses while it is
     * null.
     */
    public Integer brogKey;
    /**
     * One ActionInfo per displayed row, matched by (index, subIndex). When the constructor
     * restores, this becomes the list held by the prescription, so later edits change that stored
     * list directly.
     */
    public List<ActionInfo> actions = new ArrayList<>();
    public List<InBrogInfo> brogInfos = new ArrayList<>();
    public PrescriptionRecordItem(Context context, int position, InPrescriptionInfo prescription,
                                  PrescriptionDetailInfo.Arrange arrange, Map<String, String> borgNames, List<String> answerList) {
        super(context);

        brogKey = null;

        this.arrange = arrange;
        this.exercises = arrange.actionList;
        this.borgNames = borgNames;
        this.answerList = answerList;
        this.prescription = prescription;
        this.position = position;
        // Restores only when the slot at position exists and is non-null. Example: with two slots
        // and position 2, nothing is restored and the empty defaults stay.
        if (this.prescription.mInActionInfos !=null &&
                this.prescription.mInActionInfos.size() > this.position && this.prescription.mInActionInfos.get(this.position) !=null) {
            if (this.prescription.mInActionInfos.get(this.position).mActionInfos !=null) {
                actions = this.prescription.mInActionInfos.get(this.position).mActionInfos;
            }
            if (this.prescription.mInActionInfos.get(this.position).mBrogInfos !=null) {
                brogInfos = this.prescription.mInActionInfos.get(this.position).mBrogInfos;
                // The Borg key is read from the first stored entry only. persist() and isValid()
                // write the same key into every entry.
                if (brogInfos !=null && brogInfos.size() > 0 && brogInfos.get(0).key !=null ) {
                    brogKey = brogInfos.get(0).key;
                    Log.i(logTag, "result =PlayRecordView  mBrogKey=" + brogKey);
                }
            }
        }
    }

    @Override
    public Object getItem() {
        int len = actions.size();
        return null;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.app_layout_play_item, null);
    }

    @Override
    public void release() {
        // chooseView is assigned only in setupView, so this must run after it.
        chooseView.setOnClickListener(this);
    }

    @Override
    public boolean isValid(Object object) {
        // Any argument other than an InPrescriptionInfo returns true without checks.
        if (object instanceof  InPrescriptionInfo) {
            InPrescriptionInfo obj = (InPrescriptionInfo) object;
            InPrescriptionInfo.InActionInfo  InActionInfo = new InPrescriptionInfo.InActionInfo();
            // Heart rates are checked before brogKey, so a missing rate shows its toast even when
            // no answer was chosen either.
            for (ActionInfo item:actions) {
                if (TextUtils.isEmpty(item.heartRate)) {
                    ToastUtil.showToast(context, R.string.app_arrange_enter_heart_rate);
                    return false;
                }
            }
            if (brogKey !=null) {
                InActionInfo.mActionInfos = actions;
                // Rebuilt with one entry per row, index j and the same key. Example: three rows
                // and key 2 give (0,2), (1,2), (2,2). When brogInfos was restored, this clears and
                // refills the list still held by the prescription slot.
                brogInfos.clear();
                for (int j = 0; j < actions.size(); j++) {
                    InBrogInfo info = new InBrogInfo(j, brogKey);
                    brogInfos.add(info);
                }
                InActionInfo.mBrogInfos= brogInfos;
                InActionInfo.arrangeId = arrange.arrangeId;
                InActionInfo.arrangeTitle = arrange.arrangeTitle;

                // The new entry holds actions and brogInfos by reference, and each successful call
                // appends another entry.
                obj.mInActionInfos.add(InActionInfo);
            } else {
                ToastUtil.showToast(context, R.string.app_play_choose);
                return false;
            }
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
        // If the layout has no app_view_list, nothing is bound, including the title and chooser
        // text.
        if (actionContainer != null) {
            Log.i(logTag, "result =0001");
            titleView.setText(arrange.arrangeTitle);
            Log.i(logTag, "result = title=" + arrange.arrangeTitle);

            int index = 0;
            // index counts exercises in list order and, together with the row number, keys the
            // stored ActionInfo entries.
            if (exercises != null && exercises.size() > 0) {
                for (final PrescriptionDetailInfo.PrescriptionExercise action : exercises) {
                    actionContainer.addView(createExerciseView(index, action));
                    Log.i(logTag, "result = index=" + (index + 1));
                    index++;
                }
            }
            Log.i(logTag, "result = mBrogKey=" + brogKey);
            // With no key yet, the chooser keeps its layout default text.
            if (brogKey !=null)
            {
                chooseView.setRightName(borgNames.get(brogKey + ""));
            }
        }
    }

    public final View createExerciseView(final int index, PrescriptionDetailInfo.PrescriptionExercise action) {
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
        // Defaults to one row when no "组数" attribute carries a value.
        int times = 1;
        String heartRate = "";
        String remark = "";
        for (RecordAttr attrChild : action.recordAttrList) {
            if (!TextUtils.isEmpty(attrChild.attrName) && !attrChild.attrName.equals("组数")) {
                if (attrChild.showName != null && attrChild.showName == 1) {
                    attr.append(attrChild.attrName + (!TextUtils.isEmpty(attrChild.attrValue) ? attrChild.attrValue : "") + (!TextUtils.isEmpty(attrChild.attrUnit) ?
                            attrChild.attrUnit : "") + " ");
                } else {
                    attr.append((!TextUtils.isEmpty(attrChild.attrValue) ? attrChild.attrValue : "") + (!TextUtils.isEmpty(attrChild.attrUnit) ?
                            attrChild.attrUnit : "") + " ");
                }
            }
            // The "组数" value sets the row count and is left out of the summary text; if it appears
            // more than once, the last one wins, and a value that is not a plain integer makes
            // parseInt throw.
            if (!TextUtils.isEmpty(attrChild.attrName) && attrChild.attrName.equals("组数") && !TextUtils.isEmpty(attrChild.attrValue))
            {
                times = Integer.parseInt(attrChild.attrValue);
            }
      }
        detailView.setText(tag);
        attrView.setText(attr.toString());

        // Example: "组数" = "3" gives rows with subIndex 0, 1 and 2. Each row takes its values from
        // the matching entry in actions, the last match if there are several, or "" when none
        // matches.
        for (int i = 0; i < times; i++) {
            heartRate = "";
            remark = "";
            if (actions.size() > 0) {
                for (ActionInfo child : actions) {
                    if (child.index == index && child.subIndex == i) {
                        heartRate = child.heartRate;
                        remark = child.remark;
                    }
                }
            }
            parent.addView(createRecordView(index, i,  action.actionId, action.actionNo,
                    action.arrangeId, tag, heartRate, remark));
        }
        return convertView;
    }

    public final View createRecordView(final int index, final int subIndex, final Integer actionId, final Integer actionNo, final Integer arrangeId, final String actionTitle, final String heartRate, final
    String remark) {
        // A slot is registered for every displayed group before any edit. Untouched rows therefore
        // reach isValid() with an empty heart rate and are rejected.
        int k = indexOfAction(index, subIndex, actions);
        // An entry that already exists, such as one restored from the cache, keeps its values and
        // is not replaced.
        if (k == -1) {
            ActionInfo info = new ActionInfo(index, subIndex, actionId, actionNo, arrangeId, actionTitle, heartRate, remark);
            actions.add(info);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        View convertView = LayoutInflater.from(context).inflate(R.layout.app_layout_arrange_item,
                null);
        ((ColumnInfoEditView) convertView.findViewById(R.id.app_number)).setRightName("第" +
                DateUtils.formatNumber((double) (subIndex + 1)) + "组");
        final ColumnInfoIntEditView editView = convertView.findViewById(R.id.app_edit_rate);
        // Rows here are always editable; this class has no read-only mode.
        editView.setRightDigits(3);
        editView.setRightNameHint("输入心率");
        editView.setListener(new ColumnInfoIntEditView.OnChangeListener() {
            @Override
            public void onChanged() {
                saveHeartRate(index, subIndex, actionId, actionNo, arrangeId, actionTitle, editView);
            }
        });

        final ColumnInfoEditView remarkView = convertView.findViewById(R.id.app_edit_remark);
        remarkView.setRightNameHint("输入备注内容");
        remarkView.setListener(new ColumnEditCallback(this,index, subIndex,  actionId,  actionNo,  arrangeId,  actionTitle, remarkView));

        TextView tv = convertView.findViewById(R.id.app_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a PlayNewActivity or the cast throws ClassCastException.
                int i = ((PlayNewActivity) contextOf(PrescriptionRecordItem.this)).getHeartRateAverage();
                editView.setRightName(i + "");
            }
        });
        if (!TextUtils.isEmpty(remark)) {
            remarkView.setRightName(remark);
        }
        if (!TextUtils.isEmpty(heartRate)) {
            editView.setRightName(heartRate);
        }

        convertView.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * Linear search returning the position of the first entry with this (index, subIndex), or -1
     * when none matches.
     */
    public final int indexOfAction(int index, int subIndex, List<ActionInfo> actions) {
        int result = -1;
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).index == index && actions.get(i).subIndex == subIndex) {
                result = i;
                break;
            }
        }
        return result;
    }
    private void saveHeartRate(int index, int subIndex, Integer actionId, Integer actionNo, Integer arrangeId, String actionTitle,
                               ColumnInfoIntEditView editView) {
        // The raw text is stored, so a cleared field stores an empty string, which isValid then
        // rejects. Every keystroke that fires the listener also rewrites the cache through
        // persist.
        int result = indexOfAction(index, subIndex, actions);
        if (result == -1) {
            ActionInfo info = new ActionInfo(index, subIndex, actionId, actionNo, arrangeId, actionTitle, editView.getRightName(), "");
            actions.add(info);
        } else {
            ActionInfo childNode = actions.get(result);
            childNode.heartRate = editView.getRightName();
            actions.set(result, childNode);
        }
        persist();
    }

    /**
     * Same lookup-or-add as saveHeartRate, with the remark stored as-is and the result cached.
     */
    private void saveRemark(int index, int subIndex, Integer actionId, Integer actionNo, Integer arrangeId, String actionTitle, ColumnInfoEditView editView) {
        int result = indexOfAction(index, subIndex, actions);
        if (result == -1) {
            ActionInfo info = new ActionInfo(index, subIndex,  actionId,  actionNo,  arrangeId,  actionTitle, "", editView.getRightName());
            actions.add(info);
        } else {
            ActionInfo childNode = actions.get(result);
            childNode.remark = editView.getRightName();
            actions.set(result, childNode);
        }
        persist();
    }


    public static ColumnInfoChooseTextView chooserOf(PrescriptionRecordItem item) {
        return item.chooseView;
    }
    /**
     * Lets the anonymous dialog listener run persist on this item.
     */
    public static void refreshOf(PrescriptionRecordItem item) {
        item.persist();
    }
    public static Context contextOf(PrescriptionRecordItem item) {
        return item.context;
    }

    @Override
    public void onClick(View v) {
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.app_choose_survey) {
            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
            builder.setItems(borgNames, answerList, chooseView.getRightName());
            builder.setPositiveButton(R.string.button_name_ok, new ChoiceDialog.OnConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialog, int whichButton, String answerKey, String answerName) {
                        // Unlike ArrangeEditItem, there is no editable check. The key is parsed to
                        // an int, so a non-numeric key throws NumberFormatException, and persist
                        // caches the choice together with the current rows.
                        if (!TextUtils.isEmpty(answerKey) && !TextUtils.isEmpty(answerName)) {
                            chooserOf(PrescriptionRecordItem.this).setRightName(answerName);
                            brogKey = Integer.parseInt(answerKey);
                            refreshOf(PrescriptionRecordItem.this);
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

    /**
     * Public entry that saves one row's remark with the same key fields used by saveRemark.
     */
    public void onRemarkChanged(int index, int subIndex, Integer actionId, Integer actionNo, Integer arrangeId, String actionTitle, ColumnInfoEditView remarkView) {
        saveRemark(index, subIndex, actionId, actionNo, arrangeId, actionTitle, remarkView);
    }

    /**
     * Writes actions and a rebuilt brogInfos list into the slot at position, then stores the whole
     * prescription. brogKey may still be null here, so each entry can carry a null key until an
     * answer is chosen.
     */
    public final void persist(){
        prescription.mInActionInfos.get(this.position).mActionInfos = actions;
        brogInfos.clear();
        for (int j = 0; j < actions.size(); j++) {
            InBrogInfo info = new InBrogInfo(j, brogKey);
            brogInfos.add(info);
        }
        prescription.mInActionInfos.get(this.position).mBrogInfos= brogInfos;
        CacheManager.getInstance(context).put("prescription_cache_key", prescription);
    }

}

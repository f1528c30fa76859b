/*
 * Binds health history rows into one shared item layout whose content blocks are picked by mode.
 * Modes 1–3 show a single value with a unit, 4 blood sugar by time slot, 6 morning/noon/evening
 * entries, 7 morning/noon/evening drinking amounts and 8 smoking details. Each mode block is shown
 * or hidden on every bind, so a recycled view never keeps a block from another mode. Mode 5 and
 * any other value hide all of them. Any row can also show a month header, which its showMonth flag
 * controls.
 */
package app.health.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.module.LoadMoreModule;
import app.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.HistoryListRowsBean;
import com.weldezo.anchor.bean.HistoryListRowsShowBean;

public class HistoryListAdapter extends BaseQuickAdapter<HistoryListRowsShowBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Set at construction; values outside 1–4 and 6–8 leave only the month header.
     */
    public int mode = 0;

    public HistoryListAdapter(int mode) {
        super(R.layout.health_item_history_list);
        this.mode = mode;
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryListRowsShowBean row) {
        // showMonth alone decides whether the header is visible, whether or not its text can be
        // computed below.
        HistoryListRowsBean bean = row.historyListRowsBean;
        //显示月
        helper.setGone(R.id.tv_item_history_month, !row.showMonth);
        // The month text needs more than 7 characters so that index 6 exists. A leading zero is
        // dropped: "03" in the month position gives "3 月" and "12" gives "12 月".
        if (!TextUtils.isEmpty(bean.getRegisterTime()) && bean.getRegisterTime().length() > 7) {
            helper.setText(R.id.tv_item_history_month, (bean.getRegisterTime().substring(5, 6).equals("1") ? bean.getRegisterTime().substring(5, 7) : bean.getRegisterTime().substring(6, 7)) + " 月");
        }
        //显示数据
        if (mode == 1 || mode == 2 || mode == 3) { //单字段数据显示
            helper.setGone(R.id.ll_item_history_content, false);
            if(!TextUtils.isEmpty(bean.getRegisterTime())){
                // Each block writes registerTime into its own time view through
                // DateUtils.formatChineseDate, and only when registerTime is non-empty.
                helper.setText(R.id.tv_history_list_time, DateUtils.formatChineseDate(bean.getRegisterTime()));
            }
            if(bean.getValue()!=null){
                String param = "";
                // The unit depends on mode: 2 is a per-minute rate, 3 is percent and 1 is
                // kilograms. The value must parse as a double before DateUtils.formatNumber
                // formats it.
                if(mode == 2){
                    param = "次/分";
                }else if(mode == 3){
                    param = "%";
                }else{
                    param = "KG";
                }
                helper.setText(R.id.tv_history_list_value,  DateUtils.formatNumber(Double.parseDouble(bean.getValue())) + param);
            }
        } else {
            helper.setGone(R.id.ll_item_history_content, true);
        }

        //按测量时段显示数据
        if (mode == 4) {
            helper.setGone(R.id.ll_sugarmassege, false);
            if(!TextUtils.isEmpty(bean.getRegisterTime())){
                helper.setText(R.id.tv_sugar_time, DateUtils.formatChineseDate(bean.getRegisterTime()));
            }
            if (bean.getMulValue() != null  && bean.getMulValue().size() > 0) {
                // Each pass overwrites the same two views, so they end up with the last entry's
                // name and value. tv_sugar_value is then replaced by the 2 a.m. reading further
                // down.
                for(int i=0; i< bean.getMulValue().size();i++){
                    helper.setText(R.id.tv_sugar_name, bean.getMulValue().get(i).getName() + "");
                    helper.setText(R.id.tv_sugar_value, bean.getMulValue().get(i).getValue() + "");
                }
                String Nighta = "";
                String Waka = "";
                String breakfastafter2 = "";
                String lunchafter2 = "";
                String dinnerafter2 = "";
                String beforebedtime = "";
                // The outer loop reruns the whole inner scan once for each non-null entry, which
                // gives the same result as a single scan. For each slot the last entry with that
                // exact name wins, and unmatched slots stay "". For example, a fasting-on-waking
                // entry "5.6" and a before-bed entry "6.1" fill those two views and blank the
                // other four.
                for(int i=0; i< bean.getMulValue().size();i++) {
                    if (bean.getMulValue().get(i) != null) {
                        if (bean.getMulValue().size() > 0) {
                            for (HistoryListRowsBean.MulValueBean bean1 : bean.getMulValue()) {
                                // Names must exactly match one of six slot labels: 2 a.m., fasting
                                // on waking, two hours after breakfast, after lunch, after dinner,
                                // and before bed. Other names are ignored.
                                if (bean1.getName().equals("夜间2点")) {
                                    Nighta = bean1.getValue();
                                }
                                else if (bean1.getName().equals("晨起空腹")) {
                                    Waka = bean1.getValue();
                                }
                                else if (bean1.getName().equals("早餐后2小时")) {
                                    breakfastafter2 = bean1.getValue();
                                }
                                else if (bean1.getName().equals("午餐后2小时")) {
                                    lunchafter2 = bean1.getValue();
                                }
                                else if (bean1.getName().equals("晚餐后2小时")) {
                                    dinnerafter2 = bean1.getValue();
                                }
                                else if (bean1.getName().equals("临睡前")) {
                                    beforebedtime = bean1.getValue();
                                }
                            }
                        }
                    }
                }
                //夜间2点
                helper.setText(R.id.tv_sugar_value, Nighta);
                //晨起空腹
                helper.setText(R.id.tv_sugar_Waka, Waka);
                //早餐后2小时
                helper.setText(R.id.tv_sugar_breakfastafter2, breakfastafter2);
                //午餐后2小时
                helper.setText(R.id.tv_sugar_lunchafter2, lunchafter2);
                //晚餐后2小时
                helper.setText(R.id.tv_sugar_dinnerafter2, dinnerafter2);
                //临睡前
                helper.setText(R.id.tv_sugar_beforebed, beforebedtime);
            } else {
                // With no entries every sugar view is blanked, so a recycled view shows nothing
                // from an earlier row.
                helper.setText(R.id.tv_sugar_name, "");
                helper.setText(R.id.tv_sugar_value, "");
                helper.setText(R.id.tv_sugar_Waka, "");
                helper.setText(R.id.tv_sugar_breakfastafter2, "");
                helper.setText(R.id.tv_sugar_lunchafter2, "");
                helper.setText(R.id.tv_sugar_dinnerafter2, "");
                helper.setText(R.id.tv_sugar_beforebed, "");
            }
        } else {
            helper.setGone(R.id.ll_sugarmassege, true);
        }

        //显示早中晚信息
        if (mode == 6) {
            helper.setGone(R.id.ll_health_event, false);
            if(!TextUtils.isEmpty(bean.getRegisterTime())){
                helper.setText(R.id.tv_health_event_time, DateUtils.formatChineseDate(bean.getRegisterTime()));
            }
            // Entries named 早, 中 and 晚 (morning, noon, evening) fill three strings with the same
            // nested scan as the sugar block, and the last match wins.
            if (bean.getMulValue() != null  && bean.getMulValue().size() > 0) {
                String Morninga = "";
                String Noona = "";
                String NIghta = "";
                for(int i=0; i< bean.getMulValue().size();i++){
                    if (bean.getMulValue().get(i) != null) {
                        if (bean.getMulValue().size() > 0) {
                            for (HistoryListRowsBean.MulValueBean bean1 : bean.getMulValue()) {
                                if (bean1.getName().equals("早")) {
                                    Morninga = bean1.getValue();
                                }
                                else if (bean1.getName().equals("中")) {
                                    Noona = bean1.getValue();
                                }
                                else if (bean1.getName().equals("晚")) {
                                    NIghta = bean1.getValue();
                                }
                            }
                        }
                    }
                }
                //早中晚显示
                helper.setGone(R.id.tv_morningday, TextUtils.isEmpty(Morninga));
                helper.setGone(R.id.tv_lunchday, TextUtils.isEmpty(Noona));
                helper.setGone(R.id.tv_nightday, TextUtils.isEmpty(NIghta));
                helper.setText(R.id.tv_morning, Morninga.replace("_"," "));
                helper.setText(R.id.tv_lunch, Noona.replace("_"," "));
                helper.setText(R.id.tv_night, NIghta.replace("_"," "));
            } else {
                // With no entries all three rows are hidden and their text is cleared.
                helper.setGone(R.id.tv_morningday, true);
                helper.setGone(R.id.tv_lunchday, true);
                helper.setGone(R.id.tv_nightday, true);
                helper.setText(R.id.tv_morning, "");
                helper.setText(R.id.tv_lunch, "");
                helper.setText(R.id.tv_night, "");
            }
        } else {
            helper.setGone(R.id.ll_health_event, true);
        }

        //显示早中晚数据（ml）
        if (mode == 7) {
            helper.setGone(R.id.ll_item_health_waterdrinking, false);
            if(!TextUtils.isEmpty(bean.getRegisterTime())){
                helper.setText(R.id.waterdrinking_time, DateUtils.formatChineseDate(bean.getRegisterTime()));
            }
            // Uses the same morning/noon/evening scan as mode 6, but joins the results into one
            // text line instead of three rows.
            if(bean.getMulValue() != null && bean.getMulValue().size() > 0){
                String Morninga = "";
                String Noona = "";
                String NIghta = "";
                for(int i=0; i< bean.getMulValue().size();i++){
                    if (bean.getMulValue().get(i) != null) {
                        if (bean.getMulValue().size() > 0) {
                            for (HistoryListRowsBean.MulValueBean bean1 : bean.getMulValue()) {
                                if (bean1.getName().equals("早")) {
                                    Morninga = bean1.getValue();
                                }
                                else if (bean1.getName().equals("中")) {
                                    Noona = bean1.getValue();
                                }
                                else if (bean1.getName().equals("晚")) {
                                    NIghta = bean1.getValue();
                                }
                            }
                        }
                    }
                }
                // Builds one line such as "早  value    中  value    晚  value" and skips empty
                // slots. A slot gets an "ml" suffix only when its value contains "_" and splits
                // into exactly two parts with a non-empty second part.
                StringBuilder sb = new StringBuilder();
                if(!TextUtils.isEmpty(Morninga)){
                    sb.append("早  ");
                    sb.append(Morninga);
                    if(Morninga.contains("_")){
                        // String.split drops trailing empty strings, so "300_" yields one part and
                        // gets no "ml", while "tea_300" yields two parts.
                        String[] arr = Morninga.split("_");
                        if(arr.length == 2){
                            if(!TextUtils.isEmpty(arr[1])){
                                sb.append("ml");
                            }
                        }
                    }
                    sb.append("    ");
                }
                if(!TextUtils.isEmpty(Noona)){
                    sb.append("中  ");
                    sb.append(Noona);
                    if(Noona.contains("_")){
                        String[] arr = Noona.split("_");
                        if(arr.length == 2){
                            if(!TextUtils.isEmpty(arr[1])){
                                sb.append("ml");
                            }
                        }
                    }
                    sb.append("    ");
                }
                if(!TextUtils.isEmpty(NIghta)){
                    sb.append("晚  ");
                    sb.append(NIghta);
                    if(NIghta.contains("_")){
                        String[] arr = NIghta.split("_");
                        if(arr.length == 2){
                            if(!TextUtils.isEmpty(arr[1])){
                                sb.append("ml");
                            }
                        }
                    }
                }
                // All underscores are removed at the end, so a morning value "tea_300" renders as
                // "早  tea300ml" followed by the four-space separator.
                helper.setText(R.id.tv_health_waterdrinking, sb.toString().replace("_", ""));
            } else {
                // With no entries the text is cleared, but the block stays visible.
                helper.setText(R.id.tv_health_waterdrinking, "");
            }
        } else {
            helper.setGone(R.id.ll_item_health_waterdrinking, true);
        }

        //显示吸烟史
        if (mode == 8) {
            helper.setGone(R.id.rl_smokeinfotime, false);
            if(!TextUtils.isEmpty(bean.getRegisterTime())){
                helper.setText(R.id.tv_smoke_time, DateUtils.formatChineseDate(bean.getRegisterTime()));
            }
            if(bean.getMulValue() != null && bean.getMulValue().size() > 0){
                String coarsetoxic = "";
                String finecigarette = "";
                String electroniccigarette = "";
                String nosmoking = "";
                String remark = "";
                for(int i=0; i< bean.getMulValue().size();i++) {
                    if (bean.getMulValue().get(i) != null) {
                        if (bean.getMulValue().size() > 0) {
                            // Each of the four smoking-type entries counts only when its value is
                            // exactly "有" (yes), and it then contributes its own label. The 备注
                            // entry contributes its raw value as a remark.
                            for (HistoryListRowsBean.MulValueBean bean1 : bean.getMulValue()) {
                                if (bean1.getName().equals("粗烟")) {
                                    if(bean1.getValue().equals("有")){
                                        coarsetoxic = "粗烟";
                                    }
                                }
                                else if (bean1.getName().equals("细烟")) {
                                    if(bean1.getValue().equals("有")) {
                                        finecigarette = "细烟";
                                    }
                                }
                                else if (bean1.getName().equals("电子烟")) {
                                    if(bean1.getValue().equals("有")) {
                                        electroniccigarette = "电子烟";
                                    }
                                }
                                else if (bean1.getName().equals("不抽烟")) {
                                    if(bean1.getValue().equals("有")) {
                                        nosmoking = "不抽烟";
                                    }
                                }
                                else if (bean1.getName().equals("备注")) {
                                    remark = bean1.getValue();
                                }
                            }
                        }
                    }
                }
                // Labels are joined in a fixed order, each followed by two spaces, and the remark
                // gets two more leading spaces. For example, coarse and electronic set with remark
                // "x" gives "粗烟  电子烟    x".
                StringBuilder sb = new StringBuilder();
                if(!TextUtils.isEmpty(coarsetoxic)){
                    sb.append(coarsetoxic + "  ");
                }
                if(!TextUtils.isEmpty(finecigarette)){
                    sb.append(finecigarette + "  ");
                }
                if(!TextUtils.isEmpty(electroniccigarette)){
                    sb.append(electroniccigarette + "  ");
                }
                if(!TextUtils.isEmpty(nosmoking)){
                    sb.append(nosmoking + "  ");
                }
                if(!TextUtils.isEmpty(remark)){
                    sb.append("  " + remark);
                }
                helper.setText(R.id.tv_smoke_show, sb.toString());

            } else {
                helper.setText(R.id.tv_smoke_show, "");
            }
        } else {
            helper.setGone(R.id.rl_smokeinfotime, true);
        }
    }
}

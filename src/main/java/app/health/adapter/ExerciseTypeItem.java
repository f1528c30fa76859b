/*
 * Header row for an exercise section. It shows a title, an optional date subtitle and a background
 * chosen from the exercise type. It carries no data, so getItem returns null, isValid always
 * passes and release and bindData do nothing.
 */
package app.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.ItemHolder;
import app.util.DateUtils;
import com.weldezo.anchor.R;

/**
 *运动类型标题
 *
 */
public class ExerciseTypeItem extends ItemHolder   {

    public String title;
    public String subtitle;
    /**
     * Key that selects the background. A null or empty value keeps whatever background the layout
     * defines.
     */
    public String type;

    public RelativeLayout containerLayout;
    public TextView titleView;
    public TextView subtitleView;


    /**
     * Leaves type null, so the layout's own background is kept.
     */
    public ExerciseTypeItem(Context context, String title, String subtitle) {
        super(context);
        this.title = title;
        this.subtitle = subtitle;
    }

    public ExerciseTypeItem(Context context, String title, String subtitle, String type) {
        super(context);
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
    }

    @Override
    public Object getItem() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.item_exercise_type, null);
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isValid(Object out) {
        return true;
    }

    @Override
    public void bindData(Object saveObject) {

    }

    @Override
    public void setupView(View rootView) {
        containerLayout = rootView.findViewById(R.id.exercise_type_container);
        titleView = rootView.findViewById(R.id.exercise_type_title);
        subtitleView = rootView.findViewById(R.id.exercise_type_subtitle);

        // The title is set as it is, even when null or empty.
        titleView.setText(title);
        // A non-empty subtitle is formatted with DateUtils.formatChineseDate. An empty one is set
        // to GONE, so it takes up no space in the row.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(DateUtils.formatChineseDate(subtitle));
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "aerobic":
                    //有氧
                    containerLayout.setBackgroundResource(R.mipmap.bg_exercise_aerobic);
                    break;
                case "muscle":
                    //力量
                    containerLayout.setBackgroundResource(R.mipmap.bg_exercise_muscle);
                    break;
                case "gripstrength":
                    //握力
                    containerLayout.setBackgroundResource(R.mipmap.bg_exercise_gripstrength);
                    break;
                case "arthrosis":
                    //关节
                    containerLayout.setBackgroundResource(R.mipmap.bg_exercise_arthrosis);
                    break;
                // "other" falls through to default, so it and any unrecognised type, such as
                // "swim", get the same other background.
                case "other":
                    //其他
                default:
                    containerLayout.setBackgroundResource(R.mipmap.bg_exercise_other);
                    break;
            }
        }
    }

}

package com.weldezo.anchor.ui.anchor.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 音乐列表展示
 */
public class MusicListView extends ListView {
    BaseAdapter adapter;
    List<Object> data;

    /**
     * Single choice mode keeps at most one item checked.
     */
    public MusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }


    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * setData must be called before this runs; until then data is null.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}

/*
 * ListView in single-choice mode that keeps its own reference to the adapter when it is a
 * BaseAdapter. It also holds a data list that setData only stores.
 */
package com.weldezo.anchor.ui.anchor.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 音乐列表展示
 */
public class MusicListView extends ListView {
    BaseAdapter adapter;
    List<Object> data;

    public MusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other ListAdapter is still handed to the ListView, but this field becomes null, so
        // getAdapter() then returns null.
        this.adapter = adapter instanceof BaseAdapter ? (BaseAdapter) adapter : null;
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the adapter's item count; data stays null until setData is called.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}

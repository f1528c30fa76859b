/*
 * Lists live sessions and opens the player for the one tapped. initView sets up the RecyclerView
 * and adapter, then builds a LivePresenter wired to listCallback and playCallback and loads the
 * list at once. A row tap sends that row's LiveInfo to presenter.createLive, and playCallback
 * starts LivePlayerMainActivity with the returned play URL.
 */
package com.weldezo.anchor.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.live.LiveDetailView;
import app.live.LiveListView;
import app.live.LivePresenter;
import app.live.adapter.LiveAdapter;
import app.util.StatusBarUtils;
import com.hjq.toast.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.LiveInfo;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.liteav.demo.liveplayer.ui.LivePlayerMainActivity;

/**
 * 直播列表
 */
@PageConfig(toolbarTitle = R.string.activity_live_list, contentViewId = R.layout.activity_live_list, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class LiveListActivity extends ToolbarActivity {

    public RecyclerView recyclerView;
    public LiveAdapter adapter;
    public LivePresenter presenter;

    /**
     * Null responses are dropped; otherwise the response is logged under tagName, and on success
     * its rows go to the adapter, while on failure the server message is toasted.
     */
    public final LiveListView listCallback = new LiveListView() {
        @Override
        public void showLiveList(BaseListResponse<LiveInfo> liveList) {
            if (liveList == null) {
                return;
            }
            Log.e(tagName, liveList.toString());
            if (liveList.isSuccess()) {
                adapter.R(liveList.getRows());
            } else {
                ToastUtils.show(liveList.getMsg());
            }
        }

        @Override
        public void showError(String error) {
            ToastUtils.show(error);
        }
    };

    /**
     * createLive's answer to a tap: on success the player opens with the play URL, otherwise the
     * server message is shown.
     */
    public final LiveDetailView playCallback = new LiveDetailView() {
        @Override
        public void showLiveInfo(BaseResponse<LiveInfo> response) {
            if (response.isSuccess()) {
                startActivity(new Intent(LiveListActivity.this, LivePlayerMainActivity.class)
                        .putExtra("intent_url", response.getData().getLiveUrl()));
            } else {
                ToastUtils.show(response.getMsg());
            }
        }

        @Override
        public void showError(String error) {
            ToastUtils.show(error);
        }
    };


    @Override
    public void loadData() {

    }

    /**
     * Builds a fresh presenter on every call; initView calls it after initRecyclerView, so the
     * adapter already exists when listCallback runs.
     */
    public final void initPresenter() {
        presenter = new LivePresenter(this);
        presenter.setListView(listCallback);
        presenter.setDetailView(playCallback);
        presenter.initModels();
        presenter.loadLiveList();

    }

    /**
     * Items are LiveInfo rows. The click listener casts the tapped item back to LiveInfo and
     * passes it whole to createLive, whereas the detail screen sends only the stream name.
     */
    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveAdapter();
        adapter.O(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                LiveInfo info = (LiveInfo) adapter.getItem(position);
                presenter.createLive(info);
            }
        });
    }


    @Override
    public void initData2(Bundle extras) {

    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        initRecyclerView();
        initPresenter();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }
}

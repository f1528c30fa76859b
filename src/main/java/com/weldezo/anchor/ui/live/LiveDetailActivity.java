/*
 * Shows the details of one live session and lets the user either enter it in the player or cast it
 * to another screen. Each onResume asks LivePresenter for the live list; infoCallback keeps the
 * first row in liveInfo, and fillLiveDetail fills the views and calls updateEnterButton, which
 * sets the enter button from the session state and may start a 3-second refresh timer. The enter
 * tap and the toolbar's right button both end in presenter.createLive, and playCallback uses
 * playMode to pick the outcome: the cast device dialog after a right-button request, the player
 * otherwise.
 */
package com.weldezo.anchor.ui.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.base.ToolbarActivity;
import app.bluetooth.util.Logger;
import app.keyboard.KeyboardUtils;
import app.live.LiveDetailView;
import app.live.LiveListView;
import app.live.LivePresenter;
import app.cast.devicelist.CastDeviceListDialog;
import app.cast.devicelist.DeviceManager;
import app.cast.devicelist.PlayerManager;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.util.StatusBarUtils;
import com.hjq.toast.ToastUtils;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.LiveInfo;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.liteav.demo.liveplayer.ui.LivePlayerMainActivity;
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.demo.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播详情
 */
public class LiveDetailActivity extends ToolbarActivity implements View.OnClickListener {

    public ImageView backButton;
    public ImageView rightButton;
    public ImageView coverImage;
    public TextView nameText;
    public QMUIRoundButton enterButton;
    public TextView descriptionText;
    public TextView teacherText;
    public TextView timeText;
    public TextView countdownText;
    public RelativeLayout enterLayout;
    public RelativeLayout contentLayout;
    public QMUILinearLayout emptyLayout;
    public CastDeviceListDialog castDeviceDialog;

    /**
     * Created on the first onResume by initPresenter and reused on later resumes; the two
     * callbacks below receive its list and stream results.
     */
    public LivePresenter presenter;
    /**
     * First row of the latest list response; null until one arrives, and requestStream and
     * fillLiveDetail return early while it is.
     */
    public LiveInfo liveInfo;
    /**
     * Set by loadRoomList to the first room returned.
     */
    public RoomInfo roomInfo;
    /**
     * Timer and task are both replaced by startCountdown and both cancelled and nulled by
     * stopCountdown.
     */
    public Timer refreshTimer;
    public TimerTask refreshTask;

    /**
     * Set to 1 by requestStream and back to 0 once playCallback has shown the cast dialog; any
     * other value makes playCallback open the player.
     */
    public int playMode = 0;// 1: 由右上角按钮发起的请求
    /**
     * Set by an enter tap; the next list response consumes it through updateEnterButton and
     * resumePendingJoin, which call createLive only when the state is 1 or 2.
     */
    public boolean joinPending = false;

    /**
     * The list request serves as this screen's detail fetch: the loading view is dismissed, then
     * either the first row is shown or the layout is switched with applyLayoutState(true).
     */
    public final LiveListView infoCallback = new LiveListView() {
        @Override
        public void showLiveList(BaseListResponse<LiveInfo> resLiveList) {
            dismissLoading();
            if (resLiveList == null) {
                return;
            }
            if (resLiveList.isSuccess()) {
                if (resLiveList.isSuccess()) {
                    // A missing or empty row list is handled like a failure but without a toast.
                    if (resLiveList.getRows() != null && resLiveList.getRows().size() > 0) {
                        liveInfo = resLiveList.getRows().get(0);
                        fillLiveDetail();
                    } else {
                        applyLayoutState(true);
                    }
                } else {
                    applyLayoutState(true);
                    ToastUtils.show(resLiveList.getMsg());
                }
            } else {
                applyLayoutState(true);
                ToastUtils.show(resLiveList.getMsg());
            }
        }

        @Override
        public void showError(String info) {
            dismissLoading();
            applyLayoutState(true);
            ToastUtils.show(info);
        }
    };


    /**
     * Receives createLive's answer. Null data and code 1002 both show the empty-info message; any
     * other failure toasts the server message.
     */
    public final LiveDetailView playCallback = new LiveDetailView() {
        @Override
        public void showLiveInfo(BaseResponse<LiveInfo> resLiveInfo) {
            if (resLiveInfo == null) {
                return;

            }
            if (resLiveInfo.isSuccess()) {
                if (resLiveInfo.getData() == null) {
                    ToastUtils.show(R.string.live_info_empty);
                    return;
                }
                final String livePlayUrl = resLiveInfo.getData().getLiveUrl();
                // 右上角按钮发起的请求弹出投屏对话框，否则打开播放器
                if (playMode == 1) {
                    // playMode is cleared here so that later plain enter taps open the player
                    // instead of the dialog.
                    showProgressDialog(livePlayUrl);
                    playMode = 0;
                } else {
                    openLivePlayer(livePlayUrl);
                }
            } else if (resLiveInfo.getCode() == 1002) {
                ToastUtils.show(R.string.live_info_empty);
            } else {
                ToastUtils.show(resLiveInfo.getMsg());
            }
        }

        @Override
        public void showError(String info) {
            ToastUtils.show(info);
        }
    };

    /**
     * Starts the cast path: clears any pending enter so a later list response does not issue a
     * second createLive, marks playMode 1, and asks createLive with a LiveInfo carrying only the
     * stream name.
     */
    public final void requestStream() {
        if (liveInfo == null) {
            return;
        }
        joinPending = false;
        playMode = 1;
        LiveInfo bean = new LiveInfo();
        bean.setStreamName(liveInfo.getStreamName());
        presenter.createLive(bean);
    }

    @SuppressLint("SetTextI18n")
    public final void fillLiveDetail() {
        if (liveInfo == null) {
            return;
        }
        applyLayoutState(false);
        nameText.setText(liveInfo.getLiveName());
        teacherText.setText(liveInfo.getTeacher());
        StringBuilder timeBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(liveInfo.getStartTime())) {
            timeBuilder.append(liveInfo.getStartTime());
        }
        if (!TextUtils.isEmpty(liveInfo.getEndTime())) {
            timeBuilder.append("-");
            // A 19-character end time keeps characters 11 to 18, so for a value shaped yyyy-MM-dd
            // HH:mm:ss only HH:mm:ss follows the dash, giving start-time plus "-HH:mm:ss".
            if (liveInfo.getEndTime().length() == 19) {
                timeBuilder.append(liveInfo.getEndTime().substring(11, 19));
            } else {
                timeBuilder.append(liveInfo.getEndTime());
            }
        }
        timeText.setText(timeBuilder.toString());
        countdownText.setText("" + DateUtils.minutesBetween(liveInfo.getStartTime(), liveInfo.getEndTime()));
        descriptionText.setText(liveInfo.getDescription());
        ImageLoader.getInstance().displayInActivity(this, liveInfo.getLogo(), coverImage, R.mipmap.bg_exercise_aerobic);
        updateEnterButton();

        // The timer is only started while a not-yet-started session (state 1) has its start time
        // still in the future; updateEnterButton stops it once that time passes.
        if (liveInfo.getState() == 1) {
            long secondDiffer = DateUtils.secondsUntilNow(liveInfo.getStartTime());
            if (secondDiffer > 0) {
                startCountdown(); //开启定时器 定时刷新进入按钮状态
            }
        }
    }


    /**
     * Asks the shared MLVBLiveRoom for up to 20 rooms from offset 0; on error roomInfo keeps its
     * previous value.
     */
    public final void loadRoomList() {
        MLVBLiveRoom.sharedInstance(LiveDetailActivity.this).getRoomList(0, 20, new IMLVBLiveRoomListener.GetRoomListCallback() {
            @Override
            public void onSuccess(ArrayList<RoomInfo> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    roomInfo = arrayList.get(0);
                }
            }

            @Override
            public void onError(int errCode, String errInfo) {

            }
        });
    }

    /**
     * Wiring happens only on the first call, so resuming the screen reuses the presenter and just
     * reloads the list with the loading view shown.
     */
    public final void initPresenter() {
        if (presenter == null) {
            presenter = new LivePresenter(this);
            presenter.setListView(infoCallback);
            presenter.setDetailView(playCallback);
            presenter.initModels();
        }
        showLoading();
        presenter.loadLiveList();
    }

    // 恢复待处理的进房流程
    public final void resumePendingJoin() {
        // Clearing the flag after the call means the timer's repeated updateEnterButton runs issue
        // at most one createLive per tap.
        if (joinPending) {
            LiveInfo bean = new LiveInfo();
            bean.setStreamName(liveInfo.getStreamName());
            presenter.createLive(bean);
            joinPending = false;
        }
    }

    /**
     * Besides enabling the button, this recolours it and shows the enter layout only when enabled,
     * so a disabled state hides the whole entry row.
     */
    public final void setEnterEnabled(boolean enable) {
        enterButton.setEnabled(enable);
        enterButton.setBackgroundColor(getResources().getColor(enable ? R.color.app_green : R.color.btn_gray_default));
        enterButton.setTextColor(getResources().getColor(enable ? R.color.white : R.color.login_btn_text_color_default));
        enterLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * true makes contentLayout visible and emptyLayout invisible, false does the reverse; both use
     * INVISIBLE rather than GONE, so the hidden layout keeps its space.
     */
    public final void applyLayoutState(boolean empty) {
        contentLayout.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        emptyLayout.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    public final void showProgressDialog(String text) {
        // The dialog is created once with the first URL; later calls only re-show that instance,
        // so a different URL passed here does not reach it.
        if (castDeviceDialog == null) {
            castDeviceDialog = new CastDeviceListDialog(this, text);
        }
        if (!castDeviceDialog.isShowing()) {
            castDeviceDialog.show();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData2(Bundle extras) {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.toolbar_left:
                finish();
                break;
            case com.tencent.liteav.demo.liveplayer.R.id.toolbar_right:
                // Casting needs storage and both location permissions; if any is missing all three
                // are requested with code 100, and the flow continues in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    //进入到这里代表没有权限.
                    ActivityCompat.requestPermissions(LiveDetailActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 100);
                    return;
                } else {
                    requestStream();
                }
                break;
            case R.id.layout_enter:
            case R.id.tv_enter:
                // Entering reloads the list instead of calling createLive directly, so the session
                // state is read again before resumePendingJoin decides.
                joinPending = true;
                presenter.loadLiveList();
                break;
        }
    }

    @Override
    public void initView() {
        coverImage = findViewById(R.id.img_logo);
        nameText = findViewById(R.id.live_name);
        descriptionText = findViewById(R.id.tv_desc);
        teacherText = findViewById(R.id.tv_teacher);
        timeText = findViewById(R.id.tv_time);
        enterButton = findViewById(R.id.tv_enter);
        countdownText = findViewById(R.id.tv_timetogo);
        enterLayout = findViewById(R.id.layout_enter);
        backButton = findViewById(R.id.toolbar_left);
        emptyLayout = findViewById(R.id.defaultMessageLayout);
        contentLayout = findViewById(R.id.layout_content);
        rightButton = findViewById(com.tencent.liteav.demo.liveplayer.R.id.toolbar_right);
    }

    @Override
    public void initListener() {
        enterButton.setOnClickListener(this);
        enterLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        StatusBarUtils.setTranslucentStatus(this);
        // Views are bound before initListener needs them; data loading waits for onResume.
        initView();
        initListener();
        setupToolbarTitle();
        loadRoomList();
    }

    @Override
    public void onDestroy() {
        // Presenter subscriptions and the refresh timer are stopped before teardown, and Lelink
        // cast playback is stopped after it.
        presenter.clearSubscriptions();
        stopCountdown();
        super.onDestroy();
        LelinkSourceSDK.getInstance().stopPlay();
        // The cast dialog's listeners leave the cast singletons with the screen.
        if (castDeviceDialog != null) {
            DeviceManager.getInstance().removeBrowseListener(castDeviceDialog.mBrowseListener);
            PlayerManager.getInstance().removePushListener(castDeviceDialog.mPushListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public final void updateEnterButton() {
        // In state 1, once secondsUntilNow reaches 0 or less the timer stops and entry is enabled;
        // a start 90 s away shows 未开始, disabled, for about 30 ticks of 3 s. State 2 always
        // enables. State 3 and any other state disable, and only 3 is relabelled.
        if (liveInfo.getState() == 1) { //按开始时间判断能否进入
            long secondDiffer = DateUtils.secondsUntilNow(liveInfo.getStartTime());
            if (secondDiffer <= 0) { //时间到了 进入直播间
                stopCountdown();
                enterButton.setText("进入直播间");
                setEnterEnabled(true);
            } else {
                enterButton.setText("未开始");
                setEnterEnabled(false);
            }
            // Runs whether or not the start time has passed, so a pending enter in state 1 still
            // calls createLive.
            resumePendingJoin();
        } else if (liveInfo.getState() == 2) { //直播中
            enterButton.setText("直播中");
            setEnterEnabled(true);
            resumePendingJoin();

        } else {
            if (liveInfo.getState() == 3) {//已结束
                enterButton.setText("已结束");
            }
            setEnterEnabled(false);
        }

        Log.e("chengh", String.format("距离直播开始: %d 秒", DateUtils.secondsUntilNow(liveInfo.getStartTime())));
    }

    public final void openLivePlayer(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(R.string.live_info_empty);
            return;
        }
        startPlayerActivity(url, false);
    }

    /**
     * The URL goes in extra intent_url; watch adds TYPE 2, and openLivePlayer always passes false.
     */
    public final void startPlayerActivity(String url, boolean watch) {
        Intent intent = new Intent(LiveDetailActivity.this, LivePlayerMainActivity.class);
        if (watch) {
            intent.putExtra("TYPE", 2);
        }
        intent.putExtra("intent_url", url);
        startActivity(intent);
    }

    /**
     * Cancels any running timer and task before making new ones, so repeated list responses never
     * stack timers. The task first runs after 100 ms and then every 3000 ms, each time posting
     * updateEnterButton to the UI thread, because Timer runs its tasks on its own thread.
     */
    public synchronized void startCountdown() {

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> updateEnterButton());
            }
        };
        if (refreshTimer != null) {
            refreshTimer.schedule(refreshTask, 100, 3000);
        }
    }

    public final void stopCountdown() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, storage, is checked; a denial or an empty result closes the
        // screen.
        if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestStream();
        } else {
            Logger.warn(tagName, "onRequestPermissionsResult ignore ", null);
            finish();
        }
    }
}

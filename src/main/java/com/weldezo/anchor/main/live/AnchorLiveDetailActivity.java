/*
 * Shows one live session to its anchor and lets them start pushing the stream. On each resume the
 * presenter is asked for the live list, and the list callback fills the screen from the first row
 * and sets the action button from the session state. While the end time is still ahead, that
 * callback keeps scheduling new requests every POLL_TIME. When the button is tapped in state 1 or
 * 2, the presenter is asked to update the live by stream name. A successful status callback then
 * opens CameraPushMainActivity with the returned push URL, and tapping emptyView opens
 * LiveUpdataActivity with the session's fields.
 */
package com.weldezo.anchor.main.live;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.live.LiveListView;
import app.live.LivePresenter;
import app.live.LiveStatusView;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.util.StatusBarUtils;
import app.util.TimestampUtil;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.LiveInfo;
import com.weldezo.anchor.ui.updata.LiveUpdataActivity;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.liteav.demo.livepusher.camerapush.ui.CameraPushMainActivity;
import com.tencent.liteav.demo.livepusher.camerapush.ui.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AnchorLiveDetailActivity extends ToolbarActivity implements View.OnClickListener {
    private ImageView logoImage;
    private TextView titleView, descriptionView, teacherView, timeView, durationView;
    private QMUIRoundButton actionButton;

    /**
     * Created in initView, and dismissed by both updateView and showEmptyState. No presenter
     * callback may arrive before initView runs, which onCreate's order guarantees.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Despite its name, emptyView is shown together with the content and hidden in the empty
     * state. Its click handler opens the edit screen.
     */
    private ImageView backButton, emptyView;

    private QMUILinearLayout contentLayout;
    private RelativeLayout loadingLayout;

    private LivePresenter presenter;
    private final Handler pollHandler = new Handler();
    /**
     * Null until the first successful load. Afterwards 1 or 2 means the stream can be started and
     * 3 means ended. The value comes from the server, or is forced to 3 once the end time has
     * passed.
     */
    private Integer liveState;
    /**
     * Holds the first row of the latest successful list response. onClick reads its stream name.
     */
    private LiveInfo liveInfo;


    /**
     * Serves both the first load in onResume and every later poll, so each response refreshes the
     * views and decides whether to poll again.
     */
    private final LiveListView liveInfoCallback = new LiveListView() {
        @Override
        public void showError(String message) {
            // A failed request leaves the screen in its empty layout and shows the message as a
            // toast.
            showEmptyState();
            ToastUtils.show(message);
        }

        @Override
        public void showLiveList(final BaseListResponse<LiveInfo> response) {
            // A null response is ignored, so the loading dialog stays up and no further poll is
            // scheduled.
            if (response == null) {
                return;
            }
            if (response.isSuccess() && response.isSuccess()) {
                // Only the first row is used. An empty or null row list falls through to the empty
                // state.
                if (response.getRows() != null && response.getRows().size() > 0) {

                    liveInfo = response.getRows().get(0);
                    try {
                        updateView(liveInfo);
                        // 轮询直播状态数据，直到直播结束
                        try {
                            // The converted end time is compared with System.currentTimeMillis, so
                            // it must be in milliseconds. A parse failure here skips both the next
                            // poll and the click listener below.
                            long endTime = Long.parseLong(TimestampUtil.dateToTimestamp(liveInfo.getEndTime()));
                            long curTime = System.currentTimeMillis();
                            // Each poll reloads and re-requests, which comes back into this
                            // callback and schedules the next one. The chain ends once the current
                            // time passes the end time. The poll handler is created with the
                            // activity, and its pending polls are removed when the screen stops.
                            if (curTime < endTime)
                                pollHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.loadLiveList();
                                        presenter.setListView(liveInfoCallback);
                                    }
                                }, Constants.POLL_TIME);
                            else {
                                // 直播已经结束了 按钮置灰
                                liveState = 3;
                                actionButton.setText("已结束");
                                actionButton.setBackgroundColor(getResources().getColor(R.color.grey_hint_txt));
                            }
                            // The listener is set again on every successful poll and captures that
                            // response, so the edit screen always gets the latest first row.
                            emptyView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(AnchorLiveDetailActivity.this, LiveUpdataActivity.class);
                                    intent.putExtra("streamName", response.getRows().get(0).getStreamName());
                                    intent.putExtra("etTheme", response.getRows().get(0).getLiveName());
                                    intent.putExtra("etStartTime", response.getRows().get(0).getStartTime());
                                    intent.putExtra("etEndTime", response.getRows().get(0).getEndTime());
                                    intent.putExtra("etDescribe", response.getRows().get(0).getDescription());
                                    intent.putExtra("etTeacher", response.getRows().get(0).getTeacher());
                                    intent.putExtra("txState", response.getRows().get(0).getState());
                                    // Concatenating with an empty string turns a null logo into
                                    // the text "null" rather than passing null.
                                    intent.putExtra("logo",""+ response.getRows().get(0).getLogo());
                                    startActivity(intent);


                                }
                            });
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 空列表
                    showEmptyState();
                }
            } else {
                // 出错 展示失败界面
                showEmptyState();
                ToastUtils.show(response.getMsg());
            }
        }
    };

    /**
     * On API 23 and above, this collects each of storage write, camera, audio and phone state that
     * is not yet granted, and asks for all of them in one request with code 100. Example: with
     * camera and audio already granted, a two-item request is sent and false is returned. The
     * method returns true when nothing is missing or on older versions.
     */
    private boolean requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mRequestPermissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                mRequestPermissionList.add(permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                mRequestPermissionList.add(permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                mRequestPermissionList.add(permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(this, permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                mRequestPermissionList.add(permission.READ_PHONE_STATE);
            }
            if (mRequestPermissionList.size() != 0) {
                ActivityCompat.requestPermissions(
                        this, mRequestPermissionList.toArray(new String[0]), 100);
                return false;
            }
        }
        return true;
    }

    private void updateView(LiveInfo liveInfo) throws ParseException {
        // Dismissing first means the dialog closes even when the method returns early on null
        // input.
        loadingDialog.dismiss();

        //设置直播按钮状态
        if (liveInfo == null){
            return;
        }
        this.liveState = liveInfo.getState();
        // States other than 1, 2 and 3 leave the button as it was.
        switch (liveState) {
            case 1:
            case 2:
                actionButton.setText("开始直播");
                actionButton.setBackgroundColor(getResources().getColor(R.color.app_green));
                break;
            case 3:
                actionButton.setText("已结束");
                actionButton.setBackgroundColor(getResources().getColor(R.color.grey_hint_txt));
                break;

        }


        LiveInfo info = liveInfo;


        if (info == null) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        titleView.setText(info.getLiveName());
        teacherView.setText(info.getTeacher());
        // The text is built as start, then a dash, then end. A 19-character end value contributes
        // only its characters 11 to 18 (the last eight), while any other length is appended whole.
        // If the start is empty, the text begins with the dash.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(info.getStartTime())) {
            sb.append(info.getStartTime());
        }
        if (!TextUtils.isEmpty(info.getEndTime())) {
            sb.append("-");
            sb.append(info.getEndTime().length() == 19 ? info.getEndTime().substring(11, 19) : info.getEndTime());
        }
        timeView.setText(sb.toString());
        // The minute count is turned into a string by concatenation before display.
        durationView.setText(DateUtils.minutesBetween(info.getStartTime(), info.getEndTime()) + "");
        descriptionView.setText(info.getDescription());

        // The mipmap resource is passed as the fallback image for the logo.
        ImageLoader.getInstance().displayInActivity(this, info.getLogo(), logoImage, R.mipmap.bg_exercise_aerobic);

    }

    /**
     * The status callback is registered once here. The list callback is set again on each resume
     * and each poll.
     */
    private void initPresenter() {
        presenter = new LivePresenter(this);
        presenter.setStatusView(pushUrlCallback);

        presenter.initModels();
    }

    /**
     * Showing the loading layout and hiding the content and emptyView makes the action button and
     * the edit click unreachable until a load succeeds.
     */
    private void showEmptyState() {
        loadingDialog.dismiss();
        emptyView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Handles the response carrying the push URL. Only a successful response leads on to the push
     * screen.
     */
    private final LiveStatusView pushUrlCallback = new LiveStatusView() {
        @Override
        public void showError(String message) {
            ToastUtils.show(message);
        }

        @Override
        public void showLiveInfo(BaseResponse<LiveInfo> response) {
            if (response == null) {
                return;
            }
            if (response.isSuccess()) {
                //获取直播推流地址
                String livePushUrl = response.getData().getPushUrl();
                //开始推流
                startPush(livePushUrl);
                Log.e("---livePushUrl", "onSuccess");
            } else {
                ToastUtils.show(response.getMsg());
            }
        }

    };


    /**
     * 开启推流界面
     *
     * @param pushUrl       推流地址url
     */
    public void startPush(String pushUrl) {
        // A null or empty URL stops here with a toast, and no screen is opened.
        if (TextUtils.isEmpty(pushUrl)) {
            ToastUtils.show(R.string.push_url_empty);
            return;
        }
        // Only the push URL is supplied. The four play URLs are passed as empty strings.
        openPushActivity(pushUrl, "", "", "", "");
    }

    /**
     * 跳转至推流页面
     *
     * @param pushUrl       推流地址url
     * @param playRtmpUrl   播放地址url(RTMP)
     * @param playFlvUrl    播放地址url(HTTP-FLV)
     * @param playHlsUrl    播放地址url(HLS)
     * @param playAccUrl    播放地址url(ACC)
     */
    private void openPushActivity(String pushUrl, String playRtmpUrl, String playFlvUrl,
                                  String playHlsUrl, String playAccUrl) {
        // Each URL goes under its own intent_url_* extra key, so the keys here fix what the push
        // screen receives.
        Intent intent = new Intent(this, CameraPushMainActivity.class);
        intent.putExtra("intent_url_push", pushUrl);
        intent.putExtra("intent_url_play_rtmp", playRtmpUrl);
        intent.putExtra("intent_url_play_flv", playFlvUrl);
        intent.putExtra("intent_url_play_hls", playHlsUrl);
        intent.putExtra("intent_url_play_acc", playAccUrl);
        startActivity(intent);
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
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this,view);
    }

    @Override
    public void initView() {
        StatusBarUtils.setTranslucentStatus(this);
        logoImage = findViewById(R.id.iv_logo);
        titleView = findViewById(R.id.tv_title);
        descriptionView = findViewById(R.id.tv_description);
        teacherView = findViewById(R.id.tv_tutor);
        timeView = findViewById(R.id.tv_live_time);
        actionButton = findViewById(R.id.btn_action);
        durationView = findViewById(R.id.tv_live_duration);
        RelativeLayout backLayout = findViewById(R.id.rl_back);
        backButton = findViewById(R.id.iv_back);
        contentLayout = findViewById(R.id.ll_content);
        loadingLayout = findViewById(R.id.rl_loading_layout);
        emptyView = findViewById(R.id.iv_empty);
        // The dialog is shown as soon as the views exist and stays up until a list response
        // updates or empties the screen.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void loadData() {

    }


    @Override
    public void initListener() {
        actionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData2(Bundle extras) {

    }

    /**
     * Always allows swipe-back on this screen.
     */
    public boolean canSwipeBack() {
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action:
                // This relies on updateView having set liveState. Before the first successful load
                // it is null, but the button sits in ll_content, which showEmptyState hides.
                if (liveState == 1 || liveState == 2) {
                    //开始直播时，拉取推流地址,进入直播
                    LiveInfo liveInfo = new LiveInfo();
                    // Only the stream name is copied into a fresh LiveInfo for the update request.
                    // Without a stored stream name, the tap does nothing and shows no message.
                    if (this.liveInfo != null && this.liveInfo.getStreamName() != null) {
                        liveInfo.setStreamName(this.liveInfo.getStreamName());
                        presenter.updateLive(liveInfo);
                    }
                } else {
                    ToastUtils.show("直播已结束");
                }
                break;
            // The back icon simply finishes the activity.
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Views must exist before listeners and the presenter are set up, because the callbacks touch
     * them. The first data request comes later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_live_detail);
        initView();
        initListener();
        setupBackButton();
        initPresenter();
        requestPermissions();
    }

    @Override
    public void onDestroy() {
        // Dropping queued polls here keeps a pending runnable from reaching the presenter after
        // the activity is gone.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        pollHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first, starts a fresh load. Because onStop cleared queued
        // polls, this request restarts the polling chain after the screen returns.
        presenter.loadLiveList();
        presenter.setListView(liveInfoCallback);
    }

}

/*
 * Shows a non-cancelable dialog that lists screen-casting receivers found by the Lelink SDK and
 * pushes the dialog's video URL to the receiver the user confirms. onCreate sizes the window,
 * builds the list and registers the browse and playback listeners with DeviceManager and
 * PlayerManager. onStart restores the last chosen device and starts SDK browsing plus a network
 * broadcast receiver; onStop stops and unregisters both. Discovery results flow through
 * mBrowseListener into the adapter, and playback callbacks keep mPlaying current. The OK button
 * reads the adapter's selection, skips it if that device is already playing, and otherwise starts
 * playback and closes the dialog.
 */
package app.cast.devicelist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;

import app.bluetooth.util.Logger;
import com.luck.picture.lib.tools.ScreenUtils;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.BrowserConfigBean;
import com.hpplay.sdk.source.bean.MediaAssetBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.weldezo.anchor.WeldezoApp;
import com.weldezo.anchor.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class CastDeviceListDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public String videoUrl;
    public String tag = "CastDeviceListDialog";
    /**
     * Device last pushed to or reported by the SDK; onClick compares it with the adapter's
     * selection to avoid re-pushing to a device that is already playing. It is replaced by a new,
     * empty LelinkServiceInfo in onCreate and after a push error.
     */
    public LelinkServiceInfo mSelectInfo;
    /**
     * True from onLoading or onStart until onPause, onStop or onCompletion; onError leaves it
     * unchanged.
     */
    public boolean mPlaying = false;
    public RecyclerView mRecycler;
    public DeviceListAdapter mListAdapter;
    public QMUIRoundButton mCancelBtn;
    public QMUIRoundButton mOkBtn;
    /**
     * Created in startBrowsing and set back to null once unregistered in onStop, so onStop only
     * unregisters a receiver it still holds.
     */
    public DeviceBrowseReceiver mBrowseReceiver;

    public CastDeviceListDialog(Context context, String videoUrl) {
        super(context,  R.style.QMUI_Dialog);
        this.context = context;
        this.videoUrl = videoUrl;
    }

    /**
     * Playback callbacks, registered through PlayerManager in initViews; each state change logs,
     * shows a toast and updates mPlaying, which onClick reads to decide whether a push is needed.
     */
    public final ILelinkPlayerListener mPushListener = new ILelinkPlayerListener() {
        @Override
        public void onCompletion() {
            String hint = "播放完成";
            Logger.info(tag, "mPushListener onCompletion");
            ToastUtils.show(hint);
            mPlaying = false;
        }

        @Override
        public void onSeekComplete(int i) {
        }

        @Override
        public void onLoading() {
            String hint = "开始加载";
            Logger.info(tag, "mPushListener onLoading");
            ToastUtils.show(hint);
            mPlaying = true;
        }

        @Override
        public void onStart() {
            String hint = "开始播放";
            Logger.info(tag, "mPushListener onStart");
            ToastUtils.show(hint);
            mPlaying = true;
        }

        @Override
        public void onPause() {
            String hint = "暂停播放";
            Logger.info(tag, "mPushListener onPause");
            ToastUtils.show(hint);
            mPlaying = false;
        }

        @Override
        public void onStop() {
            String hint = "播放停止";
            Logger.info(tag, "mPushListener onStop");
            ToastUtils.show(hint);
            mPlaying = false;
        }

        @Override
        public void onError(int type, int errorCode) {
            // Maps known error codes to a toast message; codes -2 and 0 share the authentication
            // message, and any code not listed gets the generic unknown-error text.
            String hint = null;
            if (errorCode == -2 || errorCode == 0) {// SDK授权失败
                hint = "SDK认证失败";
            } else if (errorCode == 210004) { // 接收端不在线
                hint = "接收端不在线";
            } else if (errorCode == 210011) {
                hint = "网络通讯异常";
            } else if (errorCode == 211026) {//输入密码
                hint = "请输入密码";
            } else {
                hint = "未知异常";
            }
            if (TextUtils.isEmpty(hint)) {
                hint = "推送 onError " + type + "/" + errorCode;
            }
            Logger.info(tag, "mPushListener onError:" + hint);
            ToastUtils.show(hint);
            // After any error the next OK press is compared against an empty device rather than
            // the one that failed.
            mSelectInfo = new LelinkServiceInfo();
        }

        @Override
        public void onInfo(int what, int extra) {
            Logger.info(tag, "mPushListener onInfo:" + what + "/" + extra);
        }

        @Override
        public void onInfo(int what, String extra) {
            Logger.info(tag, "mPushListener onInfo:" + what + "/" + extra);
            // Only info code 16 reaches the user, with its string extra shown as the current rate;
            // every other code is just logged.
            if (what == 16) {
                String info = "当前倍率是:" + extra;
                ToastUtils.show(info);
            }
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
        }

        @Override
        public void onVolumeChanged(float percent) {
        }
    };

    /**
     * Given to the adapter because selectDevice and setDevices call their data listener without a
     * null check; the flag passed in is not used here.
     */
    public final DeviceListAdapter.OnDataChangedListener mListener = new DeviceListAdapter.OnDataChangedListener() {
        @Override
        public void onDataChanged(boolean select ) {
        }
    };

    /**
     * Discovery callbacks shared by DeviceManager and by the DeviceBrowseReceiver created in
     * startBrowsing.
     */
    public final DeviceBrowseListener mBrowseListener = new DeviceBrowseListener() {
        @Override
        public void onBrowseStarted() {
        }

        @Override
        public void onBindSuccess() {
            Logger.debug("chengh", "====== onBindSuccess ====");
        }

        @Override
        public void onDevicesUpdated(List<LelinkServiceInfo> infos) {
            // The adapter is not touched here directly; the list is handed to bindUpdateDevices,
            // which posts the update.
            bindUpdateDevices(infos);
        }

        @Override
        public void onDeviceUpdated(LelinkServiceInfo info) {
            // Only the remembered device changes; the highlighted row in the list is left as it
            // is.
            mSelectInfo = info;// 设置当前选择的设备
        }
    };

    /**
     * Tapping a row only highlights it in the adapter; mSelectInfo and playback change only when
     * OK is pressed.
     */
    private void onDeviceSelected(int position, LelinkServiceInfo lselectInfo) {
        mListAdapter.selectDevice(lselectInfo);// 加载设备列表显示
    }

    /**
     * 用于在线程中更新设备列表，保证执行在主线程
     *
     * @param infos：获取剩余设备列表
     */
    public final void bindUpdateDevices(List<LelinkServiceInfo> infos) {
        WeldezoApp.postToMainThread(() -> updateDevices(infos));
    }

    /**
     * 更新设备列表
     *
     * @param infos：获取剩余设备列表
     */
    private void updateDevices(List<LelinkServiceInfo> infos) {
        mListAdapter.setDevices(infos);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Both buttons share this handler. The early returns in the OK case (nothing selected, or
        // the same device already playing) leave the dialog open, while a started push falls
        // through into the cancel case.
        switch (v.getId()) {
            case R.id.anchor_ok: {
                LelinkServiceInfo info = mListAdapter.getSelectedInfo();//获取选择的设备
                if (info == null) {// 无选中无操作
                    return;
                }
                if (mSelectInfo != null) {
                    Logger.debug("chengh", "====== mSelectInfo.equals(info) ===="+ mSelectInfo.equals(info));
                }
                // Both conditions matter: the same device while paused or stopped is pushed again.
                if (mSelectInfo != null && mSelectInfo.equals(info) && mPlaying) {
                    // 如果当前是在播放直接返回
                    return;
                }
                mSelectInfo = info;//播放当前选中的设备
                // Stored in the DeviceManager singleton so onStart can restore it when the dialog
                // is shown again.
                DeviceManager.getInstance().setSelected(info);
                playUrl(info);
            }
            // 开始播放后继续执行关闭对话框
            case R.id.anchor_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_list);

        // The height is half the display height in pixels, for example a 2400 px display gives a
        // 1200 px dialog, and lp.y offsets the window by 5 dp converted through ScreenUtils.
        WindowManager windowManager = getWindow().getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.y = ScreenUtils.dip2px(context, 5);// 向上距离
        lp.height = point.y / 2;//高度为屏幕一半
        getWindow().setAttributes(lp);

        // The dialog can only be closed through its buttons, because back presses and outside
        // touches are disabled.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Starts as an empty device until onStart replaces it with DeviceManager's stored
        // selection.
        mSelectInfo = new LelinkServiceInfo();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("chengh", "------- onStart -----");

        // onCreate runs before the first onStart, so mListAdapter is normally set here.
        // selectDevice also adds the stored device to the list if browsing has not reported it
        // yet, so it is visible right away.
        mSelectInfo = DeviceManager.getInstance().getSelected();// 中转单例选择的设备
        // 聚焦显示选择的设备
        if (mSelectInfo != null && mListAdapter != null) {
            mListAdapter.selectDevice(mSelectInfo);
        }
        // Browsing and the receiver are started on every onStart and torn down in onStop, keeping
        // the registration paired.
        startBrowsing();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("chengh", "------- onStop -----");
        LelinkSourceSDK.getInstance().stopBrowse();
        // 注销网络接入广播
        if (mBrowseReceiver != null) {
            getContext().unregisterReceiver(mBrowseReceiver);
            mBrowseReceiver = null;
        }
    }

    /**
     * 初始化配置
     */
    public final void initViews() {
        mRecycler = findViewById(R.id.anchor_recycler);
        mCancelBtn = findViewById(R.id.anchor_cancel);
        mOkBtn = findViewById(R.id.anchor_ok);

        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        // The adapter inflates rows with the application context. Its data listener must be set
        // before any selectDevice or setDevices call, since both invoke it unconditionally.
        mListAdapter = new DeviceListAdapter(getContext().getApplicationContext());
        mListAdapter.setDataListener(mListener);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mListAdapter);

        mListAdapter.setOnDeviceClickListener((index, info) -> onDeviceSelected(index, info));

        DeviceManager.getInstance().addBrowseListener(mBrowseListener);
        PlayerManager.getInstance().addPushListener(mPushListener);
    }

    /**
     * 通过SDK实现内部自动搜索设备列表
     */
    public final void startBrowsing() {
        // The receiver listens for Wi-Fi hotspot state and connectivity changes and is handed the
        // same mBrowseListener that the SDK results feed.
        mBrowseReceiver = new DeviceBrowseReceiver();
        mBrowseReceiver.setListener(mBrowseListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mBrowseReceiver, intentFilter);

        // All four discovery flags set here are enabled.
        BrowserConfigBean optBrowseConfig = new BrowserConfigBean();
        optBrowseConfig.useLelink = true; // 开启or关闭乐联协议

        optBrowseConfig.useDlna = true; // 开启or关闭Dlna协议

        optBrowseConfig.useBLE = true; // 开启or关闭BlueTooth扫描

        optBrowseConfig.useSonic = true;

        LelinkSourceSDK.getInstance().startBrowse(optBrowseConfig);
    }


    /**
     * 开始播放网络视频
     * url 视频播放的网络地址
     * type 视频播放协议类型 LelinkPlayerInfo.TYPE_*
     * info 等待播放的服务信息
     */
    public final void playMedia(String url, int type, LelinkServiceInfo info) {
        // Builds the push request from the URL, protocol type and target device. The media asset
        // is a new MediaAssetBean, so the logged duration is whatever that bean starts with.
        LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
        playerInfo.setUrl(url);
        playerInfo.setType(type);
        playerInfo.setUrl(url);
        MediaAssetBean asset = new MediaAssetBean();
        Logger.info(tag, "startPlay duration:" + asset.getDuration());
        playerInfo.setMediaAsset(asset);
        playerInfo.setLelinkServiceInfo(info);
        // 可选择消息需要投放的接收器
        LelinkSourceSDK.getInstance().startPlayMedia(playerInfo);
    }


    /**
     * 开始投屏原生的网络链接url
     */
    public final void playUrl(LelinkServiceInfo info) {
        // Guards against a null device with a toast instead of a push.
        if (info == null) {
            ToastUtils.show("请选择接设备");
            return;
        }
        String url = videoUrl;
        Logger.info(tag, "start play url:" + url + " type:" + "NetVideo");
        // Always pushes the URL given to the constructor, passing 102 as the protocol type to
        // playMedia.
        playMedia(url, 102, info);//播放网络视频
    }
}

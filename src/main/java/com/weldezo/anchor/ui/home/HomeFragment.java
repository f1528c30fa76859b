/*
 * Shows the home screen: it inflates the layout, binds its views, then starts the ad, daily
 * health-data, user-info and version requests through three presenters. Results come back through
 * the anonymous listener fields. Ads are cached in CacheManager and daily data in MMKV, and each
 * is drawn from its cache before the network answers. onResume reuses today's cached daily data or
 * asks for it again. onStop pauses the banner that onResume started. Clicks on the ten buttons and
 * tiles either toast or open an activity.
 */
package com.weldezo.anchor.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.hjq.toast.ToastUtils;
import app.base.SimpleEventFragment;
import app.home.ad.AdInfoView;
import app.anchor.mvp.BiochemistryView;
import app.anchor.presenter.UserInfoView;
import app.anchor.presenter.VersionView;
import app.util.CacheManager;
import app.util.DateUtils;
import app.util.ToastUtil;
import app.home.HomeViewModel;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.mvp.HealthDataPresenter;
import app.home.ad.AdInfoPresenter;
import app.update.ui.AppUpdateManager;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.AcDailyDataInfo;
import com.weldezo.anchor.bean.AdInfoData;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.KxVersionUploadBean;
import com.weldezo.anchor.common.BigButtonWithImage;
import com.weldezo.anchor.ui.heath.PrescriptionMyActivity;
import com.weldezo.anchor.ui.home.homebanner.KXBannerView;
import com.weldezo.anchor.ui.live.LiveDetailActivity;
import com.weldezo.anchor.ui.person.healthplan.activity.HealthPlanActivity;
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.demo.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The fragment is itself the click listener for all ten clickable views, so every tap is handled
 * by the single onClick switch below.
 */
public class HomeFragment extends SimpleEventFragment implements View.OnClickListener {

    /**
     * Of the six big buttons, the three "coming soon" ones only show a toast, and the other three
     * open activities.
     */
    public BigButtonWithImage comingSoonButtonTop;
    public BigButtonWithImage healthRecordsButton;
    public BigButtonWithImage prescriptionButton;
    public BigButtonWithImage liveButton;
    public BigButtonWithImage comingSoonButtonLeft;
    public BigButtonWithImage comingSoonButtonRight;
    /**
     * The four metric tiles all open HealthPlanActivity and differ only in the "type" extra they
     * pass.
     */
    public LinearLayout fastingGlucoseLayout;
    public LinearLayout midMorningPulseLayout;
    public LinearLayout pulseOxygenLayout;
    public LinearLayout bloodPressureLayout;
    /**
     * These texts are written only by showDailyData, which puts a zero placeholder in place of
     * each missing value.
     */
    public TextView glucoseText;
    public TextView pulseText;
    public TextView pulseOxygenText;
    public TextView bloodPressureText;
    public KXBannerView bannerView;

    /**
     * Static, so it is shared by every instance; initManagers sets it and onDestroyView clears it.
     */
    public static AdInfoPresenter adManager;

    /**
     * Static like adManager; onResume calls it again whenever today's daily data isn't cached.
     */
    public static HealthDataPresenter biochemRequester;

    /**
     * A single presenter drives the user-info, profile, live-room login and version-check
     * requests, each reporting to its own listener field.
     */
    public AnchorPresenter healthDataLoader;

    /**
     * Holds the last version response, which is passed on to downloadUpdate.
     */
    public KxVersionUploadBean mVersionInfo;
    /**
     * Set to true by showBannerView, so once the banner has been drawn (even from cache) later ad
     * results update only the cache.
     */
    public boolean isBannerUpdate = false;


    @Override
    public View createView() {
        HomeViewModel homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        // Inflated with a null parent, so layout params on the XML root aren't applied at this
        // point.
        View root = getLayoutInflater().inflate(R.layout.fragment_home, null);
        // bindViews also runs initManagers, so all network requests start while the view is being
        // created.
        bindViews(root);
        Log.e("rroeh", "HomeAnchorFragment");
        return root;
    }

    /**
     * model 1 shows the update dialog and model 2 the optional-update dialog; any other value does
     * nothing. If storage write permission is missing, it only requests it with code 102, and no
     * dialog is shown on this call.
     */
    public final void downloadUpdate(KxVersionUploadBean bean, int model) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        } else if (model == 2) {
            //选择升级
            AppUpdateManager appUpdateManager = new AppUpdateManager(getContext());
            appUpdateManager.showOptionalUpdateDialog(bean);
        } else if (model == 1) {
            AppUpdateManager appUpdateManager = new AppUpdateManager(getContext());
            appUpdateManager.showUpdateDialog(bean);
        }
    }

    /**
     * Draws cached ads first, then creates each presenter. Every listener is attached before its
     * load call, so a result that returns quickly still finds its listener.
     */
    public final void initManagers() {
        // The instanceof test skips a null or wrongly typed cache entry; a matching entry also
        // sets isBannerUpdate through showBannerView.
        Object cachedObject =  CacheManager.getInstance(getContext()).get("ad_cache_key");
        if (cachedObject instanceof AdInfoData) {
            showBannerView(((AdInfoData) cachedObject).getData());
        }
        adManager = new AdInfoPresenter(getContext());
        adManager.initModels();
        adManager.setView(adListener);
        adManager.loadAdInfo();

        biochemRequester = new HealthDataPresenter(getContext());
        biochemRequester.init();
        biochemRequester.setBiochemistryView(biochemListener);
        biochemRequester.getDailyBiochemistry();

        healthDataLoader = new AnchorPresenter(getContext());
        healthDataLoader.initialize();
        healthDataLoader.setVersionView(versionListener);
        healthDataLoader.setUserInfoView(userInfoListener);
        // loginListener receives user data here, and its onSuccess logs the user into the live
        // room.
        healthDataLoader.setPickerView(loginListener);
        
        // 加载用户信息
        healthDataLoader.loadUserInfo();
        
        // 加载资料信息
        healthDataLoader.loadProfile();

        // The flag defaults to true when it was never stored and is saved as false once read, so
        // the version check runs from the second start on.
        boolean firstBoot = MMKV.defaultMMKV().decodeBool("kv_first_boot_setup", true);
        MMKV.defaultMMKV().encode("kv_first_boot_setup", false);
        // 非第一次启动才检查更新
        if (!firstBoot) {
            // Its answer arrives at versionListener, which decides whether to show an update
            // dialog.
            healthDataLoader.checkVersion(1);
        }
    }

    /**
     * Must run after bindViews has assigned every field; otherwise these calls would hit null
     * views.
     */
    public final void bindClickListeners() {
        comingSoonButtonTop.setOnClickListener(this);
        healthRecordsButton.setOnClickListener(this);
        prescriptionButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        comingSoonButtonLeft.setOnClickListener(this);
        comingSoonButtonRight.setOnClickListener(this);

        fastingGlucoseLayout.setOnClickListener(this);
        midMorningPulseLayout.setOnClickListener(this);
        pulseOxygenLayout.setOnClickListener(this);
        bloodPressureLayout.setOnClickListener(this);
    }

    /**
     * All views are looked up before initManagers runs, because showBannerView and showDailyData
     * write to bannerView and the text views.
     */
    public final void bindViews(View view) {

        bannerView = view.findViewById(R.id.homeBannerView);

        comingSoonButtonTop = view.findViewById(R.id.btn_coming_soon_top);
        healthRecordsButton = view.findViewById(R.id.btn_health_records);
        prescriptionButton = view.findViewById(R.id.btn_prescription);
        liveButton = view.findViewById(R.id.btn_live);
        comingSoonButtonLeft = view.findViewById(R.id.btn_coming_soon_left);
        comingSoonButtonRight = view.findViewById(R.id.btn_coming_soon_right);

        fastingGlucoseLayout = view.findViewById(R.id.fasting_glucose_layout);
        midMorningPulseLayout = view.findViewById(R.id.mid_morning_pulse_layout);
        pulseOxygenLayout = view.findViewById(R.id.pulse_oxygen_layout);
        bloodPressureLayout = view.findViewById(R.id.blood_pressure_layout);

        glucoseText = view.findViewById(R.id.glucose_text);
        pulseText = view.findViewById(R.id.pulse_text);
        pulseOxygenText = view.findViewById(R.id.pulse_oxygen_text);
        bloodPressureText = view.findViewById(R.id.blood_pressure_text);


        initManagers();
        bindClickListeners();
    }

    /**
     * Errors are ignored, so whatever banner is already shown stays in place.
     */
    public AdInfoView adListener = new AdInfoView() {
        @Override
        public void showError(String message) {

        }

        @Override
        public void showAdInfo(AdInfoData adInfoData) {
            Log.e("jdoe", "AdView Success");
            // A result can arrive after the view is gone; returning here skips both the view
            // update and the caching.
            if (getView() == null) {
                return;
            }
            // Only a successful, non-empty list replaces the cache; an empty list leaves the old
            // cached ads untouched.
            if (adInfoData != null && adInfoData.isSuccess()) {
                if (adInfoData.getData() != null && adInfoData.getData().size() > 0) {
                    // 缓存广告内容
                    CacheManager.getInstance(getContext()).put("ad_cache_key", adInfoData);
                    // 没有更新过，就更新
                    if (!isBannerUpdate) {
                        // Example: cached ads drawn in initManagers set the flag, so this fresh
                        // list is only cached and is shown the next time the view is created.
                        showBannerView(adInfoData.getData());
                    }
                }
            }
        }
    };

    /**
     * Errors are ignored, so the tiles keep whatever cached values they show.
     */
    public BiochemistryView biochemListener = new BiochemistryView() {
        @Override
        public void onError(String errMessage) {

        }

        @Override
        public void onSuccess(BaseResponse<NewDailyManageDataBeans> baseResponse) {
            if (getView() == null) {
                return;
            }
            // saveDailyData also accepts a null data bean; it then caches an entry with no
            // metrics, which shows as zero placeholders.
            if (baseResponse != null && baseResponse.isSuccess()) {
                Log.e("jdoe", "调用生化接口成功");
                NewDailyManageDataBeans data = baseResponse.getData();
                saveDailyData(data);
            }
        }
    };

    public VersionView versionListener = new VersionView() {
        @Override
        public void onError(String errMessage) {

        }

        @Override
        public void onVersionLoaded(KxVersionUploadBean versionBaseResponse) {
            if (versionBaseResponse != null) {
                mVersionInfo = versionBaseResponse;
                // An update is offered only when the server code is strictly higher than the
                // installed one: for example, 12 against 11 calls downloadUpdate with the server's
                // update type, while 11 against 11 does nothing.
                if (versionBaseResponse.getData().getVersionCode() > DateUtils.getVersionCode(getContext())) {
                    downloadUpdate(mVersionInfo, versionBaseResponse.getData().getUpdateType());

                }
            }
        }
    };

    /**
     * Fully qualified because a different UserInfoView type is imported from the presenter
     * package; a success passes the user straight to loginLiveRoom.
     */
    public app.anchor.mvp.UserInfoView loginListener = new app.anchor.mvp.UserInfoView() {
        @Override
        public void onError(String errMessage) {

        }

        @Override
        public void onSuccess(BaseResponse<KxUserInfo> userInfoBaseResponse) {
            Log.e("rroe",userInfoBaseResponse.getData().toString());
            loginLiveRoom(userInfoBaseResponse.getData());
        }
    };

    /**
     * 获取用户信息请求结果监听器
     */
    public final UserInfoView userInfoListener = new UserInfoView() {
        @Override
        public void onUserInfo(BaseResponse<KxUserInfo> userInfoBaseResponse) {
            // A null response is dropped silently. A success stores the user bean in MMKV under
            // "kv_kx_user_info", and a failure toasts the server's message.
            if (userInfoBaseResponse == null) {
                return;
            }
            if (userInfoBaseResponse.isSuccess()) {
                // 本地保存用户信息
                MMKV.defaultMMKV().encode("kv_kx_user_info", userInfoBaseResponse.getData());
                Log.e("jdoe", "jdoe UserId=" + userInfoBaseResponse.getData().getUserId());
            } else {
                ToastUtils.show(userInfoBaseResponse.getMsg());
            }
        }

        @Override
        public void onError(String errMessage) {
            // Request errors are shown to the user as a toast, unlike the other listeners, which
            // ignore errors.
            ToastUtils.show(errMessage);
        }
    };

    /**
     * Builds the live-room login from the user's id and signature. The result is only logged, so a
     * failed login does not change the screen.
     */
    public final void loginLiveRoom(KxUserInfo userInfo){
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.sdkAppID = 0L; // set to the live room SDKAppID
        // The numeric user id is sent as its decimal string, for example 1024 becomes "1024".
        loginInfo.userID = String.valueOf(userInfo.getUserId());
        loginInfo.userSig = userInfo.getUserSig();
        MLVBLiveRoom.sharedInstance(getContext()).login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.i("rroe", "onError: errorCode = " + errorCode + " info = " + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.i("rroe", "onSuccess: ");
            }
        });
    }

    /**
     * Each value falls back to a zero placeholder on its own. For example, pulse 72, high 120, low
     * null and oxygen 98 display as "72次/分钟", "120/0mmHg" and "98%". A null bean sets all three
     * placeholders at once.
     */
    public final void showDailyData(AcDailyDataInfo acDailyDataInfo) {
        NewDailyManageDataBeans dailyBiochemistryDataInfo = acDailyDataInfo.getDailyBiochemistryDataInfo();
        if (dailyBiochemistryDataInfo != null) {
            if (dailyBiochemistryDataInfo.getMorningPulse() != null) {
                pulseText.setText(dailyBiochemistryDataInfo.getMorningPulse() + "次/分钟");
            } else {
                pulseText.setText("0次/分钟");
            }
            // The two halves of the blood pressure are added separately, so one missing side
            // becomes 0 without hiding the other.
            StringBuilder bloodPress = new StringBuilder();
            if (dailyBiochemistryDataInfo.getHighBloodPressure() != null) {
                bloodPress.append(dailyBiochemistryDataInfo.getHighBloodPressure() + "/");
            } else {
                bloodPress.append("0/");
            }
            if (dailyBiochemistryDataInfo.getLowBloodPressure() != null) {
                bloodPress.append(dailyBiochemistryDataInfo.getLowBloodPressure() + "mmHg");
            } else {
                bloodPress.append("0mmHg");
            }
            bloodPressureText.setText(bloodPress.toString());
            if (dailyBiochemistryDataInfo.getPulseOxygen() != null ) {
                pulseOxygenText.setText(dailyBiochemistryDataInfo.getPulseOxygen() + "%");
            } else {
                pulseOxygenText.setText("0.00%");
            }
        } else {
            pulseText.setText("0次/分钟");
            bloodPressureText.setText("0/0mmHg");
            pulseOxygenText.setText("0.00%");
        }
        // Glucose is read from the wrapper, not from the bean. When the bean was null, gi2 was
        // never set, and TextUtils.isEmpty treats that as empty, giving "0.00mmol/L".
        if (!TextUtils.isEmpty(acDailyDataInfo.getGi2())) {
            glucoseText.setText(acDailyDataInfo.getGi2() + "mmol/L");
        } else {
            glucoseText.setText("0.00mmol/L");
        }
    }

    public final void showBannerView(List<AdInfoData.AdInfo> adInfos) {
        Log.e("jdoe", "showBannerView");
        // The flag is set before filtering, so even a list with no home banners counts as drawn.
        isBannerUpdate = true;

        List<String> bannerImages = new ArrayList<>();
        for (AdInfoData.AdInfo adInfo : adInfos) {
            // Only entries tagged "home_banner" are kept; with none, initBanner receives an empty
            // list.
            if (adInfo.positionTag.equals("home_banner")) {
                bannerImages.add(adInfo.url);
            }
        }
        bannerView.initBanner(getContext(), bannerImages, bannerView);
    }

    /**
     * Wraps the bean with the current time, pulls out the fasting-glucose value, caches the result
     * for onResume, then displays it.
     */
    public final void saveDailyData(NewDailyManageDataBeans dailyBiochemistryDataInfo) {
        AcDailyDataInfo acDailyDataInfo = new AcDailyDataInfo();
        acDailyDataInfo.setDailyBiochemistryDataInfo(dailyBiochemistryDataInfo);
        // onResume passes this string to DateUtils.isToday, so both must use the same format for
        // the cache to be reused.
        acDailyDataInfo.setRegisterTime(DateUtils.DATE_FORMAT.format(new Date()));
        if (dailyBiochemistryDataInfo != null) {
            String gi2Value = "";
            if (dailyBiochemistryDataInfo.getGiList() != null && dailyBiochemistryDataInfo.getGiList().size() > 0) {
                List<Map<String, String>> list = dailyBiochemistryDataInfo.getGiList();
                // Every map is scanned and the last key "晨起空腹" found wins: [{晨起空腹=5.6},{晨起空腹=6.1}]
                // yields "6.1". With no match, gi2 stays "".
                for (Map<String, String> map : list) {
                    for (String key : map.keySet()) {
                        if (key.equals("晨起空腹")) {
                            gi2Value = map.get(key);
                        }
                    }
                }
            }
            acDailyDataInfo.setGi2(gi2Value);
        }
        // Cached before display, so a later onResume on the same day shows these values without a
        // new request.
        MMKV.defaultMMKV().encode("daily_cache_key", acDailyDataInfo);
        showDailyData(acDailyDataInfo);
    }

    @Override
    public void onClick(View v) {
        // The click goes on only when isClickAllowed() returns true.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_coming_soon_top:
            case R.id.btn_coming_soon_left:
            case R.id.btn_coming_soon_right:
                // Returns without building an intent, so these buttons never leave the screen.
                ToastUtil.showToast(getContext(), R.string.coming_soon);
                return;
            case R.id.btn_live: // 直播
                startActivity(new Intent(getContext(), LiveDetailActivity.class));
                break;
            // The health-records button and the four tiles open the same activity, and only the
            // "type" extra tells them apart.
            case R.id.btn_health_records: // 健康档案=健康计划
                intent = new Intent(getContext(), HealthPlanActivity.class);
                intent.putExtra("type", "button_home_health_records");
                startActivity(intent);
                break;
            case R.id.btn_prescription: // 处方
                intent = new Intent(getContext(), PrescriptionMyActivity.class);
                startActivity(intent);
                break;
            case R.id.fasting_glucose_layout: // 空腹血糖=健康计划
                intent = new Intent(getContext(), HealthPlanActivity.class);
                intent.putExtra("type", "home_fasting_blood_glucose");
                startActivity(intent);
                break;
            case R.id.mid_morning_pulse_layout: // 晨脉=健康计划
                intent = new Intent(getContext(), HealthPlanActivity.class);
                intent.putExtra("type", "home_mid_morning_pulse");
                startActivity(intent);
                break;
            case R.id.pulse_oxygen_layout: // 脉氧=健康计划
                intent = new Intent(getContext(), HealthPlanActivity.class);
                intent.putExtra("type", "home_pulse_oxygen");
                startActivity(intent);
                break;
            case R.id.blood_pressure_layout: // 血压=健康计划
                intent = new Intent(getContext(), HealthPlanActivity.class);
                intent.putExtra("type", "home_blood_pressure");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static presenters are cleared here and built again by initManagers when createView
        // runs for a new view.
        adManager = null;
        biochemRequester = null;
        Log.e("rroeh", "HomeAnchorFragment ========= onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with stopAutoPlay in onStop, so the banner only scrolls while the fragment is
        // visible.
        bannerView.startAutoPlay();


        AcDailyDataInfo acDailyDataInfo = MMKV.defaultMMKV()
                .decodeParcelable("daily_cache_key", AcDailyDataInfo.class);
        if (acDailyDataInfo != null) {
            // Data cached today is shown with no request. A missing entry, a blank time or an
            // earlier date, such as yesterday's entry, triggers a new request whose result
            // overwrites the cache through saveDailyData.
            if (!TextUtils.isEmpty(acDailyDataInfo.getRegisterTime()) && DateUtils.isToday(acDailyDataInfo.getRegisterTime())) {
                Log.e("jdoe", "onResume使用缓存，刷新页面");
                showDailyData(acDailyDataInfo);
            } else {
                Log.e("jdoe", "onResume没有缓存AcDailyDataInfo就调用接口");
                biochemRequester.getDailyBiochemistry();
            }
        } else {
            Log.e("jdoe", "onResume没有缓存AcDailyDataInfo就调用接口");
            biochemRequester.getDailyBiochemistry();
        }

        Log.e("jdoe", "onResume执行完成");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the autoplay started in onResume, so the banner does not keep scrolling while
        // hidden.
        bannerView.stopAutoPlay();
    }
}

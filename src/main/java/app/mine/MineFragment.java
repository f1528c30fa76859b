/*
 * Builds the profile page: a collapsing top bar over a RecyclerView whose header holds six rows,
 * each opening an activity, plus the avatar and name. onCreateView finds the views and wires the
 * clicks, then has AnchorPresenter load the user info. userInfoCallback binds that info and
 * bindUserInfo caches it in MMKV, and onOtherEvent can rebind from the cache. Tapping the avatar
 * opens a camera/album sheet. The chosen image returns through onActivityResult, the presenter
 * uploads it, and uploadCallback shows the returned URL. Pending presenter requests are cancelled
 * in onDestroy.
 */
package app.mine;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import androidx.lifecycle.ViewModelProvider;

import app.base.SimpleEventFragment;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.UploadView;
import app.anchor.presenter.UserInfoView;
import app.common.CodeWrapper;
import app.live.adapter.LiveAdapter;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.util.PictureHelper;

import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.LiveInfo;
import com.weldezo.anchor.bean.UploadResponse;
import com.weldezo.anchor.common.ColumnInfoPersonTextView;
import com.weldezo.anchor.ui.person.BaseInfoActivity;
import com.weldezo.anchor.ui.person.MemberInfoActivity;
import com.weldezo.anchor.ui.person.MessageListActivity;
import com.weldezo.anchor.ui.person.SettingActivity;
import com.weldezo.anchor.ui.person.bluetooth.BleHeartRateDeviceScanActivity;
import com.weldezo.anchor.ui.person.bluetooth.HeartRateDataActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tencent.mmkv.MMKV;

/**
 * 我的页面
 */
public class MineFragment extends SimpleEventFragment implements View.OnClickListener {
    /**
     * The six row fields are looked up in the list header view by initItemViews, not in the
     * fragment root. They must be set before bindItemClicks runs, or setOnClickListener hits null.
     */
    public ColumnInfoPersonTextView baseInfoItem;
    public ColumnInfoPersonTextView memberItem;
    public ColumnInfoPersonTextView messageItem;
    public ColumnInfoPersonTextView bleItem;
    public ColumnInfoPersonTextView heartRateItem;
    public ColumnInfoPersonTextView settingItem;
    /**
     * Avatar and name are faded by the collapse listener, and bindUserInfo fills them. Upload
     * success also updates the avatar.
     */
    public QMUIRadiusImageView avatarImage;
    public TextView nameText;
    /**
     * Stays null until onCreateView creates it, which is why onDestroy checks it before
     * cancelling.
     */
    public AnchorPresenter presenter;

    /**
     * Upload result handler. A null response is ignored. On success the returned URL is shown in
     * the avatar; otherwise the server message goes to ToastUtils.show.
     */
    public final UploadView uploadCallback = new UploadView() {
        @Override
        public void onUploaded(BaseResponse<UploadResponse> response) {
            if (response == null) {
                return;
            }
            if (response.isSuccess() && response.getData() != null) {
                //图片上传成功
                ImageLoader.getInstance().displayInActivity(getActivity(),
                        response.getData().getUrl(), avatarImage, R.drawable.loading_square);
            } else {
                ToastUtils.show(response.getMsg());
            }
        }

        @Override
        public void onUploadError(String message) {
            ToastUtils.show(message);
        }
    };
    /**
     * A null response is ignored. On success the data goes to bindUserInfo, which shows it and
     * writes it to the MMKV cache. Any other outcome shows the server message as a toast.
     */
    public final UserInfoView userInfoCallback = new UserInfoView() {
        @Override
        public void onUserInfo(BaseResponse<KxUserInfo> response) {
            if (response == null) {
                return;
            }
            if (response.isSuccess()) {
                //获取用户信息成功
                bindUserInfo(response.getData());
            } else {
                ToastUtils.show(response.getMsg());
            }
        }

        @Override
        public void onError(String message) {
            ToastUtils.show(message);
        }
    };

    @Override
    public View onCreateView() {
        // The ViewModel is obtained here but not used further in this method.
        MineViewModel viewModel = new ViewModelProvider(this).get(MineViewModel.class);
        View rootView = getLayoutInflater().inflate(R.layout.fragment_mine, null);

        // Order matters: initViews also fills the header row fields through initItemViews, and
        // bindItemClicks depends on them. The presenter's callbacks are set before loadUserInfo so
        // its result has somewhere to go.
        initViews(rootView);
        initData();
        bindItemClicks();

        presenter = new AnchorPresenter(getActivity());
        presenter.setUploadView(uploadCallback);
        presenter.setUserInfoView(userInfoCallback);
        presenter.initialize();
        presenter.loadUserInfo();
        return rootView;
    }

    @Override
    public void onOtherEvent(CodeWrapper code) {
        // Only event code 3 is handled. It reads back the KxUserInfo that bindUserInfo stored
        // under "kv_kx_user_info" and rebinds it if validateUserInfo returns true. Other codes are
        // ignored.
        if (code.code == 3) {
            KxUserInfo bean = MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info",
                    KxUserInfo.class);
            if (validateUserInfo(bean)) {
                bindUserInfo(bean);
            }
        }
    }

    public final void initData() {
    }

    public final void bindItemClicks() {
        baseInfoItem.setOnClickListener(this);
        memberItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        bleItem.setOnClickListener(this);
        heartRateItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
    }

    public final void initViews(View rootView) {
        // A null root skips all lookups, leaving every view field null.
        if (rootView == null) {
            return;
        }

        avatarImage = rootView.findViewById(R.id.mine_avatar);
        nameText = rootView.findViewById(R.id.mine_name);
        // Tapping the avatar opens the camera and album sheet with gravityCenter true, addCancelBtn
        // true and allowDrag false.
        avatarImage.setOnClickListener(view -> openPhotoDialog(true, true, false));

        QMUITopBar topBar = rootView.findViewById(R.id.mine_topbar);
        topBar.setTitle(getString(R.string.menu_mine));

        QMUICollapsingTopBarLayout collapsingTopBarLayout = rootView.findViewById(R.id.collapsing);
        RecyclerView recyclerView = rootView.findViewById(R.id.mine_recycleView);
        //设置布局管理
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The header is inflated with no parent and handed to the adapter, so the six rows scroll
        // as the first item of the list.
        View headerView = getLayoutInflater().inflate(R.layout.item_header, null);
        initItemViews(headerView);

        com.chad.library.adapter.base.BaseQuickAdapter<LiveInfo, BaseViewHolder> adapter = new LiveAdapter();
        adapter.addHeaderView(headerView);
        //设置adapter
        recyclerView.setAdapter(adapter);
        //设置透明度监听
        collapsingTopBarLayout.setScrimUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.i("chengh", "scrim: " + animation.getAnimatedValue());
            }
        });

        // Alpha is abs(progress - 1), which is 1 - progress for progress in 0..1. For example,
        // progress 0.25 gives alpha 0.75, progress 1 gives fully transparent, and progress 0 gives
        // fully opaque. The null checks cover the case where the views were never found.
        collapsingTopBarLayout.addOnOffsetUpdateListener(new QMUICollapsingTopBarLayout.OnOffsetUpdateListener() {
            @Override
            public void onOffsetChanged(QMUICollapsingTopBarLayout layout, int verticalOffset, float progress) {
                Log.i("chengh", "offset = " + verticalOffset + "; expandFraction = " + progress);
                if (avatarImage != null) {
                    avatarImage.setAlpha(Math.abs(progress - 1f));
                }
                if (nameText != null) {
                    nameText.setAlpha(Math.abs(progress - 1f));
                }
            }
        });
    }

    public final void initItemViews(View rootView) {
        baseInfoItem = rootView.findViewById(R.id.mine_base_info);
        memberItem = rootView.findViewById(R.id.mine_member_info);
        messageItem = rootView.findViewById(R.id.mine_message_info);
        bleItem = rootView.findViewById(R.id.mine_bluetooth_info);
        heartRateItem = rootView.findViewById(R.id.mine_heart_rate_info);
        settingItem = rootView.findViewById(R.id.mine_setting_info);
    }

    /**
     * The sheet is closed before acting on the tap. The switch indices follow the order of the
     * addItem calls below: "相机" is index 0 (camera) and "相册" is index 1 (album). Reordering or
     * inserting items must update the cases to match.
     */
    public final void openPhotoDialog(final boolean gravityCenter, final boolean addCancelBtn,
                                      final boolean allowDrag) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        builder.setGravityCenter(gravityCenter);
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()));
        builder.setAddCancelBtn(addCancelBtn);
        builder.setAllowDrag(allowDrag);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet actionSheet, View view, int index, String text) {
                actionSheet.dismiss();
                switch (index) {
                    case 0:
                        //调用相机
                        PictureHelper.openCameraPickerFragment(MineFragment.this,
                                1, PictureMimeType.ofImage(), null);
                        break;
                    case 1:
                        //打开相册
                        PictureHelper.openGalleryPickerFragment(MineFragment.this,
                                null, PictureMimeType.ofImage(),
                                false, true,
                                1, 1, PictureConfig.CHOOSE_REQUEST);
                        break;
                }
            }
        });
        // These labels must stay in this order to match the switch on index above.
        builder.addItem("相机");
        builder.addItem("相册");
        QMUIBottomSheet sheet = builder.build();
        sheet.show();
    }

    /**
     * 绑定用户信息
     */
    public final void bindUserInfo(KxUserInfo bean) {
        // Null is ignored, so neither the views nor the cache change. This needs initViews to have
        // run, because nameText and avatarImage are used directly.
        if (bean == null) {
            return;
        }
        // Falls back to the display phone only when the name is null; an empty name is still shown
        // as-is.
        nameText.setText(bean.getName()!=null?bean.getName():bean.getDisplayPhone());
        ImageLoader.getInstance().displayInActivity(getActivity(),
                bean.getFace(), avatarImage, R.drawable.loading_square);
        // This write feeds onOtherEvent, which reads the same key back later.
        MMKV.defaultMMKV().encode("kv_kx_user_info", bean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return here without uploading.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera and album results are handled the same way: the first selected item's cut
            // path is passed to presenter.uploadImage. The upload's outcome later arrives at
            // uploadCallback.
            case PictureConfig.CHOOSE_REQUEST:
            case PictureConfig.REQUEST_CAMERA:
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                LocalMedia resMedia = list.get(0);
                presenter.uploadImage(resMedia.getCutPath());
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Clicks go ahead only when DateUtils.isClickAllowed returns true.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        // Only the six header rows use this listener. An unlisted id leaves intent null, so
        // nothing starts.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.mine_base_info:
                intent = new Intent(getContext(), BaseInfoActivity.class);
                break;
            case R.id.mine_member_info:
                intent = new Intent(getContext(), MemberInfoActivity.class);
                break;
            case R.id.mine_message_info:
                intent = new Intent(getContext(), MessageListActivity.class);
                break;
            case R.id.mine_bluetooth_info:
                intent = new Intent(getContext(), BleHeartRateDeviceScanActivity.class);
                break;
            case R.id.mine_heart_rate_info:
                intent = new Intent(getContext(), HeartRateDataActivity.class);
                break;
            case R.id.mine_setting_info:
                intent = new Intent(getContext(), SettingActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if onCreateView never ran. Otherwise its outstanding requests are
        // cancelled so callbacks stop reaching this fragment's views.
        if (presenter != null) {
            presenter.cancelRequests();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

/*
 * Shows the user's membership type and VIP expiry. It asks AnchorPresenter for VIP info when data
 * is initialised, shows a loading dialog and then fills two read-only rows when callback receives
 * the result. The dialog is dismissed on success, on error and in onDestroy.
 */
package com.weldezo.anchor.ui.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.hjq.toast.ToastUtils;
import app.annotation.PageConfig;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.VipView;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.util.StatusBarUtils;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.bean.VipInfoBean;
import com.weldezo.anchor.common.ColumnInfoEditView;
import com.tencent.liteav.demo.beauty.R;

@PageConfig(
        contentViewId = R.layout.activity_member_info,
        toolbarIndicator = R.mipmap.toolbar_indicator_back,
        toolbarTitle = R.string.title_member_info)
public class MemberInfoActivity extends ToolbarActivity implements View.OnClickListener {

    private AnchorPresenter presenter;
    /**
     * Created at most once per instance; it is shown during loading and dismissed by both callback
     * paths.
     */
    private LoadingDialog loadingDialog=null ;
    private ColumnInfoEditView memberTypeView;
    private ColumnInfoEditView vipExpireView;

    @Override
    public void loadData() {

    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this,view);
    }

    @Override
    public void initData2(Bundle extras) {

        // The presenter is initialised, the load is started, and callback is registered to receive
        // the VIP result.
        presenter = new AnchorPresenter(this);
        presenter.initialize();
        presenter.loadVipInfo();
        presenter.setVipView(callback);

        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(this, R.string.loading_wait);
        }
        loadingDialog.show();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

        StatusBarUtils.setLightMode(this, true);
        memberTypeView = findViewById((R.id.item_member_type));
        vipExpireView = findViewById((R.id.item_vip_expire));
        // Both rows only display values, so their right-hand fields are made non-focusable.
        memberTypeView.setTitlerightfocusable(false);
        vipExpireView.setTitlerightfocusable(false);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy, and pending requests are cancelled after
        // it.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        if(presenter != null) {
            presenter.cancelRequests();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }
    /**
     * Dismisses the dialog first on both paths, so a null response still clears it.
     */
    private VipView callback = new VipView() {

        @Override
        public void onVipError(String msg) {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.show(msg);
        }

        @Override
        public void onVipLoaded(VipInfoBean response) {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if(response == null) {
                return;
            }

            if(response.isSuccess()) {
                if(response.getData()!=null){
                    // Type 1 gets the ordinary-member label, and type 2 gets the VIP label plus
                    // the expiry, then returns so the expiry row stays visible. Any other type, or
                    // no data, gets the ordinary-user label.
                    if(response.getData().getUserType()==1){
                        memberTypeView.setRightName("普通会员");
                    }else if(response.getData().getUserType()==2) {
                        memberTypeView.setRightName("VIP会员");
                        vipExpireView.setRightName(response.getData().getVipExpire());
                        return;
                    }else {
                        memberTypeView.setRightName("普通用户");
                    }
                }else {
                    memberTypeView.setRightName("普通用户");
                }
                // Reached for every case except type 2, so the expiry row is hidden for non-VIP
                // users.
                vipExpireView.setVisibility(View.GONE);
            } else {
                ToastUtils.show(response.getMsg());
            }
        }

    };
}

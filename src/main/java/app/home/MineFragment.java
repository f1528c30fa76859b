package app.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.base.SimpleEventFragment;
import app.util.AppSession;

import c.n.a.u.k.i_2;

import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.common.CircleImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

public class MineFragment extends SimpleEventFragment implements View.OnClickListener {

    public QMUIRoundButton logoutButton;
    public CircleImageView avatar;
    public TextView nameView;

    @Override
    public View onCreateView() {
        MineViewModel mineViewModel = new ViewModelProvider(this).get(MineViewModel.class);
        View view = getLayoutInflater().inflate(R.layout.fragment_mine, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void updateUserInfo() {
        MMKV kv = MMKV.defaultMMKV();
        // Reads the cached profile stored under kv_kx_user_info; writers must use the same key and
        // type.
        KxUserInfo userInfo = kv.decodeParcelable("kv_kx_user_info", KxUserInfo.class);
        // With no cached profile or a null name, the view keeps the text from its layout.
        if (userInfo != null && userInfo.getName() != null) {
            nameView.setText(userInfo.getName());
        }
    }

    public final void setListeners() {
        logoutButton.setOnClickListener(this);
        avatar.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }

    /**
     * Views are assigned before setListeners and updateUserInfo, which both dereference them.
     */
    public final void bindViews(View view) {
        logoutButton = view.findViewById(R.id.logout_button);
        avatar = view.findViewById(R.id.image_head);
        nameView = view.findViewById(R.id.tv_name);
        logoutButton.setChangeAlphaWhenPress(true);
        setListeners();
        updateUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the logout button is handled; avatar and name clicks reach default and do nothing.
        switch (v.getId()) {

            case R.id.logout_button:
                showLogoutDialog();
                break;

            default:
                break;
        }
    }

    public final void showLogoutDialog() {
        c.n.a.u.k.h_2.a_2 builder = new c.n.a.u.k.h_2.a_2(AppSession.getInstance().getCurrentActivity());
        builder.v("是否要退出登录");
        builder.u(com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance(AppSession.getInstance().getCurrentActivity()));
        // Cancel only closes the dialog and leaves stored data untouched.
        builder.d(R.string.pickerview_cancel, new i_2.b_2() {
            @Override
            public void a(c.n.a.u.k.h_2 dialog, int index) {
                dialog.dismiss();
            }
        });
        // Confirm clears stored user data before leaving for login, then closes the dialog.
        builder.b(0, R.string.pickerview_submit, 2, new i_2.b_2() {
            @Override
            public void a(c.n.a.u.k.h_2 dialog, int index) {
                MineFragment.this.clearTokenInfo();
                MineFragment.this.logout();
                dialog.dismiss();
            }
        });
        builder.h(R.style.DialogTheme2).show();
    }
}

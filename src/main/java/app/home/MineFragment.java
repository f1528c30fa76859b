/*
 * Shows the profile tab and handles logout. onCreateView inflates fragment_mine and calls
 * bindViews, which looks up the logout button, avatar and name label, registers this fragment as
 * their click listener, and fills the name from the user info cached in MMKV. A click on the
 * logout button opens a confirmation dialog whose confirm action calls clearTokenInfo and then
 * logout.
 */
package app.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.base.SimpleEventFragment;
import app.util.AppSession;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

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

    /**
     * Decodes the KxUserInfo parcelable stored under "kv_kx_user_info"; if nothing is stored or
     * the name is null, the label keeps its layout text. It needs nameView to be bound first.
     */
    public final void updateUserInfo() {
        MMKV kv = MMKV.defaultMMKV();
        KxUserInfo userInfo = kv.decodeParcelable("kv_kx_user_info", KxUserInfo.class);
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
     * The three views are assigned before setListeners and updateUserInfo run, since both
     * dereference them. setChangeAlphaWhenPress makes the button change alpha while it is pressed.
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
        switch (v.getId()) {

            case R.id.logout_button:
                showLogoutDialog();
                break;

            default:
                break;
        }
    }

    /**
     * The dialog and its skin manager are built on AppSession's current activity rather than on
     * this fragment's context, so it appears on whatever activity AppSession reports.
     */
    public final void showLogoutDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(AppSession.getInstance().getCurrentActivity());
        builder.setMessage("是否要退出登录");
        builder.setSkinManager(com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance(AppSession.getInstance().getCurrentActivity()));
        // The cancel action only dismisses the dialog and leaves the stored token and user info
        // untouched.
        builder.addAction(R.string.pickerview_cancel, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        // On confirm, clearTokenInfo runs before logout, and the dialog is dismissed only after
        // both calls return.
        builder.addAction(0, R.string.pickerview_submit, 2, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                MineFragment.this.clearTokenInfo();
                MineFragment.this.logout();
                dialog.dismiss();
            }
        });
        builder.create(R.style.DialogTheme2).show();
    }
}

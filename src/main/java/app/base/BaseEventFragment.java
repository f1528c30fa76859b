/*
 * Base fragment that always registers with EventBus in onCreate and unregisters in onDestroy, each
 * step guarded by isRegistered. Every non-null CodeWrapper event goes straight to onOtherEvent;
 * unlike the activity base, no event code gets special handling. It also clears stored tokens
 * through MMKV, and it sends the user to LoginActivity when validateUserInfo receives null.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;

import app.common.CodeWrapper;

import com.qmuiteam.qmui.arch.QMUIFragment;

import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.ui.login.LoginActivity;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseEventFragment extends QMUIFragment {

    /**
     * Same read-modify-write as the activity version: each record is decoded, or created if
     * missing, given an empty token and stored again under its key.
     */
    public void clearTokenInfo() {
        TokenInfo kxTokenInfo = MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class);
        if (kxTokenInfo == null) {
            kxTokenInfo = new TokenInfo();
        }
        kxTokenInfo.setToken("");
        MMKV.defaultMMKV().encode("kv_token_info", kxTokenInfo);

        TokenInfo anchorTokenInfo =
                MMKV.defaultMMKV().decodeParcelable("kv_anchor_token_info", TokenInfo.class);
        if (anchorTokenInfo == null) {
            anchorTokenInfo = new TokenInfo();
        }
        anchorTokenInfo.setToken("");
        MMKV.defaultMMKV().encode("kv_anchor_token_info", anchorTokenInfo);
    }

    /**
     * A null user triggers logout and returns false, so callers should stop their work when the
     * result is false.
     */
    public boolean validateUserInfo(KxUserInfo kxUserInfo) {
        if (kxUserInfo == null) {
            logout();
            return false;
        }
        return true;
    }

    public void onOtherEvent(CodeWrapper event) {
        // 子类回调处理
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the current task's activities, so LoginActivity becomes the
     * only screen. Unlike the activity's logout, this one does not clear tokens.
     */
    public void logout() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("logout", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(CodeWrapper event) {
        if (event == null) {
            return;
        }
        onOtherEvent(event);
    }
}

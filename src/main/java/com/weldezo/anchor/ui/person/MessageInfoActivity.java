/*
 * Shows one message passed in the intent and, unless its state is "2", asks MessagePresenter to
 * load that message by id. The message type goes into the toolbar title, and the time and content
 * go into text views. A successful load posts CodeWrapper code 5 with the message on EventBus.
 * Without the "messageInfo" extra, nothing is filled in and no request is made.
 */
package com.weldezo.anchor.ui.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.annotation.PageConfig;
import app.anchor.presenter.BaseResultView;
import app.anchor.presenter.MessagePresenter;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.MessageInfo;
import com.luck.picture.lib.R;

import org.greenrobot.eventbus.EventBus;

@PageConfig(
        contentViewId = R.layout.activity_message_info,
        toolbarIndicator = R.mipmap.toolbar_indicator_back,
        toolbarTitle = R.string.title_message_notify_info)
public class MessageInfoActivity extends ToolbarActivity  {

    private MessagePresenter presenter;
    private MessageInfo messageInfo;
    @Override
    public void loadData() {

    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this,view);
    }

    @Override
    public void initData2(Bundle extras) {
        // Reads the Serializable extra; a missing extra gives null, and the whole block below is
        // then skipped.
        messageInfo =(MessageInfo)getIntent().getSerializableExtra("messageInfo");
        if( messageInfo!=null){
            int ids = messageInfo.getId();
            Log.e(tagName, "result = response.msg=ids" + ids );
            TextView title = findViewById((R.id.toolbar_title));
            TextView time = findViewById(com.umeng.cconfig.R.id.time);
            TextView content = findViewById(com.umeng.cconfig.R.id.content);
            title.setText(messageInfo.getMessageType());
            content.setText(messageInfo.getMessage());
            // The creation time is formatted by DateUtils before it is shown.
            time.setText(DateUtils.formatDate(messageInfo.getCreateTime()));

            // A null state or any value other than "2" (for example "1") creates the presenter and
            // loads the message; "2" skips it, so presenter stays null.
            if(messageInfo.getState()==null ||!messageInfo.getState().equals("2")){
                presenter = new MessagePresenter(this);
                presenter.attachBaseView(callback);
                // The callback is attached before init and before the load, so the result of
                // loadMessage has a receiver.
                presenter.init();
                presenter.loadMessage(ids);
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

        StatusBarUtils.setLightMode(this, true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers messages whose state is "2", for which no presenter was created.
        if (presenter != null) {
            presenter.release();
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
     * onError is empty, so a failed load leaves the screen as it is and posts nothing.
     */
    private BaseResultView callback = new BaseResultView() {

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onSuccess(BaseResponse response) {

            Log.e(tagName, "result = response.msg=" + response.getMsg());

            // Code 5 carries the same messageInfo object, so subscribers receive the message that
            // was loaded.
            CodeWrapper codeWrapper = new CodeWrapper(5, messageInfo);
            EventBus.getDefault().post(codeWrapper);

        }

    };

}

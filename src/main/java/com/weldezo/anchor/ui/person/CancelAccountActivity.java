/*
 * Shows the account-cancellation screen, which has a consent checkbox whose label links to the
 * cancellation notice, a cancel button and an undo button. When data is initialised, an
 * AnchorPresenter is created, asked for a count and given statusListener, whose integer result
 * picks which of the two buttons is visible. A click on the cancel button is accepted only with
 * the box ticked, and it opens a confirmation dialog. Confirming calls checkStatus and hands
 * cancelListener to the presenter, and a successful reply swaps the cancel button for the undo
 * button. Pending presenter requests are cancelled when the screen is destroyed.
 */
package com.weldezo.anchor.ui.person;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.IntegerResultView;
import app.anchor.presenter.ObjectCallbackView;
import app.base.ToolbarActivity;
import app.common2.CustomDialog;
import app.keyboard.KeyboardUtils;
import app.annotation.PageConfig;
import app.util.DateUtils;
import app.util.StatusBarUtils;

import com.weldezo.anchor.bean.BaseResponse;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;

@PageConfig(contentViewId = R.layout.activity_cancelaccount, toolbarTitle = R.string.mime_cancelaccount, toolbarIndicator = R.drawable.arrow_left_white)
public class CancelAccountActivity extends ToolbarActivity implements View.OnClickListener {
    public TextView agreementText;
    public CheckBox agreeCheckBox;
    public QMUIRoundButton cancelButton, undoButton;
    public AnchorPresenter presenter;
    /**
     * Handles the reply to the cancellation request. A null response is ignored, success hides the
     * cancel button and shows undo, and a failed response only shows its message.
     */
    public final ObjectCallbackView cancelListener = new ObjectCallbackView() {
        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void onSuccess(BaseResponse rsp) {
            if (rsp == null)
                return;
            if (rsp.isSuccess()) {
                undoButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
            } else {
                ToastUtils.show(rsp.getMsg());
            }
        }

    };
    /**
     * Maps the status number to button visibility. A value of 1 leaves both buttons' visibility
     * unchanged, 0 shows undo only, and any other number or a null data field shows cancel only.
     * An unsuccessful response only shows its message.
     */
    public IntegerResultView statusListener = new IntegerResultView() {
        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void onSuccess(BaseResponse<Integer> rsp) {
            if (rsp == null)
                return;
            if (rsp.isSuccess()) {
                if (rsp.getData() != null) {
                    if (rsp.getData() == 1) {
                        //不显示按钮
                    } else if (rsp.getData() == 0) {
                        undoButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                    } else {
                        cancelButton.setVisibility(View.VISIBLE);
                        undoButton.setVisibility(View.GONE);
                    }
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    undoButton.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.show(rsp.getMsg());
            }
        }
    };

    @Override
    public void loadData() {

    }

    /**
     * Parses the HTML label and replaces every URLSpan with a ClickableSpan over the same range,
     * so taps are handled in the app instead of opening the URL. It returns the parsed text as is
     * when it has no links. When the input is empty, or fromHtml does not return a
     * SpannableStringBuilder, it wraps the raw string with its tags still in it.
     */
    public SpannableStringBuilder buildAgreementText(Context context, String originalText) {
        if (!TextUtils.isEmpty(originalText)) {
            Spanned spanned = Html.fromHtml(originalText);
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder spannedString = (SpannableStringBuilder) spanned;
                int length = spannedString.length();
                Object[] spans = spannedString.getSpans(0, length, URLSpan.class);
                if (spans == null || spans.length == 0)
                    return spannedString;
                for (Object span : spans) {
                    // The range is read before removeSpan, because a span that has been removed no
                    // longer reports its start and end.
                    int start = spannedString.getSpanStart(span);
                    int end = spannedString.getSpanEnd(span);
                    if (span instanceof URLSpan) {
                        String url = ((URLSpan) span).getURL();
                        spannedString.removeSpan((URLSpan) span);
                        spannedString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Only a link whose URL contains this fragment opens the in-app
                                // notice page with type "cancelaccount"; a tap on any other link
                                // does nothing.
                                if (url.contains("home/zhzx")) {
                                    //帮助页面
                                    Intent webIntent = new Intent(context, WebViewPrivacyActivity.class);
                                    webIntent.putExtra("type", "cancelaccount");
                                    context.startActivity(webIntent);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Colours the link in app_green with no underline, overriding the
                                // default link style that super applies.
                                ds.setColor(context.getResources().getColor(R.color.app_green));
                                ds.setUnderlineText(false);
                            }
                        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }
                return spannedString;
            } else {
                return new SpannableStringBuilder(originalText);
            }
        }
        return new SpannableStringBuilder(originalText);
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        agreeCheckBox = findViewById(R.id.cancelaccount_agree_checkbox);
        cancelButton = findViewById(R.id.cancel_account);
        undoButton = findViewById(R.id.undo_cancel_account);
        agreementText = findViewById(R.id.proxy_accept_content);
        // LinkMovementMethod delivers taps to the ClickableSpans built by buildAgreementText;
        // without it the link would render but not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(buildAgreementText(this, "我已阅读并同意:<a href='http://web.sample-host.example/home/zhzx.html'>《注销须知》</a>"));
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when isClickAllowed() returns true; otherwise it is dropped.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cancel_account) {
            // Cancellation needs the agreement box ticked; otherwise a toast asks the user to read
            // and tick the notice first.
            if (agreeCheckBox.isChecked()) {
                showCancelDialog();
            } else
                ToastUtils.show("请先阅读并勾选同意注销须知");
        }
    }

    public void showCancelDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.cancel_notice_content1);
        builder.setPositiveButton(R.string.cancel_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming calls checkStatus and registers cancelListener as the presenter's
                // profile view, then closes the dialog.
                presenter.checkStatus();
                presenter.setProfileView(cancelListener);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel_reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if initData2 never ran, so the null check is needed before cancelling
        // any requests still pending.
        if (presenter != null) {
            presenter.cancelRequests();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }

    @Override
    public void initData2(Bundle extras) {
        // The presenter is created here, so it stays null until initData2 runs. statusListener is
        // registered right after getCount is called.
        presenter = new AnchorPresenter(this);
        presenter.initialize();
        presenter.getCount();
        presenter.setExtraView(statusListener);
    }
}

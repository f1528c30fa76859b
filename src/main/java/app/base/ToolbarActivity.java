/*
 * Base activity that reads PageConfig from the runtime class in onCreate and, only when the
 * annotation is present, locks the screen to portrait and inflates contentViewId. It then runs
 * setup in a fixed order: title, initView, back button, toolbar action, initListener, and finally
 * initData2 with the intent extras. loadData runs on every onResume, whether or not the annotation
 * is present. Back and action clicks both pass through DateUtils.isClickAllowed, and the action
 * also needs a listener set through setActionListener.
 */
package app.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.annotation.PageConfig;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.KeyInjector;

import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.weldezo.anchor.bean.KxUserInfo;
import com.luck.picture.lib.R;

public abstract class ToolbarActivity extends BaseEventActivity {

    /**
     * The annotation defaults are -1, which the toolbar setup treats as unset. Without the
     * annotation these fields stay 0.
     */
    public int contentViewId;
    public int toolbarTitleRes;
    public int toolbarDoRes;
    public int toolbarDoTitleRes;
    /**
     * When this is null, action clicks do nothing.
     */
    public ActionListener actionListener;

    public interface ActionListener {
        void onAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without PageConfig none of the steps below run, including setContentView, so the
        // subclass must set its own layout.
        if (getClass().isAnnotationPresent(PageConfig.class)) {
            PageConfig pageConfig = getClass().getAnnotation(PageConfig.class);
            contentViewId = pageConfig.contentViewId();
            toolbarTitleRes = pageConfig.toolbarTitle();
            int indicatorRes = pageConfig.toolbarIndicator();
            toolbarDoRes = pageConfig.toolbarDo();
            toolbarDoTitleRes = pageConfig.toolbarDoTitle();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Force screen vertical
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(contentViewId);
            // The layout is inflated first so that findViewById works. initData2 runs last, after
            // views and listeners exist, and getExtras returns null when the intent has no extras.
            setupToolbarTitle();
            initView();
            setupBackButton();
            setupToolbarActions();
            initListener();
            initData2(getIntent().getExtras());
        }
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard( this, view);
    }

    public final void setupBackButton() {
        // If the back view is missing, this step is skipped. A click proceeds only when
        // isClickAllowed() returns true.
        TextView backTextView = this.findViewById(R.id.toolbar_back);
        if (backTextView != null) {
            backTextView.setOnClickListener((v) -> {
                if (!DateUtils.isClickAllowed()) {
                    return;
                }
                // Back is passed to KeyInjector as a back key instead of calling finish directly.
                KeyInjector.sendBackKey();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after every resume, including the first one after onCreate, so a subclass reloads
        // its data when it returns to the foreground.
        loadData();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public abstract void loadData();

    public abstract void initView();

    public abstract void initData2(Bundle extras);

    public abstract void initListener();

    /**
     * Wires the action only when an icon or a title is configured. For example, toolbarDoRes -1
     * with a string id in toolbarDoTitleRes sets the text, adds no icon and attaches the click;
     * with both -1 no click is attached.
     */
    public final void setupToolbarActions() {
        TextView tv = findViewById(R.id.toolbar_do);
        if (tv != null) {
            if (toolbarDoRes != -1) {
                // The icon is loaded as a vector drawable and placed in the right compound slot,
                // at its own size.
                Drawable rightDrawable = QMUIDrawableHelper.getVectorDrawable(activity, toolbarDoRes);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            }
            if (toolbarDoTitleRes != -1) {
                tv.setText(toolbarDoTitleRes);
            }
            if (toolbarDoTitleRes != -1 || toolbarDoRes != -1) {
                tv.setOnClickListener(view -> onActionClick(view));
            }
        }
    }

    /**
     * Click the top right corner action
     */
    private void onActionClick(View view) {
        // Clicks are ignored when no listener is set, and they pass the same isClickAllowed() gate
        // as back.
        if (actionListener != null) {
            if (!DateUtils.isClickAllowed()) {
                return;
            }
            actionListener.onAction();
        }
    }

    /**
     * When toolbarTitleRes is -1, the title text from the layout is left as it is.
     */
    public final void setupToolbarTitle() {
        TextView titleView = findViewById(R.id.toolbar_title);
        if (titleView != null) {
            if (toolbarTitleRes != -1) {
                titleView.setText(toolbarTitleRes);
            }
        }
    }

    /**
     * A null user triggers logout and returns false; logout here clears the tokens before opening
     * LoginActivity.
     */
    public boolean validateUserInfo(KxUserInfo kxUserInfo) {
        if (kxUserInfo == null) {
            logout();
            return false;
        }
        return true;
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard( this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard( this, view);
    }
}

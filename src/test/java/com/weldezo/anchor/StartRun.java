/*
 * Prints which screen WelcomeActivity moves to for three stored sign-in states, and the texts that
 * screen shows. start() changes the stored state between calls to show(): first nothing is stored,
 * then a patient is signed in, then the patient's token is replaced with an empty TokenInfo and
 * the anchor signs in. show() builds WelcomeActivity and advances the main looper so its delayed
 * start fires. It then builds the started activity from that intent, gives its requests time to
 * answer, and walks the view tree with collect().
 */
package com.weldezo.anchor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): runs the launcher under Robolectric against the replacement backend
 * and prints the screen that each stored state reaches and the texts it shows.
 * Not a test (surefire's default patterns skip it): run it with mvn -q test -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun extends BackendTestBase {

    @Test
    public void start() {
        System.out.println("backend stand-in at " + backend.baseUrl());
        show("no stored token");
        signInPatient("13800138000", "start123");
        show("a patient's token");
        // Overwriting the patient token with an empty TokenInfo means the third state holds an
        // anchor token under kv_anchor_token_info beside an empty patient token.
        MMKV.defaultMMKV().encode("kv_token_info", new TokenInfo());
        signInAnchor();
        show("an anchor's token");
    }

    private static void show(String state) {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the looper clock 5 s runs any navigation that WelcomeActivity posted with a
        // delay; getNextStartedActivity then takes the intent it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // idleFor only moves the looper's clock, so this 2 s real-time loop keeps draining it
        // while replies from background network threads are posted.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println(state + " -> " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts on
        // hidden pages are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so the joined output lists only visible text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Stand-in for the LiteAV live player screen; the live video host is not rebuilt here. It is a plain
 * Activity built in code that shows the play URL it was given (extra "intent_url") in a TextView.
 */
package com.tencent.liteav.demo.liveplayer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LivePlayerMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView urlView = new TextView(this);
        urlView.setText(getIntent().getStringExtra("intent_url"));
        setContentView(urlView);
    }
}

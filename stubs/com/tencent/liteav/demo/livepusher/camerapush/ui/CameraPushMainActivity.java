/*
 * Stand-in for the LiteAV camera push screen; the live video host is not rebuilt here. It is a plain
 * Activity built in code that shows the push URL it was given (extra "intent_url_push") in a TextView.
 */
package com.tencent.liteav.demo.livepusher.camerapush.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CameraPushMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView urlView = new TextView(this);
        urlView.setText(getIntent().getStringExtra("intent_url_push"));
        setContentView(urlView);
    }
}

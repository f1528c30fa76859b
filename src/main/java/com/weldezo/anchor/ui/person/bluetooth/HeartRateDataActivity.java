/*
 * Shows a heart-rate screen on top of SimpleHeartMonitorActivity, filling its inherited fields
 * (heartRateText, statusText and the others assigned in bindViews) and calling its helpers such as
 * getHeartRateAverage and openDeviceScan. onCreate inflates the layout, then bindViews looks up
 * the views and attaches listeners. Scan and battery taps send action intents to BluetoothService,
 * the refresh tap shows the average rate, and the toggle starts or stops a timed measurement. The
 * toggle reads and writes one shared status TextView, so that view's text doubles as the
 * measurement state.
 */
package com.weldezo.anchor.ui.person.bluetooth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import app.keyboard.KeyboardUtils;
import app.ui.heartrate.SimpleHeartMonitorActivity;
import app.util.StatusBarUtils;

import com.weldezo.anchor.ui.ble.BluetoothService;
import com.luck.picture.lib.R;

public class HeartRateDataActivity extends SimpleHeartMonitorActivity implements View.OnClickListener {
    public TextView refreshButton, averageHeartRateText, scanButton, measureButtonA, measureButtonB, batteryButton, toolbarTitle, monitorToggle;
    public Chronometer timer;


    /**
     * loadData, initData2, initListener and initView are left empty; all view lookup and listener
     * wiring happens in bindViews, called from onCreate.
     */
    @Override
    public void loadData() {}

    @Override
    public void initData2(Bundle extras) {}

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initListener() {}

    @Override
    public void initView() {

    }

    /**
     * Handles taps from the scan button, the battery button, both measure buttons and the status
     * view; the two measure button ids match no case, so their taps do nothing here.
     */
    @Override
    public void onClick(View view) {
        // One explicit intent aimed at BluetoothService is built per tap; the service requests
        // below differ only in the action string set on it.
        Intent intent = new Intent(HeartRateDataActivity.this, BluetoothService.class);
        switch (view.getId()) {
            case R.id.monitor_status:
                // Tapping the status text starts device scanning through the inherited
                // openDeviceScan rather than sending an intent to the service.
                openDeviceScan();
                break;
            case R.id.hr_read_battery:
                intent.setAction("action_ble_read_battery");
                startService(intent);

                break;
            case R.id.hr_scan:
                intent.setAction("action_ble_start_scan");
                startService(intent);
                break;

        }

    }

    /**
     * Must run after setContentView, because every findViewById here searches the inflated
     * activity_heart_rate_data layout.
     */
    private void bindViews() {

        heartRateText = findViewById(R.id.hr_heart_rate);
        batteryValueText = findViewById(R.id.monitor_battery_value);
        statusText = findViewById(R.id.monitor_status);
        deviceNameText = findViewById(R.id.hr_battery_label);

        // Shows whatever heartRateValue the base class holds when the views are bound.
        heartRateText.setText(String.format("%s", heartRateValue));
        refreshButton = findViewById(R.id.hr_refresh);
        averageHeartRateText = findViewById(R.id.hr_heart_rate_average);

        scanButton = findViewById(R.id.hr_scan);
        measureButtonA = findViewById(R.id.hr_measure_a);
        measureButtonB = findViewById(R.id.hr_measure_b);
        batteryButton = findViewById(R.id.hr_read_battery);

        scanButton.setOnClickListener(this);
        measureButtonA.setOnClickListener(this);
        measureButtonB.setOnClickListener(this);
        batteryButton.setOnClickListener(this);
        findViewById(R.id.monitor_status).setOnClickListener(this);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int average = getHeartRateAverage();
                // String concatenation turns the int into text; passing the bare int would pick
                // the setText overload that treats it as a string resource id.
                getAverageHeartRateText(HeartRateDataActivity.this).setText(average+"");
            }


        });
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.heart_rate_data_title);

        monitorToggle = findViewById(R.id.hr_monitor_toggle);
        timer = findViewById(R.id.hr_timer);

        monitorToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every state getter returns statusText, so both tests read one view. The toggle
                // acts when that view holds the connected string written below, or the cancelled
                // string left by an earlier cancel, which is what lets a cancelled measurement be
                // restarted.
                if (getStatusView(HeartRateDataActivity.this).getText().equals("心率带已连接") || getCancelStateView(HeartRateDataActivity.this).getText().equals("已取消晨脉测量")) {
                    // The selected flag is the on/off state; it is flipped first so the branch
                    // below acts on the new state.
                    getMonitorToggle(HeartRateDataActivity.this).setSelected(!getMonitorToggle(HeartRateDataActivity.this).isSelected());
                    if (getMonitorToggle(HeartRateDataActivity.this).isSelected()) {

                        getConnectStateView(HeartRateDataActivity.this).setText("心率带已连接");
                        getConnectColorView(HeartRateDataActivity.this).setTextColor(Color.parseColor("#0FAB5B"));
                        getMonitorToggle(HeartRateDataActivity.this).setText(R.string.common_cancel);

                        // Resetting the base to now makes each start count from zero instead of
                        // resuming from the last stop.
                        getTimer(HeartRateDataActivity.this).setBase(SystemClock.elapsedRealtime());
                        // Starts at 00:MM:SS; past the first hour the chronometer's own H:MM:SS would
                        // follow the 00 prefix, so each tick writes HH:MM:SS.
                        getTimer(HeartRateDataActivity.this).setFormat("00:%s");
                        getTimer(HeartRateDataActivity.this).setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(Chronometer chronometer) {
                                // Integer division gives whole seconds. For 3725 s, hour is 1,
                                // 3725 / 60 % 60 is 2 and 3725 % 60 is 5, so the text becomes
                                // 01:02:05.
                                long elapsed = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                                int hour = (int) (elapsed / 3600);
                                chronometer.setText(String.format("%02d:%02d:%02d", hour, elapsed / 60 % 60, elapsed % 60));
                            }
                        });
                        getTimer(HeartRateDataActivity.this).start();
                    } else {
                        getMonitorToggle(HeartRateDataActivity.this).setText(R.string.start_measure);
                        // Writing the cancelled string into statusText keeps the check above true,
                        // so the next tap can start a new measurement.
                        getMeasureStateView(HeartRateDataActivity.this).setText("已取消晨脉测量");

                        getMeasureColorView(HeartRateDataActivity.this).setTextColor(Color.parseColor("#77838F"));
                        getTimer(HeartRateDataActivity.this).stop();
                    }
                } else {
                    // The status view held neither expected string, so no state changes and only a
                    // short toast is shown.
                    Toast.makeText(HeartRateDataActivity.this, "请连接心率带", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    public static TextView getAverageHeartRateText(HeartRateDataActivity heartRateDataActivity) {
        return heartRateDataActivity.averageHeartRateText;
    }

    /**
     * This getter and getCancelStateView, getConnectStateView, getConnectColorView,
     * getMeasureStateView and getMeasureColorView all return the same statusText field, so text
     * and colour written through any of them land on one view.
     */
    public static TextView getStatusView(HeartRateDataActivity heartRateDataActivity) {
        return heartRateDataActivity.statusText;
    }

    public static TextView getCancelStateView(HeartRateDataActivity heartRateDataActivity) {
        return heartRateDataActivity.statusText;
    }

    public static TextView getMonitorToggle(HeartRateDataActivity heartRateDataActivity) {
        return heartRateDataActivity.monitorToggle;
    }

    public static TextView getConnectStateView(HeartRateDataActivity heartRateDataActivity) {
        return heartRateDataActivity.statusText;
    }

    public static TextView getConnectColorView(HeartRateDataActivity heartRateDataActivity) {
        return heartRateDataActivity.statusText;
    }

    public static Chronometer getTimer(HeartRateDataActivity heartRateDataActivity) {
        return heartRateDataActivity.timer;
    }

    public static TextView getMeasureStateView(HeartRateDataActivity heartRateDataActivity) {
        return heartRateDataActivity.statusText;
    }

    public static TextView getMeasureColorView(HeartRateDataActivity heartRateDataActivity) {
        return heartRateDataActivity.statusText;
    }
    /**
     * 显示软键盘
     */
    @Override
    public void showKeyboard(View view) {
        // Each keyboard override passes this activity and the given view straight to the matching
        // KeyboardUtils call.
        KeyboardUtils.showKeyboard(this, view);
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    /**
     * 隐藏或显示软键盘
     */
    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class setup runs first, then the layout is set, then bindViews, which needs the
        // inflated views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_data);
        StatusBarUtils.setLightMode(this, false);

        // 关联控件
        bindViews();
    }

}

/*
 * Keeps an MQTT connection open for the logged-in user while running as a sticky foreground
 * service. On creation it reads the stored user record; if the record has a usable id, it builds a
 * client, connect options and a last-will message, connects, and listens for connectivity
 * broadcasts. Connect failures, lost connections and network changes all go through reconnect to
 * connect. connect skips the attempt when the client is already connected, and when offline it
 * schedules a 3 s retry instead. Messages on the user's topic are parsed and posted on EventBus,
 * as are connect and reconnect notices. On destroy it tears everything down and sends a broadcast
 * unless the user asked to disconnect.
 */
package com.weldezo.anchor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.common.CodeWrapper;
import app.notification.NotificationHelper;

import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.MessageInfo;
import com.weldezo.anchor.bean.MqttConMessageInfo;
import com.tencent.mmkv.MMKV;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MyMQTTService extends Service{
    public static final String TAG = MyMQTTService.class.getSimpleName();
    /**
     * Static, so it is shared across instances; it stays null until startMqtt finds a valid user
     * id.
     */
    public static MqttAndroidClient mqttClient;
    public ConnectivityReceiver networkReceiver;
    /**
     * The broker address can be overridden with the anchor.mqttUri system property; otherwise the
     * default URI is used.
     */
    public String serverUri = System.getProperty("anchor.mqttUri", "tcp://broker.example:1883");
    public String username = "YOUR_MQTT_USERNAME";
    public String password = "YOUR_MQTT_PASSWORD";
    public static String TOPIC_SUFFIX = "_1";
    public static String TOPIC_PREFIX = "mq_app_";
    public String userId = "";
    /**
     * Computed at construction with an empty userId, giving mq_app__1. startMqtt recomputes it;
     * for example userId 42 gives mq_app_42_1.
     */
    public String topic = TOPIC_PREFIX + userId + TOPIC_SUFFIX;
    /**
     * 判断是否是用户手动断开连接
     */
    public static boolean disconnectedByUser = false;


    /**
     * Call before stopping the service so that onDestroy treats the stop as intentional; onDestroy
     * clears the flag again.
     */
    public static void markDisconnectedByUser() {
        disconnectedByUser = true;
    }
    public MqttConnectOptions connectOptions;
    /**
     * Created on the main thread, where services are created, so the queued retry runnables run
     * there.
     */
    private final Handler retryHandler = new Handler();

    /**
     * Has no methods, so binding gives clients a handle but no API.
     */
    public class MqttBinder extends Binder{

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(getClass().getName(), "onBind");
        return new MyMQTTService.MqttBinder();
    }

    /**
     * 在该服务第一次被创建时由系统调用。
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //安卓8.0及以上需在服务创建后调用startForeground
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(100, NotificationHelper.getNotification(this));
            startForegroundService(new Intent(MyMQTTService.this, CancelNotifiService.class));
        }
        startMqtt();

    }

    /**
     * 初始化mqtt
     */
    public final void startMqtt(){
        // Returns before creating the client or registering the receiver when no record is stored,
        // or its id is null or -1; mqttClient and networkReceiver then stay null.
        KxUserInfo kxUserInfo = MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info",KxUserInfo.class);
        if (kxUserInfo == null || kxUserInfo.getUserId() == null || kxUserInfo.getUserId() == -1) {
            return;
        }

        Log.e(TAG,"message是:" + kxUserInfo.getUserId());
        userId = kxUserInfo.getUserId() + "";
        topic = TOPIC_PREFIX + userId + TOPIC_SUFFIX;
        // The client id joins the user id with the current millisecond time, so each start uses a
        // fresh id.
        mqttClient = new MqttAndroidClient(
                this,
                serverUri, userId+System.currentTimeMillis() //userid + time string
        );
        mqttClient.setCallback(mqttMessageListener);

        // With a clean session the broker keeps no subscriptions between connects, so the success
        // callback subscribes again after each one. The timeout is 10 s and the keep-alive 20 s.
        connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(true);
        connectOptions.setConnectionTimeout(10);
        connectOptions.setKeepAliveInterval(20);
        connectOptions.setUserName(username);//设置连接的用户名
        connectOptions.setPassword(password.toCharArray());//设置连接的密码
        String message = "{\"terminal_uid\":\""+userId+"\"}";
        Log.e(TAG,"message是:" + message);
        String  topic   = this.topic;
        Integer qos     = 0;
        Boolean retained= false;
        boolean canConnect = true;
        // The will carries the terminal_uid JSON on the user's own topic at QoS 0, not retained.
        // If setting it throws, the failure callback runs instead of the direct connect, and that
        // callback itself calls reconnect.
        if (!message.equals("") || !topic.equals("")) {
            try {
                connectOptions.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (Exception e) {
                Log.i(TAG,"Exception Occured",e);
                mqttCallback.onFailure(null,e);
                canConnect = false;
            }
        }
        if (canConnect) {
            connect();
        }

        //注册广播
        networkReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered only on this path, after the first connect attempt, and it is
        // unregistered in onDestroy.
        this.registerReceiver(networkReceiver,intentFilter);

    }



    /**
     * 网络变化广播接收器
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(MyMQTTService.TAG,"网络监听");
            // Every connectivity broadcast, including loss of the network, calls reconnect;
            // connect then decides whether to try.
            reconnect(MyMQTTService.this);
        }

    }
    /**
     * 当服务被明确启动时，随之调用该方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then runs startMqtt again.
        return START_STICKY;
    }

    public static void reconnect(MyMQTTService service){
        service.connect();
    }

    /**
     * Receives the connect result. On success it subscribes to the user's topic at QoS 0 and posts
     * a "connect" notice with code 9. On failure it retries at once through reconnect.
     */
    public IMqttActionListener mqttCallback = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            //连接成功的回调
            Log.i(MyMQTTService.TAG,"连接成功 ");
            try {
                mqttClient.subscribe(topic, 0);
            } catch (MqttException e) {
                e.printStackTrace();
            }
            // 连接成功，回调
            MqttConMessageInfo mqttConMessageInfo = new MqttConMessageInfo();
            mqttConMessageInfo.setMessage("connect");
            EventBus.getDefault().post(new CodeWrapper(9,mqttConMessageInfo));
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            //连接失败的回调，重连
            Log.e(MyMQTTService.TAG,"连接失败，重连1"+throwable);
            throwable.printStackTrace();
            reconnect(MyMQTTService.this);
        }
    };

    public MqttCallbackExtended mqttMessageListener = new MqttCallbackExtended() {
        @Override
        public void connectionLost(Throwable cause) {
            // 提示当前连接断开
            Log.e(MyMQTTService.TAG,"连接失败，重连2");

            // A lost connection goes straight to reconnect, which may fall back to the 3 s offline
            // retry.
            reconnect(MyMQTTService.this);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // 收到推送过来的消息message，解析处理
            // 输出发布的消息
            Log.i(TAG,"messageArrived topic:"+topic);
            // Only messages on this user's topic are handled. The payload is decoded with the
            // platform default charset, parsed with Gson, marked state 1 and posted with code 6.
            // Unparseable JSON, or a null result from an empty payload, is dropped.
            if(topic.equals(getTopic(MyMQTTService.this))) { // topic为该主题则要执行的操作
                // app 开始处理 订阅数据 消息
                String msg = new String(message.getPayload());
                Log.i(TAG,"messageArrived msg:"+msg);
                //Gson转化为对象
                Gson gson = new Gson();
                MessageInfo messageInfo;
                try {
                    messageInfo = gson.fromJson(msg,MessageInfo.class);
                } catch (JsonParseException e) {
                    Log.e(TAG,"messageArrived parse failed",e);
                    return;
                }
                if (messageInfo == null) {
                    return;
                }
                messageInfo.setState("1");
                Log.i(TAG,"messageArrived000001:");
                EventBus.getDefault().post(new CodeWrapper(6,messageInfo));
            }
        }

        @Override
        public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
            // 消息发送完成的回调
            Log.i(TAG,"deliveryComplete:"+token.getMessageId());
        }
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // 连接完成
            Log.i(MyMQTTService.TAG,"connectComplete reconnect:"+reconnect);
            // The first connect is reported by mqttCallback. This reports only reconnects, using
            // the same code 9 but the message "reconnect", so listeners can tell the two apart.
            if(reconnect) {
                // 连接成功，回调
                MqttConMessageInfo mqttConMessageInfo = new MqttConMessageInfo();
                mqttConMessageInfo.setMessage("reconnect");

                EventBus.getDefault().post(new CodeWrapper(9,mqttConMessageInfo));
            }
        }
    };


    /**
     * 连接MQTT
     */
    public final void connect(){
        Log.e(TAG,"连接MQTT服务器");
        // 连接到MQTT服务器
        KxUserInfo kxUserInfo = MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info",KxUserInfo.class);
        // Re-reads the stored user on every attempt, so retries stop once the record is cleared or
        // holds id -1.
        if (kxUserInfo == null || kxUserInfo.getUserId() == null || kxUserInfo.getUserId() == -1) {
            return;
        }
        if(mqttClient.isConnected()){ // 客户端已经处于连接状态则不执行
            return;
        }
        if(!checkNetworkAvailable()){
            return;
        }

        try {
            // Asynchronous: the outcome arrives in mqttCallback. A synchronous MqttException is
            // only printed, and no retry is scheduled here.
            mqttClient.connect(connectOptions, null, mqttCallback);
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查手机网络是否可用
     */
    public final boolean checkNetworkAvailable(){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isAvailable()){
            final String name = networkInfo.getTypeName();
            Log.i(TAG,"MQTT当前网络名称："+name);
            return true;
        }else{
            Log.i(TAG,"没有可用网络");
            /*没有可用网络的时候，延迟3秒再尝试重连*/
            // Offline, another attempt is scheduled 3 s later. Each failed check schedules one
            // more, so attempts repeat every 3 s until the network returns.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    reconnect(MyMQTTService.this);
                }
            };
            // Clearing pending callbacks first keeps at most one retry queued, so rapid
            // connectivity broadcasts do not pile up attempts.
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler.postDelayed(runnable,3000);
            return false;
        }
    }

    /**
     * Static accessor for the instance's current topic, used to match incoming messages.
     */
    public static String getTopic(MyMQTTService service){
        return service.topic;
    }

    /**
     * 服务销毁
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        stopForeground(true); //停止前台服务--参数：表示是否移除之前的通知
        // Cancels queued retries and stops connectivity broadcasts before the client is
        // disconnected and its resources are released.
        retryHandler.removeCallbacksAndMessages(null);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        try {
            if (mqttClient != null) {
                mqttClient.disconnect();
                mqttClient.unregisterResources();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }

        // 判断是否是用户手动断开连接
        if (disconnectedByUser) {
            disconnectedByUser = false;
            Log.e(TAG, "完全退出true");
        } else {
            Log.e(TAG, "服务已被杀死");
            stopForeground(true); //停止前台服务--参数：表示是否移除之前的通知
            //发送服务被杀死的广播
            Intent intent = new Intent("com.weldezo.anchor.mqtt.receiver");
            sendBroadcast(intent);
        }


    }

}

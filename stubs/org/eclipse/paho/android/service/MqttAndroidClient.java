/*
 * Stand-in for Paho's Android MQTT client (MqttAndroidClient, which runs the connection in an Android
 * service). Here it wraps mqttv3's MqttAsyncClient with MemoryPersistence in the app's process and
 * delivers the message callback and the connect result on the main Looper; after
 * unregisterResources nothing more is delivered.
 */
package org.eclipse.paho.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MqttAsyncClient client;
    private volatile boolean registered = true;

    /**
     * The context is ignored, and a bad URI or client id is thrown as an IllegalArgumentException,
     * while Paho's Android client constructor declares no exception.
     */
    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void deliver(Runnable runnable) {
        handler.post(() -> {
            if (registered) {
                runnable.run();
            }
        });
    }

    public void setCallback(MqttCallbackExtended callback) {
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                deliver(() -> callback.connectComplete(reconnect, serverURI));
            }

            @Override
            public void connectionLost(Throwable cause) {
                deliver(() -> callback.connectionLost(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                deliver(() -> {
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        Log.e("MqttAndroidClient", "messageArrived on " + topic, e);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                deliver(() -> callback.deliveryComplete(token));
            }
        });
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.connect(options, userContext, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                deliver(() -> callback.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                deliver(() -> callback.onFailure(token, exception));
            }
        });
    }

    public IMqttToken subscribe(String topic, int qos) throws MqttException {
        return client.subscribe(topic, qos);
    }

    public IMqttToken disconnect() throws MqttException {
        return client.disconnect();
    }

    /**
     * Only stops delivery of queued callbacks; unlike Paho's version there is no service binding
     * to release, and the wrapped client stays connected until disconnect is called.
     */
    public void unregisterResources() {
        registered = false;
    }
}

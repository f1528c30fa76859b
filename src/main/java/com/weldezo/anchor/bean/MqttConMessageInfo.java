package com.weldezo.anchor.bean;

/**
 * The MQTT connection state ("connect" or "reconnect"), posted as CodeWrapper(9).
 */
public class MqttConMessageInfo {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}

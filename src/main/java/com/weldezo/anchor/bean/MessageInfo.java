/*
 * Holds one user message's id, type, text, creation time and read state; being Serializable, the
 * whole object can be written out and passed as serialized data.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * A message to the user; state "1" is unread, "2" read.
 */
public class MessageInfo implements Serializable {
    private Integer id;
    private String messageType;
    private String message;
    private String createTime;
    private String state;

    public Integer getId() {
        return id;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getState() {
        return state;
    }

    /**
     * The only setter, so marking a message read changes this instance in place.
     */
    public void setState(String state) {
        this.state = state;
    }
}

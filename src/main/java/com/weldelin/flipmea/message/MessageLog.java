/*
 * Holds one logged message as a plain bean: each getter returns what its setter last stored, with
 * no checks.
 */
package com.weldelin.flipmea.message;

/**
 * One logged message: its type and subtype codes and the message text.
 */
public class MessageLog {
    /**
     * Both codes read 0 and the text null until their setters run.
     */
    private int messageType;
    private int subType;
    private String msgString;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getMsgString() {
        return msgString;
    }

    public void setMsgString(String msgString) {
        this.msgString = msgString;
    }
}

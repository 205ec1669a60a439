package com.weldelin.flipmea.rumi.api.chat;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One message of the chat. messageType tells the kinds apart: 1 and 3 are the robot's
 * (RoboMessage, 3 with cards), 2 and 4 the user's (ClientMessage, 4 a quick reply or button).
 * All fields go to and from JSON, also those without a getter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public abstract class ChatMessage {

    private Integer messageType;
    private Long msgTime;
    private String sender;

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public Long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}

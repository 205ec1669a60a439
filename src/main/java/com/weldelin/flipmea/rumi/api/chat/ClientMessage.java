package com.weldelin.flipmea.rumi.api.chat;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A message of the user: typed text, or (type 4) a tapped quick reply, which carries the intent
 * it answers and its payload. context is the conversation state the robot's last reply gave.
 */
public class ClientMessage extends ChatMessage {

    private String text;
    private String displayText;
    private int intent;
    private String payload;
    private JsonNode context;
    private String userID;
    private String accountID;
    private String sessionKey;
    private boolean live;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setIntent(int intent) {
        this.intent = intent;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setContext(JsonNode context) {
        this.context = context;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}

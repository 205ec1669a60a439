package com.weldelin.flipmea.rumi.api.chat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply of the robot: its text, the quick replies offered under it, cards (type 3) and the
 * conversation state to send back with the next message, unless clearContext says to drop it.
 */
public class RoboMessage extends ChatMessage {

    private String longMessage;
    public List<QuickReplyElement> quickReplies = new ArrayList<>();
    private List<CardItem> cardItems = new ArrayList<>();
    private JsonNode context;
    private Boolean clearContext;

    public String getLongMessage() {
        return longMessage;
    }

    public void setLongMessage(String longMessage) {
        this.longMessage = longMessage;
    }

    public void setQuickReplies(ArrayList<QuickReplyElement> quickReplies) {
        this.quickReplies = quickReplies;
    }

    public List<CardItem> getCardItems() {
        return cardItems;
    }

    public JsonNode getContext() {
        return context;
    }

    public Boolean getClearContext() {
        return clearContext;
    }

    public void setClearContext(boolean clearContext) {
        this.clearContext = clearContext;
    }
}

package com.weldelin.flipmea.rumi.api.chat;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A reply the robot offers as a button: its title, the client intent it answers and the payload
 * sent back when it is tapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class QuickReplyElement {

    private String title;
    private int clientIntent;
    private String payload;

    public String getTitle() {
        return title;
    }

    public int getClientIntent() {
        return clientIntent;
    }

    public String getPayload() {
        return payload;
    }
}

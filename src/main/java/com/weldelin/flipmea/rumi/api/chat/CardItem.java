package com.weldelin.flipmea.rumi.api.chat;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of a robot reply: a title, a subtitle, an HTML body and its buttons.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CardItem {

    private String title;
    private String subtitle;
    private String html;
    private List<QuickReplyElement> buttons = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHtml() {
        return html;
    }

    public List<QuickReplyElement> getButtons() {
        return buttons;
    }
}

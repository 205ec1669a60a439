package com.weldelin.flipmea.ui.recommendation.yotube_vo;

import java.util.List;

/**
 * Reply to the research video request: errorCode 0 means items holds the videos.
 */
public class YoutubeMainItemVO {
    private int errorCode;
    private List<YouTubeSingleItem> items;

    public int getErrorCode() {
        return errorCode;
    }

    public List<YouTubeSingleItem> getItems() {
        return items;
    }
}

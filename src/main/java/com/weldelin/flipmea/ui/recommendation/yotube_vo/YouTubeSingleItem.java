package com.weldelin.flipmea.ui.recommendation.yotube_vo;

import java.io.Serializable;

/**
 * One video of the research video list. Serializable, since a pager page gets it through its arguments Bundle.
 */
public class YouTubeSingleItem implements Serializable {
    private String videoId;
    private String title;
    private String thumbnailUrl;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}

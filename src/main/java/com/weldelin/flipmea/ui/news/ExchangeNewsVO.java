/*
 * Holds one news response: an LFT value, a response message and the list of news items, with a
 * lookup that filters the items by entity code.
 */
package com.weldelin.flipmea.ui.news;

import java.util.ArrayList;
import java.util.List;

public class ExchangeNewsVO
{
    private Integer LFT;
    private List<NewsItem> NewsItems = new ArrayList<>();
    private String ResponseMessage;

    /**
     * @return The LFT
     */
    public Integer getLFT()
    {
        return LFT;
    }

    /**
     * @param LFT The LFT
     */
    public void setLFT(Integer LFT)
    {
        this.LFT = LFT;
    }

    /**
     * @return The NewsItems
     */
    public List<NewsItem> getNewsItems()
    {
        return NewsItems;
    }

    /**
     * Builds a new list of the items whose EntityCode equals entityCode, keeping their order,
     * using NewsItem.equals(String), which is false when either code is null. Items with codes A,
     * B, A filtered by "A" give the two A items, and a null code gives an empty list.
     */
    public List<NewsItem> getNewsItems(String entityCode)
    {
        List<NewsItem> newsItems = new ArrayList<>();
        for (NewsItem item : NewsItems)
        {
            if(item.equals(entityCode))
            {
                newsItems.add(item);
            }
        }
        return newsItems;
    }

    /**
     * @param NewsItems The NewsItems
     */
    public void setNewsItems(List<NewsItem> NewsItems)
    {
        this.NewsItems = NewsItems;
    }

    /**
     * @return The ResponseMessage
     */
    public String getResponseMessage()
    {
        return ResponseMessage;
    }

    /**
     * @param ResponseMessage The ResponseMessage
     */
    public void setResponseMessage(String ResponseMessage)
    {
        this.ResponseMessage = ResponseMessage;
    }

}

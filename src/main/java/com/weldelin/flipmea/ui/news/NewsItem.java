package com.weldelin.flipmea.ui.news;

import java.io.Serializable;

/**
 * Because this is Serializable, whatever is stored in the Object-typed Description and ImageUrl
 * must be serializable too, or writing the item fails.
 */
public class NewsItem implements Serializable
{
    private String Channel;
    private Integer ClusterId;
    private Object Description;
    private String EntityCode;
    private String EntityType;
    private Object ImageUrl;
    private Boolean IsInTitle;
    private String Link;
    private String LastFetch;
    private String Name;
    private Integer Sentiment;
    private String Source;
    private Integer SourceMapId;
    private String Title;
    private Integer TitleCnt;
    private String UniqueGuid;

    /**
     * Leaves every field null.
     */
    public NewsItem(){}

    /**
     * Sets only title, name, last fetch and link. All other fields stay null, including the boxed
     * Integer and Boolean ones, which throw NullPointerException if unboxed unchecked.
     */
    public NewsItem(String title, String name, String lastFetcht, String link)
    {
        this.Title = title;
        this.Name = name;
        this.LastFetch = lastFetcht;
        this.Link = link;
    }

    /**
     * @return The Channel
     */
    public String getChannel()
    {
        return Channel;
    }

    /**
     * @param Channel The Channel
     */
    public void setChannel(String Channel)
    {
        this.Channel = Channel;
    }

    /**
     * @return The ClusterId
     */
    public Integer getClusterId()
    {
        return ClusterId;
    }

    /**
     * @param ClusterId The ClusterId
     */
    public void setClusterId(Integer ClusterId)
    {
        this.ClusterId = ClusterId;
    }

    /**
     * @return The Description
     */
    public Object getDescription()
    {
        return Description;
    }

    /**
     * @param Description The Description
     */
    public void setDescription(Object Description)
    {
        this.Description = Description;
    }

    /**
     * @return The EntityCode
     */
    public String getEntityCode()
    {
        return EntityCode;
    }

    /**
     * @param EntityCode The EntityCode
     */
    public void setEntityCode(String EntityCode)
    {
        this.EntityCode = EntityCode;
    }

    /**
     * @return The EntityType
     */
    public String getEntityType()
    {
        return EntityType;
    }

    /**
     * @param EntityType The EntityType
     */
    public void setEntityType(String EntityType)
    {
        this.EntityType = EntityType;
    }

    /**
     * @return The ImageUrl
     */
    public Object getImageUrl()
    {
        return ImageUrl;
    }

    /**
     * @param ImageUrl The ImageUrl
     */
    public void setImageUrl(Object ImageUrl)
    {
        this.ImageUrl = ImageUrl;
    }

    /**
     * @return The IsInTitle
     */
    public Boolean getIsInTitle()
    {
        return IsInTitle;
    }

    /**
     * @param IsInTitle The IsInTitle
     */
    public void setIsInTitle(Boolean IsInTitle)
    {
        this.IsInTitle = IsInTitle;
    }

    /**
     * @return The LastFetch
     */
    public String getLastFetch()
    {
        return LastFetch;
    }

    /**
     * @param LastFetch The LastFetch
     */
    public void setLastFetch(String LastFetch)
    {
        this.LastFetch = LastFetch;
    }

    /**
     * @return The Link
     */
    public String getLink()
    {
        return Link;
    }

    /**
     * @param Link The Link
     */
    public void setLink(String Link)
    {
        this.Link = Link;
    }

    /**
     * @return The Name
     */
    public String getName()
    {
        return Name;
    }

    /**
     * @param Name The Name
     */
    public void setName(String Name)
    {
        this.Name = Name;
    }

    /**
     * @return The Sentiment
     */
    public Integer getSentiment()
    {
        return Sentiment;
    }

    /**
     * @param Sentiment The Sentiment
     */
    public void setSentiment(Integer Sentiment)
    {
        this.Sentiment = Sentiment;
    }

    /**
     * @return The Source
     */
    public String getSource()
    {
        return Source;
    }

    /**
     * @param Source The Source
     */
    public void setSource(String Source)
    {
        this.Source = Source;
    }

    /**
     * @return The SourceMapId
     */
    public Integer getSourceMapId()
    {
        return SourceMapId;
    }

    /**
     * @param SourceMapId The SourceMapId
     */
    public void setSourceMapId(Integer SourceMapId)
    {
        this.SourceMapId = SourceMapId;
    }

    /**
     * @return The Title
     */
    public String getTitle()
    {
        return Title;
    }

    /**
     * @param Title The Title
     */
    public void setTitle(String Title)
    {
        this.Title = Title;
    }

    /**
     * @return The TitleCnt
     */
    public Integer getTitleCnt()
    {
        return TitleCnt;
    }

    /**
     * @param TitleCnt The TitleCnt
     */
    public void setTitleCnt(Integer TitleCnt)
    {
        this.TitleCnt = TitleCnt;
    }

    /**
     * @return The UniqueGuid
     */
    public String getUniqueGuid()
    {
        return UniqueGuid;
    }

    /**
     * @param UniqueGuid The UniqueGuid
     */
    public void setUniqueGuid(String UniqueGuid)
    {
        this.UniqueGuid = UniqueGuid;
    }

    /**
     * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is String. Collections and equals(Object) callers never reach it. It compares
     * only EntityCode, case-sensitively.
     */
    public boolean equals(String entityCode)
    {
        // If either code is null the result is false, so two items that both lack a code never
        // match.
        if(entityCode != null && EntityCode != null)
        {
            if (entityCode.equals(this.EntityCode))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}

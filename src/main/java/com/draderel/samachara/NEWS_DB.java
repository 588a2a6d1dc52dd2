package com.draderel.samachara;

/**
 * One cached news row of SQLDbHandler: a news item that is filled from the database.
 */
public class NEWS_DB extends NEWS {

    /**
     * The setters only assign. They let a row be filled field by field from the database.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImage_Url(String image_Url) {
        this.image_Url = image_Url;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }
}

package com.draderel.samachara;

/**
 * One news item as the news server sends it; Gson fills the fields by name.
 */
public class NEWS {
    /**
     * The fields are package-private and not final so NEWS_DB can set them. Gson matches them to
     * JSON keys by name, so renaming one stops it being filled.
     */
    String id;
    String display;
    String category;
    String image_Url;
    String header;
    String brief;
    String complete;

    public String getId() {
        return id;
    }

    public String getDisplay() {
        return display;
    }

    public String getCategory() {
        return category;
    }

    public String getImage_Url() {
        return image_Url;
    }

    public String getHeader() {
        return header;
    }

    public String getBrief() {
        return brief;
    }

    public String getComplete() {
        return complete;
    }
}

/*
 * Plain holder for one posts row, filled by the database helper's mapper; screens pass a post to
 * one another only by its id.
 */
package com.welsatix.ardilansongs.models;

public class Post {
    /**
     * Intent extra key for a post id, read by the content screen.
     */
    public static final String ID = "post_id";
    /**
     * Intent extra key for what the search screen lists, holding TYPE_FAVORITE or TYPE_SEARCH.
     */
    public static final String TYPE = "post_type";
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_SEARCH = 2;

    private int id;
    private String title;
    private String content;
    /**
     * 1 means content is HTML and is parsed before display; any other value is shown as plain
     * text.
     */
    private int ishtml;
    private String thumbnail;
    /**
     * Set to 1 by markPostRead, in the row and here.
     */
    private int isread;
    private int isfavorite;
    private int autoplay;
    /**
     * 1 when bookmarked; addOrRemovePostBookmark writes the opposite value but leaves this field
     * for the caller to flip.
     */
    private int bookmark;
    private String youtube;
    /**
     * File name in the post_audio assets folder; null or empty means the post has no sound.
     */
    private String audio;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIshtml() {
        return ishtml;
    }

    public void setIshtml(int ishtml) {
        this.ishtml = ishtml;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    public int getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}

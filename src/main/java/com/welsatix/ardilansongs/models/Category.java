/*
 * Plain holder for one categories row, filled column by column by the database helper's mapper;
 * countAll is not a table column but the post count that its category query computes.
 */
package com.welsatix.ardilansongs.models;

public class Category {
    /**
     * Intent extra key under which screens pass a category's id.
     */
    public static final String ID = "category_id";
    /**
     * Intent extra key for a list position passed along with the id.
     */
    public static final String POSITION = "category_position";

    /**
     * The row id, also the value that sub-categories store in parent.
     */
    private int id;
    private String title;
    private String thumbnail;
    private String image;
    private String content;
    /**
     * 0 marks a top-level category; any other value is the parent category's id.
     */
    private int parent;
    private int ismain;
    private int test;
    /**
     * Written back as it is by addScore.
     */
    private int score;
    private int directgame;
    private int directringtones;
    /**
     * This category's posts, plus its sub-categories' posts when parent is 0.
     */
    private int countAll;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getIsmain() {
        return ismain;
    }

    public void setIsmain(int ismain) {
        this.ismain = ismain;
    }

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getDirectgame() {
        return directgame;
    }

    public void setDirectgame(int directgame) {
        this.directgame = directgame;
    }

    public int getDirectringtones() {
        return directringtones;
    }

    public void setDirectringtones(int directringtones) {
        this.directringtones = directringtones;
    }

    public int getCountAll() {
        return countAll;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }
}

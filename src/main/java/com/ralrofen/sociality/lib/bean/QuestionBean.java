package com.ralrofen.sociality.lib.bean;

/**
 * A question the server asks the user; its action names what it is about.
 */
public class QuestionBean {
    private String action;
    private String title;
    private String content;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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
}

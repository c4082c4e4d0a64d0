package com.ralrofen.sociality.lib.bean.profile;

/**
 * Server answer to a wink: the text of the wink message.
 */
public class WinkBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

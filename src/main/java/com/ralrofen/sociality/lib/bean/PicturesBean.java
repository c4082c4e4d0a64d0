package com.ralrofen.sociality.lib.bean;

/**
 * Server answer to a photo upload: the new picture.
 */
public class PicturesBean {
    private PictureBean picture;

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }
}

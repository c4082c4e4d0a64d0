package com.ralrofen.sociality.userprofile.event;

/**
 * Posted by a public album that has no photo to show.
 */
public class NoPhotoEvent {
    public boolean noPhoto;

    public NoPhotoEvent(boolean noPhoto) {
        this.noPhoto = noPhoto;
    }
}

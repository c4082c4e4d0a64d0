package com.ralrofen.sociality.letsmeet.bean;

/**
 * What the user has already been shown in Let's Meet.
 */
public class LetsMeetStatus {

    /** True until the user confirmed a first dislike. */
    public boolean isFirstDislike = true;
}

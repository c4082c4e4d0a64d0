package com.ralrofen.sociality.lib.event;

/**
 * Posted when a Let's Meet card was swiped away (isDislike for a swipe to the left).
 */
public class LetsMeetMenuEvent implements BaseEvent {
    public boolean isShowMenu;
    public boolean isDislike;

    public LetsMeetMenuEvent(boolean isShowMenu, boolean isDislike) {
        this.isShowMenu = isShowMenu;
        this.isDislike = isDislike;
    }
}

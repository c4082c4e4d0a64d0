package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;

/**
 * Asks the main interface to show the page of a left menu item.
 */
public class LeftMenuItemClickEvent implements BaseEvent {
    public LeftMenuItemEnum item;

    public LeftMenuItemClickEvent(LeftMenuItemEnum item) {
        this.item = item;
    }
}

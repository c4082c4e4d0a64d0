package com.ralrofen.sociality.lib.event;

/**
 * Carries the action of a main interface menu item ("action_add_action",
 * "action_show_activity_notification") to the page on screen.
 */
public class MainInterfaceMenuItemActionEvent implements BaseEvent {
    public String action;

    public MainInterfaceMenuItemActionEvent(String action) {
        this.action = action;
    }
}

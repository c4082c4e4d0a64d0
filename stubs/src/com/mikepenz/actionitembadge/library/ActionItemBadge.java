// Stands in for the ActionItemBadge library (the served 3.3.2 lacks BadgeStyles.REDPOINT).
package com.mikepenz.actionitembadge.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a menu item as its icon with a badge point in the corner while the count is above zero.
 * Clicking the icon selects the menu item in the activity.
 */
public final class ActionItemBadge {

    private ActionItemBadge() {
    }

    public static void update(final Activity activity, final MenuItem menuItem, Drawable icon,
                              BadgeStyle style, int count) {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout actionView = new FrameLayout(activity);
        actionView.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        ImageView iconView = new ImageView(activity);
        iconView.setImageDrawable(icon);
        actionView.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ShapeDrawable point = new ShapeDrawable(new OvalShape());
        point.getPaint().setColor(style.color);
        View pointView = new View(activity);
        pointView.setBackgroundDrawable(point);
        pointView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        int size = (int) (8 * density);
        actionView.addView(pointView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onOptionsItemSelected(menuItem);
            }
        });
        menuItem.setActionView(actionView);
    }

    /**
     * The look of a badge: the colour of its point.
     */
    public static class BadgeStyle {

        private final int color;

        BadgeStyle(int color) {
            this.color = color;
        }
    }

    /**
     * The badge styles the app uses.
     */
    public enum BadgeStyles {
        REDPOINT(Color.RED);

        private final BadgeStyle style;

        BadgeStyles(int color) {
            style = new BadgeStyle(color);
        }

        public BadgeStyle getStyle() {
            return style;
        }
    }
}

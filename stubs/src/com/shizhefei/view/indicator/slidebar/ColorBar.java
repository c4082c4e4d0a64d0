// Stands in for the shizhefei indicator library's ColorBar.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bar under the selected tab: a solid colour band of the given height in pixels.
 */
public class ColorBar {

    private final Paint paint = new Paint();
    private final int height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    /**
     * Draws the bar from left to right along the bottom edge.
     */
    public void draw(Canvas canvas, float left, float right, int bottom) {
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}

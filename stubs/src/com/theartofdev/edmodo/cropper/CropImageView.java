// Stands in for the edmodo Android-Image-Cropper CropImageView.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view with a square crop window over it. Dragging inside the window
 * moves it; dragging near its lower right corner resizes it, never below the minimum crop length
 * (in view pixels) nor past the image. getCroppedImage cuts the window out of the real bitmap.
 */
public class CropImageView extends ImageView {

    private static final float CORNER_TOUCH_DP = 32;

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    /** The crop window in bitmap pixels. */
    private final RectF crop = new RectF();
    private int miniCropLength;
    private boolean resizing;
    private float lastX;
    private float lastY;

    /**
     * Only this two-argument constructor exists here, and the view is an ImageView; the edmodo
     * CropImageView is a FrameLayout that holds its own image view and crop overlay.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMiniCropLength(int miniCropLength) {
        this.miniCropLength = miniCropLength;
    }

    /**
     * Shows the bitmap with the largest centred square as crop window.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        float side = Math.min(bm.getWidth(), bm.getHeight());
        crop.set((bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2,
                (bm.getWidth() + side) / 2, (bm.getHeight() + side) / 2);
        super.setImageBitmap(bm);
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(bitmap, Math.round(crop.left), Math.round(crop.top),
                Math.round(crop.width()), Math.round(crop.height()));
    }

    /** Maps bitmap pixels to view pixels. */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix matrix = bitmapToView();
        RectF window = new RectF();
        matrix.mapRect(window, crop);
        float scale = matrix.mapRadius(1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float corner = CORNER_TOUCH_DP * getResources().getDisplayMetrics().density;
                resizing = Math.abs(event.getX() - window.right) < corner
                        && Math.abs(event.getY() - window.bottom) < corner;
                if (!resizing && !window.contains(event.getX(), event.getY())) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                if (resizing) {
                    float max = Math.min(bitmap.getWidth() - crop.left, bitmap.getHeight() - crop.top);
                    // The window stays square and is resized only from its lower right corner. The
                    // edmodo view lets the user drag any corner or edge, and it keeps no fixed
                    // aspect ratio unless told to.
                    float side = Math.min(max, Math.max(miniCropLength / scale, crop.width() + (dx + dy) / 2));
                    crop.right = crop.left + side;
                    crop.bottom = crop.top + side;
                } else {
                    dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
                    dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
                    crop.offset(dx, dy);
                }
                invalidate();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = new RectF();
        bitmapToView().mapRect(window, crop);
        canvas.drawRect(0, 0, getWidth(), window.top, shadePaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shadePaint);
        canvas.drawRect(window, framePaint);
    }
}

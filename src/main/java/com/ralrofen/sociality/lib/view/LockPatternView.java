/*
 * Lets the user draw a lock pattern on a 3x3 grid of dots and reports it to a listener. Touches
 * are mapped to a cell by their distance from each dot's centre. Each new cell goes into both an
 * ordered list and a selection grid, which onDraw reads to join the cells with lines and ring the
 * chosen dots. A touch-down clears the earlier pattern, the first hit cell starts a new one, and
 * lifting the finger reports the list. The display mode only sets the colour, and it returns to
 * correct whenever a pattern is cleared or started.
 */
package com.ralrofen.sociality.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws a lock pattern with one finger. Touched dots are
 * joined by lines; the listener hears the start, each added cell, the finished pattern and a
 * cleared one. The display mode colours the drawn pattern as correct or wrong.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid, by row and column (0 to 2).
     */
    public static class Cell {
        /**
         * Exactly nine instances exist, built once here behind a private constructor, so cells in
         * any pattern can be compared by reference.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * How the drawn pattern is shown.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Hears the user drawing a pattern.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_DOT = Color.rgb(0x9e, 0x9e, 0x9e);
    private static final int COLOR_CORRECT = Color.rgb(0x21, 0x96, 0xf3);
    private static final int COLOR_WRONG = Color.rgb(0xe5, 0x39, 0x35);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cells in the order they were drawn; each appears at most once, so a capacity of nine fits
     * every pattern.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * Mirrors mPattern by row and column so touchAt can reject an already drawn cell without
     * searching the list.
     */
    private final boolean[][] mSelected = new boolean[3][3];
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mTactileFeedback;
    /**
     * True from the first hit cell until the finger lifts or the pattern is cleared; it gates the
     * trailing line and the detected callback.
     */
    private boolean mInProgress;
    private float mTouchX;
    private float mTouchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Removes the drawn pattern and goes back to the correct colour.
     */
    public void clearPattern() {
        mPattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                mSelected[r][c] = false;
            }
        }
        mDisplayMode = DisplayMode.Correct;
        mInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The view is square, sized to the smaller of the two offered dimensions, so the grid
        // cells stay square.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // One third of the smaller padded side; for example, a 300-pixel view without padding
        // gives 100-pixel cells with centres at 50, 150 and 250.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /**
     * The cell whose dot lies under the point, or null.
     */
    private Cell hitCell(float x, float y) {
        // A hit counts within 0.35 of a cell from a centre, which is 35 pixels for 100-pixel
        // cells; the circles never overlap, so at most one cell matches.
        float radius = cellSize() * 0.35f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.CELLS[r][c];
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        mSelected[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mTactileFeedback) {
            // FLAG_IGNORE_VIEW_SETTING plays the feedback even when the view's haptic setting is
            // off, so only mTactileFeedback decides.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        if (mListener != null) {
            // The listener gets a copy, so later additions or a clear do not change a list it
            // kept.
            mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    /**
     * Adds the cell under the point when it is not drawn yet; the first one starts the pattern.
     */
    private void touchAt(float x, float y) {
        Cell cell = hitCell(x, y);
        // Points between dots, or over a cell already drawn, only move the end of the trailing
        // line.
        if (cell != null && !mSelected[cell.row][cell.column]) {
            // The first hit cell, not the touch-down, starts the pattern, so a press between dots
            // can still begin one by sliding onto a dot.
            if (!mInProgress) {
                mInProgress = true;
                mDisplayMode = DisplayMode.Correct;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
            }
            addCell(cell);
        }
        mTouchX = x;
        mTouchY = y;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean hadPattern = !mPattern.isEmpty();
                clearPattern();
                // Cleared is reported only when a pattern was on screen, so a first touch sends no
                // empty clear.
                if (hadPattern && mListener != null) {
                    mListener.onPatternCleared();
                }
                touchAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                touchAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A lift that never reached a dot reports nothing; the redraw drops the line that
                // followed the finger.
                if (mInProgress) {
                    mInProgress = false;
                    if (mListener != null) {
                        mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Unlike touch-down, cancel reports cleared even when nothing was drawn.
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        // lines between the drawn cells, and on to the finger while drawing
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(cell * 0.06f);
        mPaint.setColor(color);
        // Segment i joins cell i-1 to cell i; the lines are drawn before the dots so the dots
        // cover the line ends.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
        }
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mPaint);
        }

        // a dot per cell, ringed when drawn
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean selected = mSelected[r][c];
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(selected ? color : COLOR_DOT);
                // With 100-pixel cells the dot radius is 8, the ring radius is 30 with a 3-pixel
                // stroke, and lines are 6 pixels wide.
                canvas.drawCircle(centerX(c), centerY(r), cell * 0.08f, mPaint);
                if (selected) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(cell * 0.03f);
                    canvas.drawCircle(centerX(c), centerY(r), cell * 0.3f, mPaint);
                }
            }
        }
    }
}

/*
 * Holds one date in mCurrentDate between mMinDate and mMaxDate and mirrors it on three spinners.
 * Spinner changes, init, setMinDate and setMaxDate all go through setDate. It clamps the day to
 * the month's length, then the whole date to the limits, and updateSpinners then narrows each
 * spinner's range to what the limits allow for the current year and month. The limits start as 1
 * January 1900 and 31 December 2100.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Month, day and year spinners for one date between a minimum and a maximum date. Months run 0 to
 * 11. A change on any spinner keeps the day within its month and the date within the limits, and
 * the spinners offer only the values that stay within them.
 */
public class DatePicker extends FrameLayout {

    private final NumberPicker mMonthSpinner;

    private final NumberPicker mDaySpinner;

    private final NumberPicker mYearSpinner;

    /**
     * Indexed by month number 0 to 11; updateSpinners shows only the slice for the allowed month
     * range.
     */
    private final String[] mShortMonths = new DateFormatSymbols().getShortMonths();

    private final Calendar mMinDate = Calendar.getInstance();

    private final Calendar mMaxDate = Calendar.getInstance();

    /**
     * Starts at the current time, so the spinners show today until init or a spinner change sets a
     * date.
     */
    private final Calendar mCurrentDate = Calendar.getInstance();

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.date_picker_holo, this, true);
        // One listener serves all three spinners and rebuilds the date from all of them, so a new
        // month or year clamps the day again.
        NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setDate(mYearSpinner.getValue(), mMonthSpinner.getValue(), mDaySpinner.getValue());
            }
        };
        mMonthSpinner = (NumberPicker) findViewById(R.id.month);
        mMonthSpinner.setOnValueChangedListener(onChangeListener);
        mDaySpinner = (NumberPicker) findViewById(R.id.day);
        mDaySpinner.setOnValueChangedListener(onChangeListener);
        mYearSpinner = (NumberPicker) findViewById(R.id.year);
        mYearSpinner.setOnValueChangedListener(onChangeListener);
        mMinDate.set(1900, Calendar.JANUARY, 1);
        mMaxDate.set(2100, Calendar.DECEMBER, 31);
        updateSpinners();
    }

    public void init(int year, int monthOfYear, int dayOfMonth) {
        setDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * Sets the earliest date; a date before it moves up to it.
     */
    public void setMinDate(long minDate) {
        mMinDate.setTimeInMillis(minDate);
        setDate(getYear(), getMonth(), getDayOfMonth());
    }

    /**
     * Sets the latest date; a date after it moves down to it.
     */
    public void setMaxDate(long maxDate) {
        mMaxDate.setTimeInMillis(maxDate);
        setDate(getYear(), getMonth(), getDayOfMonth());
    }

    public int getYear() {
        return mCurrentDate.get(Calendar.YEAR);
    }

    public int getMonth() {
        return mCurrentDate.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return mCurrentDate.get(Calendar.DAY_OF_MONTH);
    }

    private void setDate(int year, int month, int dayOfMonth) {
        // Setting day 1 first keeps Calendar from rolling an overlong day into the next month
        // before the month's length is read: 31 January moved to February 2023 becomes 28
        // February, not 3 March.
        mCurrentDate.set(year, month, 1);
        mCurrentDate.set(Calendar.DAY_OF_MONTH,
                Math.min(dayOfMonth, mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // A clamped date takes the limit's whole time in milliseconds, its time of day included.
        if (mCurrentDate.before(mMinDate)) {
            mCurrentDate.setTimeInMillis(mMinDate.getTimeInMillis());
        } else if (mCurrentDate.after(mMaxDate)) {
            mCurrentDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
        updateSpinners();
    }

    private void updateSpinners() {
        boolean minYear = getYear() == mMinDate.get(Calendar.YEAR);
        boolean maxYear = getYear() == mMaxDate.get(Calendar.YEAR);
        // The day range starts at the minimum day only when both year and month equal the
        // minimum's; the same holds for the maximum.
        boolean minMonth = minYear && getMonth() == mMinDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && getMonth() == mMaxDate.get(Calendar.MONTH);
        setRange(mYearSpinner, mMinDate.get(Calendar.YEAR), mMaxDate.get(Calendar.YEAR), getYear());
        int firstMonth = minYear ? mMinDate.get(Calendar.MONTH) : Calendar.JANUARY;
        int lastMonth = maxYear ? mMaxDate.get(Calendar.MONTH) : Calendar.DECEMBER;
        // The month names must match the range, so they are taken off while it changes.
        mMonthSpinner.setDisplayedValues(null);
        setRange(mMonthSpinner, firstMonth, lastMonth, getMonth());
        mMonthSpinner.setDisplayedValues(Arrays.copyOfRange(mShortMonths, firstMonth, lastMonth + 1));
        // With a minimum of 15 March 1990, March 1990 offers days 15 to 31, and April 1990 offers
        // 1 to 30.
        setRange(mDaySpinner, minMonth ? mMinDate.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? mMaxDate.get(Calendar.DAY_OF_MONTH) : mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH),
                getDayOfMonth());
    }

    /**
     * Bounds are set before the value, so the value is placed within the new range, and wrapping
     * is off, so the wheel stops at each end instead of jumping across.
     */
    private static void setRange(NumberPicker spinner, int min, int max, int value) {
        spinner.setMinValue(min);
        spinner.setMaxValue(max);
        spinner.setWrapSelectorWheel(false);
        spinner.setValue(value);
    }
}

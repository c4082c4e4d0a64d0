package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.R;

/**
 * Two spinners for a low and a high age between a start and an end age. The spinner values are
 * the ages themselves, and the spinners are kept so that low never exceeds high.
 */
public class AgePicker extends FrameLayout {

    private static final int DEFAULT_START_AGE = 18;

    private static final int DEFAULT_END_AGE = 99;

    private final NumberPicker mMinAgeSpinner;

    private final NumberPicker mMaxAgeSpinner;

    public AgePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.age_picker_holo, this, true);
        mMinAgeSpinner = (NumberPicker) findViewById(R.id.minAge);
        mMaxAgeSpinner = (NumberPicker) findViewById(R.id.maxAge);
        mMinAgeSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A low age raised past the high age pushes the high age up to it.
                if (newVal > mMaxAgeSpinner.getValue()) {
                    mMaxAgeSpinner.setValue(newVal);
                }
            }
        });
        mMaxAgeSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A high age lowered below the low age pulls the low age down to it.
                if (newVal < mMinAgeSpinner.getValue()) {
                    mMinAgeSpinner.setValue(newVal);
                }
            }
        });
        setEndAge(DEFAULT_END_AGE);
        setStartAge(DEFAULT_START_AGE);
    }

    public void setStartAge(int startAge) {
        mMinAgeSpinner.setMinValue(startAge);
        mMaxAgeSpinner.setMinValue(startAge);
        mMinAgeSpinner.setWrapSelectorWheel(false);
        mMaxAgeSpinner.setWrapSelectorWheel(false);
    }

    /**
     * Sets the highest age and shows it on the high spinner.
     */
    public void setEndAge(int endAge) {
        mMinAgeSpinner.setMaxValue(endAge);
        mMaxAgeSpinner.setMaxValue(endAge);
        mMinAgeSpinner.setWrapSelectorWheel(false);
        mMaxAgeSpinner.setWrapSelectorWheel(false);
        mMaxAgeSpinner.setValue(endAge);
    }

    public void setCurrentLowAgeValue(int age) {
        mMinAgeSpinner.setValue(age);
    }

    public void setCurrentHighAgeValue(int age) {
        mMaxAgeSpinner.setValue(age);
    }

    public int getMinAge() {
        return mMinAgeSpinner.getValue();
    }

    public int getMaxAge() {
        return mMaxAgeSpinner.getValue();
    }
}

/*
 * Widget with two side-by-side NumberPicker spinners for choosing a weight range, where each
 * spinner index maps to a label from 88 to 480 in steps of 2. A change to either spinner closes
 * any open soft keyboard, keeps min at or below max by moving the other spinner, reapplies the
 * shared index range, and then notifies the listeners. Reported weights are parsed from each
 * spinner's text field, not taken from the index. The index bounds live in static fields, so
 * changes through the setters apply to every instance, and on the next spinner update rather than
 * at once. Saved state holds the two weights, which are mapped back to indices on restore.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.R;

public class WeightPicker extends FrameLayout {

    /**
     * Lowest spinner index; index 0 shows the label "88".
     */
    private static int DEFAULT_START_Weight_Value = 0;

    /**
     * Highest spinner index; 196 is the last index of the 197 labels built in the constructor and
     * shows "480".
     */
    private static int DEFAULT_END_Weight_Value = 196;

    private static final boolean DEFAULT_SPINNERS_SHOWN = true;

    private static final boolean DEFAULT_ENABLED_STATE = true;

    private final LinearLayout mSpinners;

    private final NumberPicker mMinWeightSpinner;

    private final EditText mMinWeightSpinnerInput;

    private final NumberPicker mMaxWeightSpinner;

    private final EditText mMaxWeightSpinnerInput;

    private OnDateChangedListener mOnWeightChangedListener;

    private OnWeightChangedExtendListener mOnWeightChangedExtendListener;

    private boolean mIsEnabled = DEFAULT_ENABLED_STATE;

    /**
     * Records which spinner changed last, so a restore resolves a min/max clash in that spinner's
     * favour.
     */
    boolean isMaxWeightChange = false;

    public WeightPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.datePickerStyle);
    }

    /**
     * Attribute values override the static defaults for the initial spinner range; the internal
     * layout can also be swapped through an attribute.
     */
    public WeightPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributesArray = context.obtainStyledAttributes(
                attrs,R.styleable.WeightPicker, defStyle, 0);
        attributesArray.getBoolean(
                R.styleable.WeightPicker_dp_spinnersShown_weight,
                DEFAULT_SPINNERS_SHOWN);
        int startYear = attributesArray.getInt(
                R.styleable.WeightPicker_dp_startWeight,DEFAULT_START_Weight_Value);
        int endYear = attributesArray.getInt(
                R.styleable.WeightPicker_dp_endWeight,DEFAULT_END_Weight_Value);
        int layoutResourceId = attributesArray.getResourceId(
                R.styleable.WeightPicker_dp_internalLayout_weight,
                R.layout.weight_picker_holo);
        attributesArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this view, so the findViewById calls below find the inflated spinners.
        inflater.inflate(layoutResourceId, this, true);

        NumberPicker.OnValueChangeListener onChangeListenerMinWeight = new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                // Steps run in this order so listeners are told of a change only after min and max
                // are made consistent.
                updateInputState();
                updateSpinnersMinWeight();
                notifyDateChanged();
            }
        };
        NumberPicker.OnValueChangeListener onChangeListenerMaxWeight = new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                updateInputState();
                updateSpinnersMaxWeight();
                notifyDateChanged();
            }
        };

        mSpinners = (LinearLayout) findViewById(R.id.pickers);

        StringBuilder weight = new StringBuilder();
        //所我的原理为从88,90,92.。。。。480
        for (int i = 88; i <= 480; i += 2) {
            weight.append(i + ",");
        }
        // The trailing comma adds no empty entry because split drops trailing empty strings,
        // giving exactly 197 labels: index 0 is "88", index 1 is "90", index 196 is "480".
        String[] weight1 = weight.toString().split(",");

        mMinWeightSpinner = (NumberPicker) findViewById(R.id.minWeight);
        mMinWeightSpinner.setMinValue(startYear);
        mMinWeightSpinner.setMaxValue(endYear);
        mMinWeightSpinner.setWrapSelectorWheel(false);
        mMinWeightSpinner.setDisplayedValues(weight1);
        mMinWeightSpinner.setOnLongPressUpdateInterval(200);
        mMinWeightSpinner.setOnValueChangedListener(onChangeListenerMinWeight);
        // This inner text field shows the chosen label; getMinWeight parses its text.
        mMinWeightSpinnerInput = (EditText) mMinWeightSpinner
                .findViewById(R.id.np__numberpicker_input);

        mMaxWeightSpinner = (NumberPicker) findViewById(R.id.maxWeight);
        mMaxWeightSpinner.setMinValue(startYear);
        mMaxWeightSpinner.setMaxValue(endYear);
        mMaxWeightSpinner.setOnLongPressUpdateInterval(100);
        mMaxWeightSpinner.setWrapSelectorWheel(false);
        mMaxWeightSpinner.setDisplayedValues(weight1);
        mMaxWeightSpinner.setOnValueChangedListener(onChangeListenerMaxWeight);
        mMaxWeightSpinnerInput = (EditText) mMaxWeightSpinner.findViewById(R.id.np__numberpicker_input);

        // Spinners are re-added in a fixed order after inflation, and only then are their keyboard
        // actions set.
        setSpinnersShown(DEFAULT_SPINNERS_SHOWN);
        reorderSpinners();

        setContentDescriptions();
    }

    /**
     * Accepted only inside (0, current end index); anything else is ignored. The static field is
     * shared by every WeightPicker and is used the next time a spinner changes.
     */
    public void setStartWeightValue(int startWeightValue) {
        if (startWeightValue > 0 && startWeightValue < DEFAULT_END_Weight_Value) {
            DEFAULT_START_Weight_Value = startWeightValue;
        }
    }

    public void setEndWeghtValue(int endWeightValue) {
        // The range must stay within the label array: with start 0 and 197 labels, an end of 196
        // is accepted (196 < 197) and 197 is rejected.
        if (endWeightValue > DEFAULT_START_Weight_Value
                && endWeightValue - DEFAULT_START_Weight_Value < mMinWeightSpinner.getDisplayedValues().length) {
            DEFAULT_END_Weight_Value = endWeightValue;
        }
    }

    public void setOnWeightChangedExtendListener(OnWeightChangedExtendListener listener) {
        mOnWeightChangedExtendListener = listener;
    }
    /**
     * Takes a spinner index, not a weight: passing 1 selects the label "90".
     */
    public void setCurrentLowWeightValue(int curLowWeight) {
        mMinWeightSpinner.setValue(curLowWeight);
    }

    public void setCurrentHighWeightValue(int curHighWeight) {
        mMaxWeightSpinner.setValue(curHighWeight);
    }

    /**
     * Both listeners get the max weight first and the min weight second.
     */
    private void notifyDateChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (mOnWeightChangedListener != null) {
            mOnWeightChangedListener.onDateChanged(this, getMaxWeight(),
                    getMinWeight());
        }
        if (mOnWeightChangedExtendListener != null) {
            mOnWeightChangedExtendListener.onWeightChanged(getMaxWeight(),getMinWeight());
        }
    }

    public int getMaxWeight() {
        // Parses the label text shown in the max spinner, for example 90 at index 1; text that is
        // not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(mMaxWeightSpinnerInput.getText().toString());
    }

    public int getMinWeight() {
        return Integer.parseInt(mMinWeightSpinnerInput.getText().toString());
    }

    private void updateInputState() {
        // Make sure that if the user changes the value and the IME is active
        // for one
        // of the inputs if this widget, the IME is closed. If the user changed
        // the value via the IME and there is a next input the IME will be
        // shown,
        // otherwise the user chose another means of changing the value and
        // having the IME up makes no sense.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Only one input is handled per call, and the max spinner's input is checked first.
            if (inputMethodManager.isActive(mMaxWeightSpinnerInput)) {
                mMaxWeightSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (inputMethodManager.isActive(mMinWeightSpinnerInput)) {
                mMinWeightSpinnerInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when the state is unchanged, so the spinners are not updated again.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        mMinWeightSpinner.setEnabled(enabled);
        mMaxWeightSpinner.setEnabled(enabled);
        mIsEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, not that of the child spinners, so the values from
        // SavedState decide what the spinners show.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The max weight goes into mYear and the min weight into mMonth.
        return new SavedState(superState, getMaxWeight(), getMinWeight());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Saved weights are labels, so each is turned back into an index before setValue.
        mMaxWeightSpinner.setValue(valueOfWeight(mMaxWeightSpinner, ss.mYear));
        mMinWeightSpinner.setValue(valueOfWeight(mMinWeightSpinner, ss.mMonth));
        if (isMaxWeightChange) {
            updateSpinnersMaxWeight();
        } else {
            updateSpinnersMinWeight();;
        }
    }

    /**
     * Linear search for the label equal to the weight. With minValue 0 and weight 92, the label at
     * index 2 matches and 2 is returned; if no label matches, the spinner's current index is kept.
     */
    private int valueOfWeight(NumberPicker spinner, int weight) {
        String[] labels = spinner.getDisplayedValues();
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(String.valueOf(weight))) {
                return spinner.getMinValue() + i;
            }
        }
        return spinner.getValue();
    }

    /**
     * The max spinner wins: if max shows 110 and min shows 120, the min spinner is moved to max's
     * index, so both show 110.
     */
    private void updateSpinnersMaxWeight() {
        // set the max date giving priority to the max weight over min weight
        if (getMaxWeight() < getMinWeight()) {
            mMinWeightSpinner.setValue(mMaxWeightSpinner.getValue());
        }
        // Reapplying the bounds here is how a start or end set through the static setters reaches
        // the spinners.
        mMaxWeightSpinner.setMinValue(DEFAULT_START_Weight_Value);
        mMaxWeightSpinner.setMaxValue(DEFAULT_END_Weight_Value);
        mMaxWeightSpinner.setWrapSelectorWheel(false);

        mMinWeightSpinner.setMinValue(DEFAULT_START_Weight_Value);
        mMinWeightSpinner.setMaxValue(DEFAULT_END_Weight_Value);
        mMinWeightSpinner.setWrapSelectorWheel(false);

        isMaxWeightChange = true;
    }

    /**
     * The min spinner wins: if min is moved to 130 while max shows 120, the max spinner is moved
     * up to min's index.
     */
    private void updateSpinnersMinWeight() {
        // set the minimum weight giving priority to the min weight over
        // max weight
        if (getMinWeight() > getMaxWeight()) {
            mMaxWeightSpinner.setValue(mMinWeightSpinner.getValue());
        }
        mMaxWeightSpinner.setMinValue(DEFAULT_START_Weight_Value);
        mMaxWeightSpinner.setMaxValue(DEFAULT_END_Weight_Value);
        mMaxWeightSpinner.setWrapSelectorWheel(false);

        mMinWeightSpinner.setMinValue(DEFAULT_START_Weight_Value);
        mMinWeightSpinner.setMaxValue(DEFAULT_END_Weight_Value);
        mMinWeightSpinner.setWrapSelectorWheel(false);

        isMaxWeightChange = false;
    }

    public void setSpinnersShown(boolean shown) {
        mSpinners.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * The last spinner in the order gets DONE and every earlier one gets NEXT; with two spinners,
     * index 0 gets NEXT and index 1 gets DONE.
     */
    private void setImeOptions(NumberPicker spinner, int spinnerCount,
                               int spinnerIndex) {
        final int imeOptions;
        if (spinnerIndex < spinnerCount - 1) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }

        TextView input = (TextView) spinner
                .findViewById(R.id.np__numberpicker_input);
        input.setImeOptions(imeOptions);
    }

    /**
     * The min spinner goes first and the max spinner second, so the keyboard moves from min to max
     * and closes after max.
     */
    private void reorderSpinners() {
        mSpinners.removeAllViews();
        // 'L' is the min weight spinner, 'H' the max weight spinner
        char[] order = new char[]{'L', 'H'};
        int spinnerCount = order.length;
        for (int i = 0; i < spinnerCount; i++) {
            switch (order[i]) {
                case 'H':
                    mSpinners.addView(mMaxWeightSpinner);
                    setImeOptions(mMaxWeightSpinner, spinnerCount, i);
                    break;
                case 'L':
                    mSpinners.addView(mMinWeightSpinner);
                    setImeOptions(mMinWeightSpinner, spinnerCount, i);
                    break;
                default:
                    // Any character other than 'L' or 'H' in the order array throws.
                    throw new IllegalArgumentException();
            }
        }
    }

    private void setContentDescriptions() {
    }

    /**
     * Sets the description only when the view with that id exists under root; a missing view is
     * skipped without error.
     */
    private void trySetContentDescription(View root, int viewId,
                                          int contDescResId) {
        View target = root.findViewById(viewId);
        if (target != null) {
            target.setContentDescription(getContext()
                    .getString(contDescResId));
        }
    }

    public interface OnDateChangedListener {

        /**
         * Parameters arrive as max weight and then min weight, matching the call in
         * notifyDateChanged.
         */
        void onDateChanged(WeightPicker view, int maxWeight, int minWeight);
    }

    /**
     * Carries the max weight in mYear and the min weight in mMonth across a save and restore.
     */
    private static class SavedState extends BaseSavedState {

        private final int mYear;

        private final int mMonth;

        private SavedState(Parcelable superState, int year, int month) {
            super(superState);
            mYear = year;
            mMonth = month;
        }

        /**
         * Reads the two ints in the same order writeToParcel writes them, which keeps max and min
         * from being swapped.
         */
        private SavedState(Parcel in) {
            super(in);
            mYear = in.readInt();
            mMonth = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mYear);
            dest.writeInt(mMonth);
        }

        /**
         * Parcelable factory for rebuilding the saved state from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public static interface OnWeightChangedExtendListener {

        /**
         * Receives the same max-then-min pair as OnDateChangedListener, without the view.
         */
        void onWeightChanged(int maxWeight, int minWeight);
    }
}

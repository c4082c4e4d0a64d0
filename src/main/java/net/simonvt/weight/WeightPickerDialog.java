/*
 * Shows a dialog holding a weight picker with a Done and a back button, and reports the picker's
 * minimum and maximum weights to a registered listener when Done is tapped. The constructor
 * inflates the layout and wires both buttons. The picker and back button are also published
 * through static fields, set on construction and on attach and cleared on detach, so whichever
 * instance touched them last owns them.
 */
package net.simonvt.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.simonvt.datepicker.WeightPicker;
import net.simonvt.numberpicker.R;

public class WeightPickerDialog extends Dialog {

    /**
     * Shared by every instance and overwritten by each constructor and attach.
     */
    public static WeightPicker mWeigthPicker;

    public static ImageView btnBack;

    Button mBtnDone;

    /**
     * Null until set, in which case Done only closes the dialog.
     */
    private onWeightSetListener mOnWeightSetListener;

    public void setOnWeightSetListener(onWeightSetListener listener) {
        mOnWeightSetListener = listener;
    }

    public interface onWeightSetListener {
        void onWeightSet(WeightPicker view, int minWeight, int maxWeight);
    }

    public WeightPickerDialog(Context context) {
        this(context, R.style.Theme_dialog);
    }

    public WeightPickerDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.weight_picker_dialog, null);
        setContentView(view);
        // Final local, so the Done handler reads this dialog's picker rather than the static
        // field, which another instance may have replaced.
        final WeightPicker weightPicker = (WeightPicker) view.findViewById(R.id.datePicker);
        mWeigthPicker = weightPicker;
        btnBack = (ImageView) view.findViewById(R.id.dialog_btn_back);
        mBtnDone = (Button) view.findViewById(R.id.dialog_btn_done);

        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then notifies; the weights are still readable because the handler
                // keeps its own picker reference.
                cancel();
                if (mOnWeightSetListener != null) {
                    mOnWeightSetListener.onWeightSet(weightPicker, weightPicker.getMinWeight(),
                            weightPicker.getMaxWeight());

                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without calling the listener.
                dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mWeigthPicker = (WeightPicker) findViewById(R.id.datePicker);
        btnBack = (ImageView) findViewById(R.id.dialog_btn_back);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears only when the field still points at this dialog's view, so detaching one dialog
        // does not wipe references another instance has since set.
        if (mWeigthPicker == findViewById(R.id.datePicker)) {
            mWeigthPicker = null;
        }
        if (btnBack == findViewById(R.id.dialog_btn_back)) {
            btnBack = null;
        }
    }
}

package net.simonvt.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.simonvt.numberpicker.R;

/**
 * Dialog that wraps a DatePicker with a back button and a done button, and reports the chosen date
 * through OnDateSetListener. The picker is kept in a static field so callers can set its limits.
 */
public class DatePickerDialog extends Dialog {

    public static DatePicker mDatePicker;

    public interface OnDateSetListener {
        /**
         * Called on Done with the picker and its date; months run 0 to 11.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog(Context context, int theme, final OnDateSetListener callBack,
                            int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.date_picker_dialog, null);
        setContentView(view);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        datePicker.init(year, monthOfYear, dayOfMonth);
        mDatePicker = datePicker;
        ImageView btnBack = (ImageView) view.findViewById(R.id.dialog_btn_back);
        Button btnDone = (Button) view.findViewById(R.id.dialog_btn_done);

        // As in the other picker dialogs, the dialog is cancelled first and the date reported
        // afterwards.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                callBack.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth());
            }
        });
        // Back closes the dialog without a date.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDatePicker = (DatePicker) findViewById(R.id.datePicker);
    }

    @Override
    public void onDetachedFromWindow() {
        if (mDatePicker == findViewById(R.id.datePicker)) {
            mDatePicker = null;
        }
        super.onDetachedFromWindow();
    }
}

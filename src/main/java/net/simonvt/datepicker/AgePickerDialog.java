/*
 * Dialog built from an inflated layout that holds an AgePicker, a Done button and a back icon.
 * Done cancels the dialog and then, if a listener was set, passes it the picker's current minimum
 * and maximum age. The back icon only dismisses the dialog and reports nothing.
 */
package net.simonvt.datepicker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.simonvt.numberpicker.R;

public class AgePickerDialog extends Dialog {


    /**
     * Static, so every instance of the dialog shares this one reference; each constructor and each
     * attach to a window overwrites it with that dialog's view.
     */
    public static ImageView btnBack;

    Button mBtnDone;
    public AgePicker mAgePicker;

    // 确定监听
    private onAgeSetListner mOnAgeSetListner;
    public void setOnAgeSetListener(onAgeSetListner l) {
        mOnAgeSetListner = l;
    }

    public static interface onAgeSetListner {
        void onAgeSet(AgePicker agePicker, int startAge, int endAge);
    }

	/**
	 * Uses the library's dialog theme when no theme is given.
	 */
	public AgePickerDialog(Context context) {
		this(context, R.style.Theme_dialog);
	}

	public AgePickerDialog(Context context, int theme) {
		super(context, theme);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No parent is passed because the view becomes the dialog's whole content through
		// setContentView.
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.age_picker_dialog, null);
		setContentView(view);

        mAgePicker = (AgePicker) view.findViewById(R.id.datePicker);
        btnBack = (ImageView)view.findViewById(R.id.dialog_btn_back);
        mBtnDone = (Button)view.findViewById(R.id.dialog_btn_done);

        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the callback runs, so the listener sees the
                // picker values after the dialog has closed.
                cancel();
                if (mOnAgeSetListner != null) {
                    mOnAgeSetListner.onAgeSet(mAgePicker, mAgePicker.getMinAge(), mAgePicker.getMaxAge());
                }
            }
        });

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
        btnBack = (ImageView) findViewById(R.id.dialog_btn_back);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared reference only while it still points at this dialog's view, so a
        // reference set by another instance is left alone.
        if (btnBack == findViewById(R.id.dialog_btn_back)) {
            btnBack = null;
        }
    }





}

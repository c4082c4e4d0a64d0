package com.ralrofen.sociality.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.ralrofen.sociality.lib.mustache.MustacheBean;

/**
 * A titled list of options to pick one from; the option whose value was given is shown checked.
 * Picking one closes the dialog and hands that option to the listener. Set up through Builder.
 */
public class SpinnerDialogFragment extends DialogFragment {

    public interface ItemSelected {
        void onItemClick(MustacheBean object);
    }

    public interface onDismissListener {
        void onDismiss();
    }

    private String mTitle;
    private MustacheBean[] mData;
    private String mValue;
    private ItemSelected mItemSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost its options and listener, which no Bundle
        // can hold, so it closes.
        if (mData == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[mData.length];
        int checked = -1;
        for (int i = 0; i < mData.length; i++) {
            items[i] = mData[i].getItem();
            if (mData[i].getValue().equals(mValue)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        mItemSelected.onItemClick(mData[which]);
                    }
                })
                .create();
    }

    /**
     * Collects the title, options, preselected value and listener, then shows the dialog.
     */
    public static class Builder {
        private final FragmentManager mFragmentManager;
        private final SpinnerDialogFragment mFragment = new SpinnerDialogFragment();

        public Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            mFragment.mTitle = title;
            return this;
        }

        public Builder setData(MustacheBean[] data) {
            mFragment.mData = data;
            return this;
        }

        public Builder setValue(String value) {
            mFragment.mValue = value;
            return this;
        }

        public Builder setItemSelected(ItemSelected itemSelected) {
            mFragment.mItemSelected = itemSelected;
            return this;
        }

        public void show() {
            mFragment.show(mFragmentManager, "SpinnerDialogFragment");
        }
    }
}

/*
 * A DialogFragment that shows a server question's title and text with an OK button that just
 * closes it. Title and content go into the arguments Bundle, so a fragment recreated by the system
 * can still build the dialog. The showing count lives in the private SharedPreferences file
 * "question_dialog". canAskQuestion compares the count with the limit, and increaseAskTimes adds
 * one. Showing the dialog does not change the count itself, so callers pair it with
 * increaseAskTimes.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.QuestionBean;

/**
 * Shows a question the server sent (its title and text). How often it may be shown is counted
 * on the device: after MAX_ASK_TIMES showings it is no longer offered.
 */
public class QuestionDialog extends DialogFragment {

    private static final String PREFS_NAME = "question_dialog";
    private static final String KEY_ASK_TIMES = "ask_times";
    private static final int MAX_ASK_TIMES = 3;
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";

    /**
     * Set only through getInstance and not kept in the arguments, so a fragment recreated through
     * its default constructor has it null.
     */
    private QuestionBean mQuestionBean;

    public static QuestionDialog getInstance(QuestionBean questionBean) {
        QuestionDialog dialog = new QuestionDialog();
        dialog.mQuestionBean = questionBean;
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, questionBean.getTitle());
        args.putCharSequence(ARG_CONTENT, questionBean.getContent());
        dialog.setArguments(args);
        return dialog;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean canAskQuestion(Context context) {
        // A missing key counts as 0; after three increases the check is 3 < 3, so false.
        return prefs(context).getInt(KEY_ASK_TIMES, 0) < MAX_ASK_TIMES;
    }

    public static void increaseAskTimes(Context context) {
        SharedPreferences prefs = prefs(context);
        // Read and write in one step; apply() updates the in-memory value at once and writes to
        // disk later, so an immediate canAskQuestion sees the new count.
        prefs.edit().putInt(KEY_ASK_TIMES, prefs.getInt(KEY_ASK_TIMES, 0) + 1).apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the arguments rather than mQuestionBean, so this also works after recreation.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getCharSequence(ARG_TITLE))
                .setMessage(getArguments().getCharSequence(ARG_CONTENT))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

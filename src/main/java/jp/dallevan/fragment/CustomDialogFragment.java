/*
 * Builds an AlertDialog whose message comes from the fragment arguments and forwards each button
 * to one listener. The message survives re-creation because it sits in the arguments. The listener
 * is a plain field, so after re-creation it is null until set again, and taps then reach no one.
 */
package jp.dallevan.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dallevan.R;

/**
 * A confirmation dialog with a message and OK / cancel buttons. The buttons only call the listener,
 * which decides whether to dismiss.
 */
public class CustomDialogFragment extends BaseDialogFragment {
    private static final String ARG_MESSAGE = "message";

    public interface DialogListener {
        void doPositiveClick();

        void doNegativeClick();
    }

    private DialogListener mListener;

    /**
     * Kept in arguments, not a field, because the framework restores arguments when it re-creates
     * the fragment.
     */
    public static CustomDialogFragment newInstance(String message) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set the tap reaches no code here.
                        if (mListener != null) {
                            mListener.doPositiveClick();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same null check for the negative button.
                        if (mListener != null) {
                            mListener.doNegativeClick();
                        }
                    }
                })
                .create();
    }
}

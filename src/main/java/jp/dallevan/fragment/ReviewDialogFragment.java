/*
 * Shows the review request. Yes opens the store listing through IntentLogic, and No has no
 * handler. After the fragment's own dismissal handling, onDismiss passes the event on to an
 * optional listener.
 */
package jp.dallevan.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dallevan.R;
import jp.dallevan.logic.IntentLogic;

/**
 * Asks the user to review the app. Yes opens the store; either button closes the dialog, and the
 * dismiss listener hears it.
 */
public class ReviewDialogFragment extends BaseDialogFragment {

    /**
     * A plain field, so after re-creation it is null and dismissals go unreported until it is set
     * again.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    public static ReviewDialogFragment newInstance() {
        return new ReviewDialogFragment();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.message_review_request)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentLogic.getInstance().openDallevanOnPlayStore(getActivity());
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the listener hears the dismissal after the fragment has handled it.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}

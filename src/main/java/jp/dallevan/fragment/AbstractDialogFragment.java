/*
 * Base dialog that reports its outcome to one listener. On attach it uses the target fragment if
 * that implements DialogListener, otherwise the activity, otherwise a no-op listener, and it goes
 * back to the no-op listener on detach. Dismiss and cancel are forwarded with the fragment's tag
 * as EVENT_DISMISS or EVENT_CANCEL. Because callOnEvent sets mIsAlreadyCalled, any dismiss or
 * cancel callback after the first sent event is dropped.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

abstract public class AbstractDialogFragment extends DialogFragment {
    /**
     * Evaluated on this class, so every subclass shares the same TAG value.
     */
    public static final String TAG = AbstractDialogFragment.class.getSimpleName();

    public static final int EVENT_DISMISS = 10001;
    public static final int EVENT_CANCEL  = 10002;

    public interface DialogListener {
        void onDialogEvent(String tag, int event, Bundle bundle);
    }

    protected static DialogListener sDummyListener = new DialogListener() {
        @Override
        public void onDialogEvent(String tag, int event, Bundle bundle) {
        }
    };

    private DialogListener mDialogListener = sDummyListener;
    private boolean mIsAlreadyCalled;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment fragment = getTargetFragment();
        if (fragment instanceof DialogListener) {
            mDialogListener = (DialogListener) fragment;
        } else if (activity instanceof DialogListener) {
            mDialogListener = (DialogListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mDialogListener = sDummyListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        callOnDismiss(null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        callOnCancel(null);
    }

    protected void callOnEvent(int event, Bundle bundle) {
        mIsAlreadyCalled = true;
        mDialogListener.onDialogEvent(getTag(), event, bundle);
    }

    protected void callOnDismiss(Bundle bundle) {
        // A cancel reaches onCancel before the dialog's dismissal reaches onDismiss, so a
        // cancelled dialog reports only EVENT_CANCEL.
        if (mIsAlreadyCalled) return;

        callOnEvent(EVENT_DISMISS, bundle);
    }

    protected void callOnCancel(Bundle bundle) {
        if (mIsAlreadyCalled) return;

        callOnEvent(EVENT_CANCEL, bundle);
    }

}

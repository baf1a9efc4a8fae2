package jp.dallevan.fragment;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs. Like BaseFragment, it sends the page view on every resume.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onResume() {
        super.onResume();

        sendPageViewTracking();
    }

    /**
     * Override to send this dialog's page view.
     */
    protected void sendPageViewTracking() {
    }
}

/*
 * Builds a dialog with one button, which opens the store listing and finishes the host activity.
 * The builder sets no negative button.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.dallevan.R;
import jp.dallevan.logic.IntentLogic;

/**
 * Tells the user that this version must be updated. The only button opens the store and closes the
 * screen.
 */
public class UpdateDialogFragment extends BaseDialogFragment {

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.message_force_update)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tap can arrive after the fragment has left its activity; getActivity
                        // is then null and nothing happens.
                        Activity activity = getActivity();
                        if (activity != null) {
                            IntentLogic.getInstance().openDallevanOnPlayStore(activity);
                            // Finishing right after opening the store leaves the current screen
                            // closed when the user comes back.
                            activity.finish();
                        }
                    }
                })
                .create();
    }
}

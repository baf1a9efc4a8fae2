/*
 * Covers the screen with a dimmed, touch-absorbing layer holding a hidden spinner, then once the
 * activity exists shows an AlertDialog asking to confirm. OK shows the spinner and calls
 * EntryLogic.deleteEntry with the post id and number from the arguments. On success the listener
 * hears it if this fragment is still attached. Success, failure, cancel and dismissing the dialog
 * all end in close, which removes the fragment.
 */
package jp.dallevan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import jp.dallevan.R;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.logic.EntryLogic;

import retrofit.RetrofitError;

/**
 * Covers the screen, asks whether to delete the entry and deletes it. The listener hears a
 * completed deletion; a refusal or a failure only removes this fragment.
 */
public class DeleteEntryFragment extends Fragment {
    public static final String TAG = DeleteEntryFragment.class.getSimpleName();
    private static final String ARG_POST_ID = "post_id";
    private static final String ARG_POST_NO = "post_no";

    public interface OnDeleteListener {
        void onDeleteComplete();
    }

    /**
     * A plain field, lost when the fragment is re-created; a deletion finished after that reaches
     * no listener.
     */
    private OnDeleteListener mListener;
    private View mProgress;

    public static DeleteEntryFragment newInstance(long postId, long postNo) {
        DeleteEntryFragment fragment = new DeleteEntryFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_POST_ID, postId);
        args.putLong(ARG_POST_NO, postNo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout cover = new FrameLayout(getActivity());
        // Alpha 0x80 of 0xFF makes the black about half opaque, dimming the screen behind.
        cover.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        // Being clickable makes the cover take every touch, so views beneath cannot be used while
        // the dialog or the request is pending.
        cover.setClickable(true);
        mProgress = new ProgressBar(getActivity());
        // INVISIBLE keeps the spinner's place in the layout; it becomes visible only once OK is
        // pressed.
        mProgress.setVisibility(View.INVISIBLE);
        cover.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return cover;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This dialog is built in onActivityCreated and not held anywhere, so each call of that
        // method shows a new one.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delete_entry_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEntry();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        close();
                    }
                })
                .show();
    }

    private void deleteEntry() {
        mProgress.setVisibility(View.VISIBLE);
        // Both numbers go as decimal strings, e.g. 42L becomes "42".
        EntryLogic.getInstance().deleteEntry(String.valueOf(getArguments().getLong(ARG_POST_ID)),
                String.valueOf(getArguments().getLong(ARG_POST_NO)), new RequestCallback.Listener<Void>() {
                    @Override
                    public void onSuccess(Void object) {
                        // The reply can arrive after this fragment was removed; then the listener
                        // is skipped, but close still runs.
                        if (isAdded() && mListener != null) {
                            mListener.onDeleteComplete();
                        }
                        close();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // A failed deletion only removes the fragment; the listener is not called.
                        close();
                    }
                });
    }

    private void close() {
        // After detach there is no fragment manager to use, so close does nothing then.
        if (isAdded()) {
            // Allowing state loss keeps the commit from throwing when a late reply arrives after
            // the activity saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

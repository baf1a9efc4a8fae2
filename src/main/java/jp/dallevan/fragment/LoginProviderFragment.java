/*
 * Offers a choice of sign-in providers and runs the chosen OAuth login through the Amebame SDK,
 * reporting progress to one optional listener. Each click handler first tells the listener that
 * authentication started. It then builds an OAuth request bound to the current activity, picks a
 * provider and passes a fresh callback object. That callback forwards the SDK's success or failure
 * to the same listener, checking it for null each time. setOnAuthListener must be called before a
 * click for any notification to arrive.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amebame.android.sdk.common.Amebame;
import com.amebame.android.sdk.common.dto.Result;
import com.amebame.android.sdk.common.exception.AmebameException;

import jp.dallevan.R;

public class LoginProviderFragment extends AbstractSlideFragment {

    /**
     * The only receiver of auth events; while it is null, every event is dropped without notice.
     */
    private OnAuthListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LoginProviderFragment.
     */
    public static LoginProviderFragment newInstance() {
        LoginProviderFragment fragment = new LoginProviderFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login_provider, container, false);

        // Attaches the @OnClick handlers declared below to the views of the inflated layout.
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Replaces any earlier listener. The callbacks read this field when a result arrives, so
     * setting null also silences logins already in progress.
     */
    public void setOnAuthListener(OnAuthListener listener) {
        mListener = listener;
    }

    @OnClick(R.id.btn_login_twitter)
    public void loginWithTwitter() {
        onAuthStart();
        Amebame.oAuth()
                .withActivity(getActivity())
                .twitter()
                .login(new AmebameCallbackImpl());
    }

    @OnClick(R.id.btn_login_facebook)
    public void loginWithFacebook() {
        onAuthStart();
        Amebame.oAuth()
                .withActivity(getActivity())
                .facebook()
                .login(new AmebameCallbackImpl());
    }

    @OnClick(R.id.btn_login_ameba)
    public void loginWithAmeba() {
        onAuthStart();
        Amebame.oAuth()
                .withActivity(getActivity())
                .ameba()
                .login(new AmebameCallbackImpl());
    }

    @OnClick(R.id.btn_login_google)
    public void loginWithGoogle() {
        onAuthStart();
        Amebame.oAuth()
                .withActivity(getActivity())
                .google()
                .login(new AmebameCallbackImpl());
    }

    @OnClick(R.id.btn_login_yahoo)
    public void loginWithYahoo() {
        onAuthStart();
        Amebame.oAuth()
                .withActivity(getActivity())
                .yahoo()
                .login(new AmebameCallbackImpl());
    }

    @OnClick(R.id.text_has_no_provider)
    public void login() {
        onAuthStart();
        // Unlike the other handlers, no provider method is chained before login.
        Amebame.oAuth()
                .withActivity(getActivity())
                .login(new AmebameCallbackImpl());
    }

    /**
     * Called first by every click handler, so the listener hears of the start before the SDK
     * request is made.
     */
    private void onAuthStart() {
        if (mListener != null) {
            mListener.onAuthStart();
        }
    }

    /**
     * A non-static inner class, so each callback reads the enclosing fragment's current mListener
     * at the moment the result arrives.
     */
    class AmebameCallbackImpl implements Amebame.Callback<Result> {
        @Override
        public void onSuccess(Result response) {
            // The Result payload is not passed on; the listener only learns that the login
            // succeeded.
            if (mListener != null) {
                mListener.onSuccess();
            }
        }

        @Override
        public void onFailure(AmebameException e) {
            if (mListener != null) {
                mListener.onFailure(e);
            }
        }
    }

    /**
     * The host implements this: onAuthStart fires before each login request, and onSuccess or
     * onFailure reports each outcome the SDK delivers.
     */
    public interface OnAuthListener {
        public void onAuthStart();
        public void onSuccess();
        public void onFailure(AmebameException e);
    }

}

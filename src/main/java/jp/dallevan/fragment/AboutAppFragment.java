/*
 * Shows an about screen. onCreateView inflates the layout and binds views through ButterKnife,
 * then onActivityCreated fills in the version and, once the asynchronous user lookup succeeds, the
 * user's page URL. Row taps arrive through the bound click handlers and open web pages or the FAQ
 * or license screens, copy the shown URL to the clipboard, or log out. onDestroyView resets the
 * bindings, so the two TextView fields are null outside the view's lifetime. Each resume sends a
 * page view through the inherited BaseFragment hook.
 */
package jp.dallevan.fragment;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.dallevan.R;
import jp.dallevan.activity.ExternalWebActivity;
import jp.dallevan.activity.FAQActivity;
import jp.dallevan.activity.LicenseActivity;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.ServiceUrl;
import jp.dallevan.model.URL;
import jp.fenvavel.android.util.Versions;

/**
 * Simplogについて画面のフラグメントクラス
 */
public class AboutAppFragment extends BaseFragment {

    @InjectView(R.id.text_version_value)
    TextView mVersionValue;

    @InjectView(R.id.text_my_dallevan_url)
    TextView mMyDallevanUrl;

    public static AboutAppFragment newInstance() {
        return new AboutAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setAppInfo();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);

        super.onDestroyView();
    }

    @OnClick(R.id.row_tos)
    public void showTermOfService() {
        ExternalWebActivity.start(getActivity(), URL.getAmebaTermOfServiceUrl());
    }

    @OnClick(R.id.row_faq)
    public void showFaq() {
        FAQActivity.start(getActivity());
    }

    @OnClick(R.id.row_contact)
    public void showContact() {
        ExternalWebActivity.start(getActivity(), URL.getAmebaContactUrl());
    }

    @OnClick(R.id.row_license)
    public void showLicense() {
        LicenseActivity.start(getActivity());
    }

    @OnClick(R.id.row_copy_mysimplog)
    public void copyMyDallevanUrl() {
        // Copies whatever the text view currently shows, so a tap before the user lookup succeeds,
        // or after it fails, copies the layout's initial text rather than a user URL.
        CharSequence url = mMyDallevanUrl.getText();
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData.Item clipItem = new ClipData.Item(url);
        String[] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        // The clip is typed as plain text, so receiving apps paste it as a string.
        ClipData clipData = new ClipData(new ClipDescription("mysimplog_url", mimeType), clipItem);
        cm.setPrimaryClip(clipData);

        Toast.makeText(getActivity(), R.string.message_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.row_logout)
    public void logout() {
        LoginUserLogic.getInstance().logout(getActivity());
    }

    private void setAppInfo() {
        // The installed version name, from the manifest.
        mVersionValue.setText(Versions.getVersionName(getActivity()));

        // The user is fetched asynchronously and only onSuccess changes the screen, building the
        // URL from the user id; not-found and failure leave the URL text as it was.
        LoginUserLogic.getInstance().getUser(new ApiLogic.Callbacks.OnGetUserListener() {
            @Override
            public void onSuccess(UserDetail user, boolean isCompleteData) {
                mMyDallevanUrl.setText(ServiceUrl.createUserPage(user.getUserId()));
            }

            @Override
            public void onDataNotFound() {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });

    }

    /**
     * Called from BaseFragment.onResume, so a page view is sent every time this screen resumes,
     * not only on first display.
     */
    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_about_dallevan");
    }
}

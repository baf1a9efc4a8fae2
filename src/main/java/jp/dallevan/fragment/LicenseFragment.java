/*
 * Shows the app's license text. The layout is inflated, its text view is bound, and the raw
 * license resource is read into a string and displayed. If any step of the read throws, the
 * hosting activity is finished instead. Page-view tracking reports the screen as the license
 * display.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.BufferedInputStream;
import java.io.InputStream;

import jp.dallevan.R;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.utils.FileIOUtil;

public class LicenseFragment extends BaseFragment {

    @InjectView(R.id.text_license)
    TextView mLicenseText;

    public static LicenseFragment newInstance() {
        LicenseFragment fragment = new LicenseFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;

        rootView = inflater.inflate(R.layout.fragment_license, container, false);

        // Binding has to come before the text is set, because mLicenseText stays null until inject
        // fills it.
        ButterKnife.inject(this, rootView);

        InputStream in = null;
        BufferedInputStream bufferedIn = null;


        try {
            in = getResources().openRawResource(R.raw.license);
            bufferedIn = new BufferedInputStream(in);

            // The buffer is sized from available() and then filled by one read call.
            byte[] bytes = new byte[bufferedIn.available()];
            bufferedIn.read(bytes);

            // new String(bytes) decodes with the platform default charset.
            mLicenseText.setText(new String(bytes));

        } catch (Exception e) {
            // Any exception ends the whole activity rather than leaving an empty text view.
            getActivity().finish();
        } finally {
            // Both streams are closed in finally whether or not the read succeeded: the buffered
            // wrapper first, then the raw stream.
            FileIOUtil.closeQuietly(bufferedIn);
            FileIOUtil.closeQuietly(in);
        }


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view field so the fragment keeps no reference to the destroyed layout.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_license");
    }
}

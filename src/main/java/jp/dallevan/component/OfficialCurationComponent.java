/*
 * Fills the curation section. setUp sets the title and asks OfficialLogic for curations; success
 * replaces the rows with one view per curation, built by CurationListAdapter, and shows the
 * section. No data hides it; a failure changes nothing. Every outcome calls onLoadFinish first.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.View;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.CurationListActivity;
import jp.dallevan.adapter.CurationListAdapter;
import jp.dallevan.api.response.Curation;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.OfficialLogic;

/**
 * The latest curations, drawn as the curation list draws them. "More" opens the curation list.
 */
public class OfficialCurationComponent extends BaseOfficialComponent {

    public OfficialCurationComponent(Activity activity, View content) {
        super(activity, content);
    }

    @Override
    protected void onMoreButtonClick() {
        CurationListActivity.start(mActivity);
    }

    @Override
    public void setUp() {
        setComponentTitle(R.string.official_category_curation);

        OfficialLogic.getInstance().getCurations(null, new ApiLogic.Callbacks.OnGetListListener<Curation>() {
            @Override
            public void onSuccess(List<Curation> curations, String sinceId) {
                onLoadFinish();
                // Clearing first keeps a repeated setUp from doubling the rows.
                removeAllContentViews();
                CurationListAdapter<Curation> adapter = new CurationListAdapter<>(mActivity, curations);
                for (int i = 0; i < adapter.getCount(); i++) {
                    // No view is passed for reuse, so each position gets a fresh view, which the
                    // plain LinearLayout then keeps.
                    addContentView(adapter.getView(i, null, mBody));
                }
                setComponentShown(true);
            }

            @Override
            public void onDataNotFound() {
                onLoadFinish();
                // With no curations the section is hidden, title and button included.
                setComponentShown(false);
            }

            @Override
            public void onFailure(Exception e) {
                onLoadFinish();
            }
        });
    }
}

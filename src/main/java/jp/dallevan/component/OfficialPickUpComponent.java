/*
 * Fills the pick-up section. setUp sets the title and asks OfficialLogic for users; success
 * inflates one list_item_user row per user, has UserListComponent fill it, and shows the section.
 * No data hides it; a failure changes nothing. Every outcome calls onLoadFinish first.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.TalentListActivity;
import jp.dallevan.api.response.User;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.OfficialLogic;

/**
 * The picked-up official users, one user row each. "More" opens the full talent list.
 */
public class OfficialPickUpComponent extends BaseOfficialComponent {
    private final int mUserThumbnailSize;

    public OfficialPickUpComponent(Activity activity, View content) {
        super(activity, content);

        // Read once here, so every row in every load uses the same pixel size for the user image.
        mUserThumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.user_thumbnail_small);
    }

    @Override
    protected void onMoreButtonClick() {
        TalentListActivity.start(mActivity);
    }

    @Override
    public void setUp() {
        setComponentTitle(R.string.official_category_pickup);

        OfficialLogic.getInstance().getPickUpUsers(new ApiLogic.Callbacks.OnGetListListener<User>() {
            @Override
            public void onSuccess(List<User> users, String sinceId) {
                onLoadFinish();
                // Clearing first keeps a repeated setUp from doubling the rows.
                removeAllContentViews();
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                for (User user : users) {
                    // Inflated without a parent and not attached; addContentView attaches it just
                    // below.
                    View row = inflater.inflate(R.layout.list_item_user, null, false);
                    // The UserListComponent is not kept; only the filled row is added.
                    new UserListComponent(mActivity, row, mUserThumbnailSize).setUser(user);
                    addContentView(row);
                }
                setComponentShown(true);
            }

            @Override
            public void onDataNotFound() {
                onLoadFinish();
                setComponentShown(false);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the section keeps whatever rows and visibility it had.
                onLoadFinish();
            }
        });
    }
}

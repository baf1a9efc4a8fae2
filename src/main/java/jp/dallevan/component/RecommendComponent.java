/*
 * Fills a recommendation area with recommended users and tags, requesting two users and three
 * tags. setupRecommends first hides the container and title, then starts both requests; whichever
 * request succeeds shows the container, so it stays hidden only when neither returns data. Users
 * are drawn as inflated rows through UserListComponent, and tags are written into the tag
 * section's fixed slots through RecommendTagComponent. A section whose request finds nothing or
 * fails is hidden on its own.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.User;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.TagLogic;
import jp.dallevan.logic.UserLogic;

public class RecommendComponent {

    /**
     * Request sizes passed to the API; the tag section's layout holds three tag slots.
     */
    private static final int RECOMMEND_USER_COUNT = 2;
    private static final int RECOMMEND_TAG_COUNT = 3;

    @InjectView(R.id.recommend_container) LinearLayout mRecommendContainer;
    @InjectView(R.id.recommend_title) TextView mRecommendTitle;
    @InjectView(R.id.recommend_user) LinearLayout mRecommendUsers;
    @InjectView(R.id.recommend_tag) LinearLayout mRecommendTags;

    private Activity mActivity;
    private View mView;
    /**
     * Small avatar size, read once and given to each user row.
     */
    private int mUserThumbnailSize;

    public RecommendComponent(Activity activity, View view) {
        mView = view;
        mActivity = activity;
        ButterKnife.inject(this, view);
        mUserThumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.user_thumbnail_small);
    }

    public View getView() {
        return mView;
    }

    private void showContainer() {
        mRecommendContainer.setVisibility(View.VISIBLE);
        mRecommendTitle.setVisibility(View.VISIBLE);
    }

    private void hideContainer() {
        mRecommendContainer.setVisibility(View.GONE);
        mRecommendTitle.setVisibility(View.GONE);
    }

    public void setupRecommends() {
        // Hiding first means a repeated call starts from a hidden block until a fresh response
        // arrives.
        hideContainer();
        setupRecommendUsers();
        setupRecommendTags();
    }

    private void setupRecommendUsers() {
        // Old user rows are removed before the request, so repeated calls don't pile up rows.
        mRecommendUsers.removeAllViews();
        UserLogic.getInstance().getRecommendedUserList(
                "me",
                null,
                RECOMMEND_USER_COUNT,
                new ApiLogic.Callbacks.OnGetListListener<User>() {

                    @Override
                    public void onSuccess(List<User> userList, String sinceId) {

                        // Rows need the activity to inflate and to build UserListComponent, so
                        // nothing is shown without it.
                        if (mActivity == null) {
                            return;
                        }

                        showContainer();
                        mRecommendUsers.setVisibility(View.VISIBLE);

                        // Each user gets its own inflated row, filled by UserListComponent before
                        // it is added.
                        for (User user : userList) {
                            View userView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_user, null);
                            new UserListComponent(mActivity, userView, mUserThumbnailSize).setUser(user);
                            mRecommendUsers.addView(userView);
                        }
                    }

                    @Override
                    public void onDataNotFound() {
                        mRecommendUsers.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        mRecommendUsers.setVisibility(View.GONE);
                    }
                }
        );
    }

    private void setupRecommendTags() {
        TagLogic.getInstance().getRecommendedTagList(
                "me",
                false,
                null,
                RECOMMEND_TAG_COUNT,
                new ApiLogic.Callbacks.OnGetListListener<Tag>() {
                    @Override
                    public void onSuccess(List<Tag> tagList, String sinceId) {
                        // Tags reuse the existing slots in mRecommendTags instead of inflating new
                        // views, so earlier tag content is overwritten slot by slot rather than
                        // cleared.
                        showContainer();
                        mRecommendTags.setVisibility(View.VISIBLE);

                        RecommendTagComponent tagComponent = new RecommendTagComponent(mActivity, mRecommendTags);
                        // The tag block's own title is hidden because this container shows its own
                        // title.
                        tagComponent.setTitleVisibility(View.GONE);
                        tagComponent.setTags(tagList);
                    }

                    @Override
                    public void onDataNotFound() {
                        mRecommendTags.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        mRecommendTags.setVisibility(View.GONE);
                    }
                }
        );
    }
}

/*
 * Runs the follow tutorial screen. On view creation it binds its views, requests up to five
 * pick-up users and up to ten recommended tags, and appends one inflated row per result to two
 * lists. Each row's follow button follows or unfollows depending on its selected state. A
 * successful response moves a shared follow counter up or down, and showTutorialStatus turns that
 * count into a header message and enables the finish button from three follows on. The list
 * callbacks and showTutorialStatus check for null views, because reset may have cleared them
 * before a response arrives.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.User;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.FoxLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.OfficialLogic;
import jp.dallevan.logic.TagLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.logic.UserLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.image.ImageLoader;
import jp.dallevan.utils.RecorderUtil;

public class TutorialFragment extends BaseFragment {

    /**
     * Rows for pick-up users are appended here, one per user returned; this class never removes
     * them.
     */
    @InjectView(R.id.tutorial_users)
    LinearLayout mTutorialUsers;

    @InjectView(R.id.tutorial_tags)
    LinearLayout mTutorialTags;

    /**
     * The overlay hides on a tap on itself or on the close button.
     */
    @InjectView(R.id.tutorial_overlay)
    View mOverLayView;

    @InjectView(R.id.btn_finish)
    Button mFinishButton;

    @InjectView(R.id.text_tutorial_header)
    TextView mHeaderMessage;

    /**
     * Both limits are passed straight to the list requests as the maximum number of items.
     */
    private static final int OFFICIAL_USER_LIMIT = 5;
    private static final int RECOMMEND_TAG_LIMIT = 10;

    /**
     * These pixel sizes are read once in onCreate and handed to ImageLoader for every row.
     */
    private int mTagThumbnailSize;
    private int mUserThumbnailSize;
    private int mUserPhotoSize;
    /**
     * Counts successful follows minus successful unfollows, across users and tags together.
     */
    private int mFollowCount = 0;

    public static TutorialFragment newInstance(){
        return new TutorialFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView, so the sizes are ready when rows are built.
        mUserThumbnailSize = getResources().getDimensionPixelSize(R.dimen.user_thumbnail_small);
        mUserPhotoSize = getResources().getDimensionPixelSize(R.dimen.user_photos_size);
        mTagThumbnailSize = getResources().getDimensionPixelSize(R.dimen.tag_thumbnail_pickup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        // Binding must come before the two requests and setEnabled, because those use the injected
        // fields.
        ButterKnife.inject(this, view);
        getRecommendUserList();
        getRecommendTagList();
        // Finish starts disabled. It is enabled only from showTutorialStatus, once the count
        // reaches three.
        mFinishButton.setEnabled(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Reset nulls the bound fields. The list callbacks and showTutorialStatus check for null
        // and skip their work once the view is gone.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * オーバーレイを閉じる
     */
    @SuppressWarnings("unused")
    @OnClick({R.id.btn_close, R.id.tutorial_overlay})
    public void closeOverLayView() {
        // With GONE the overlay stops catching touches and takes no layout space.
        mOverLayView.setVisibility(View.GONE);
    }

    /**
     * チュートリアル終了ボタン押下
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.btn_finish)
    public void onTutorialFinish() {
        // Marks TUTORIAL_FOLLOW for the logged-in user before sending the end events. After
        // MainActivity starts, finishing the hosting activity keeps Back from returning to the
        // tutorial.
        RecorderUtil.load(getActivity(), LoginUserLogic.getInstance().getLoginUserId()).get("TUTORIAL_FOLLOW").record();
        FoxLogic.getInstance().sendTutorialEndLtv(getActivity());
        TrackingLogic.getInstance().send("tutorial_end");
        MainActivity.start(getActivity());
        getActivity().finish();
    }

    /**
     * Both counter changes go through showTutorialStatus, so the header and the button follow
     * every change in the count.
     */
    private void countUpFollow() {
        mFollowCount++;
        showTutorialStatus();
    }

    private void countDownFollow() {
        mFollowCount--;
        showTutorialStatus();
    }

    private void showTutorialStatus() {
        // The view may have been destroyed before the follow response arrives.
        if (mHeaderMessage == null || mFinishButton == null) {
            return;
        }
        // Mapping: 0 gives message_1, 1 gives message_2, 2 gives message_3, and 3 or more gives
        // the finish message with the button enabled. For example, three follows and then one
        // unfollow give a count of 2, message_3, and the button disabled again.
        if (mFollowCount >= 3) {
            mHeaderMessage.setText(R.string.tutorial_message_finish);
        } else if (mFollowCount == 2) {
            mHeaderMessage.setText(R.string.tutorial_message_3);
        } else if (mFollowCount == 1) {
            mHeaderMessage.setText(R.string.tutorial_message_2);
        } else {
            mHeaderMessage.setText(R.string.tutorial_message_1);
        }
        mFinishButton.setEnabled(mFollowCount < 3 ? false : true);
    }

    private void getRecommendUserList() {
        // onFailure and onDataNotFound do nothing, so the user list just stays empty.
        OfficialLogic.getInstance().getPickUpUsers(OFFICIAL_USER_LIMIT, new ApiLogic.Callbacks.OnGetListListener<User>() {
            @Override
            public void onSuccess(List<User> data, String nextSinceId) {
                if(mTutorialUsers == null){
                    return;
                }
                for (User user : data) {
                    mTutorialUsers.addView(createUserRow(user));
                }
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onDataNotFound() {
            }
        });
    }

    private void getRecommendTagList(){
        // Up to RECOMMEND_TAG_LIMIT tags are requested. As with users, a failure or no data leaves
        // the tag list empty.
        TagLogic.getInstance().getRecommendedTagList("me", true, null, RECOMMEND_TAG_LIMIT, new ApiLogic.Callbacks.OnGetListListener<Tag>() {
            @Override
            public void onSuccess(List<Tag> data, String nextSinceId) {
                if(mTutorialTags == null){
                    return;
                }
                for (final Tag tag : data) {
                    mTutorialTags.addView(createTagRow(tag));
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onDataNotFound() {

            }
        });
    }

    private View createUserRow(final User user){
        // With a null parent, the row's own root layout params are not applied, and addView gives
        // it the container's defaults.
        View userRow = getActivity().getLayoutInflater().inflate(R.layout.list_item_user_photos, null ,false);
        final UserViewHolder viewHolder = new UserViewHolder(userRow);
        userRow.setTag(viewHolder);
        viewHolder.nickName.setText(user.getNickName());
        viewHolder.description.setText(user.getBio());
        ImageLoader.getInstance().load(getActivity(), user.getThumbnailPhotoUrl(), mUserThumbnailSize, viewHolder.thumbnail, R.drawable.ic_no_photo_user);
        viewHolder.followButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                // The button stays disabled until the response comes back, so a second tap cannot
                // send a duplicate request. Success and failure both enable it again.
                v.setEnabled(false);
                // The selected state picks unfollow or follow. This listener does not change that
                // state itself; the button is handed to UserLogic with the request.
                if (v.isSelected()) {
                    UserLogic.getInstance().unFollowUser(user.getUserId(), v, new ApiLogic.Callbacks.OnActionListener<Boolean>() {

                        @Override
                        public void onSuccess(Boolean data) {
                            v.setEnabled(true);
                            // The count changes only on success, so a failed request leaves the
                            // header and the finish button as they were.
                            countDownFollow();
                        }

                        @Override
                        public void onFailure(Exception error) {
                            v.setEnabled(true);
                        }
                    });
                } else {
                    UserLogic.getInstance().followUser(user.getUserId(), v, new ApiLogic.Callbacks.OnActionListener<Boolean>() {

                        @Override
                        public void onSuccess(Boolean data) {
                            v.setEnabled(true);
                            countUpFollow();
                        }

                        @Override
                        public void onFailure(Exception error) {
                            v.setEnabled(true);
                        }
                    });
                }
            }
        });

        // Asks for up to four photo entries for this user. The row is returned before they arrive,
        // and the images fill in later.
        EntryLogic.getInstance().getUserPhotoEntries(Long.toString(user.getUserId()), null, 4, new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
            @Override
            public void onSuccess(List<EntryAll> data, String nextSinceId) {
                // The loop is bounded by both sizes and uses the first photo of each entry. For
                // example, two entries fill photos 1 and 2, and photos 3 and 4 stay as laid out.
                for (int i = 0; i < data.size() && i < viewHolder.userPhotos.size(); i++) {
                    ImageLoader.getInstance().load(getActivity(), data.get(i).getPhotos().getData().get(0).getPhotoUrl(), mUserPhotoSize, viewHolder.userPhotos.get(i));
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onDataNotFound() {

            }
        });

        return userRow;
    }

    private View createTagRow(final Tag tag){
        View tagRow = getActivity().getLayoutInflater().inflate(R.layout.list_item_tag, null ,false);
        TagViewHolder viewHolder = new TagViewHolder(tagRow);
        tagRow.setTag(viewHolder);

        viewHolder.tagName.setText(StringFormatter.getInstance().getTag(tag.getName()));
        viewHolder.follower.setText(StringFormatter.getInstance().getFollowerCount(tag.getFollowers().getTotal()));

        // A tag with null or empty entry data has its whole image strip hidden.
        if (tag.getEntries().getData()==null || tag.getEntries().getData().isEmpty()) {
            viewHolder.tagImageContainer.setVisibility(View.GONE);
        } else {
            viewHolder.tagImageContainer.setVisibility(View.VISIBLE);
            int index = 0;
            for (EntryAll entry : tag.getEntries().getData()) {
                // index counts filled slots, not entries, and entries without photos use no slot.
                // For entries [no photo, A, B, C, D], slots 0 to 2 get A, B and C, and the loop
                // breaks before D.
                if (index > 2) {
                    break;
                }
                if (entry.getPhotos() == null || entry.getPhotos().getData().isEmpty()) {
                    continue;
                }
                ImageLoader.getInstance().load(getActivity(), entry.getPhotos().getData().get(0).getPhotoUrl(), mTagThumbnailSize, viewHolder.tagImages.get(index));
                viewHolder.tagImages.get(index).setEnabled(false);
                index++;
            }
        }
        // Unlike user rows, this button is not disabled while a request is pending, and a failure
        // does nothing. Only success moves the counter.
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    TagLogic.getInstance().unFollowTag(tag.getId(), v, new ApiLogic.Callbacks.OnActionListener<Boolean>() {

                        @Override
                        public void onSuccess(Boolean data) {
                            countDownFollow();
                        }

                        @Override
                        public void onFailure(Exception error) {

                        }
                    });
                } else {
                    TagLogic.getInstance().followTag(tag.getId(), v, new ApiLogic.Callbacks.OnActionListener<Boolean>() {

                        @Override
                        public void onSuccess(Boolean data) {
                            countUpFollow();
                        }

                        @Override
                        public void onFailure(Exception error) {

                        }
                    });
                }
            }
        });

        return tagRow;
    }

    class UserViewHolder{

        @InjectView(R.id.user_row_thumbnail)
        ImageView thumbnail;

        @InjectView(R.id.user_row_name)
        TextView nickName;

        @InjectView(R.id.user_row_sub_text)
        TextView description;

        @InjectView(R.id.button_follow)
        ImageButton followButton;

        /**
         * The order of the IDs sets the list index that createUserRow fills.
         */
        @InjectViews({R.id.user_photo_1, R.id.user_photo_2, R.id.user_photo_3, R.id.user_photo_4})
        List<ImageView> userPhotos;

        /**
         * Binding happens in the constructor, so every field can be used right after new.
         */
        public UserViewHolder(View row){
            ButterKnife.inject(this, row);
        }
    }

    class TagViewHolder{

        @InjectView(R.id.tag_name)
        TextView tagName;

        @InjectView(R.id.tag_follower_count)
        TextView follower;

        @InjectView(R.id.button_follow)
        ImageButton followButton;

        @InjectView(R.id.tag_images_container)
        View tagImageContainer;

        /**
         * The order matters because createTagRow loads image n into tagImages.get(n).
         */
        @InjectViews({R.id.tag_image_1, R.id.tag_image_2, R.id.tag_image_3})
        List<ImageView> tagImages;

        public TagViewHolder(View row){
            ButterKnife.inject(this, row);
        }
    }

    @Override
    protected void sendPageViewTracking() {
        // Reports the page view under the name display_tutorial.
        TrackingLogic.getInstance().sendPageView("display_tutorial");
    }
}

/*
 * Shows the settings menu as a list of icon-and-label rows and opens the screen that matches the
 * tapped row. onCreateView builds seven MenuItems in a fixed order and MenuAdapter draws them;
 * onItemClick maps the clicked position to a screen through the POSITION_ constants, so the list
 * order and those constants must stay in step. The profile screen is started for a result, and
 * onActivityResult finishes the host activity with RESULT_OK when that screen returns OK.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.AboutAppActivity;
import jp.dallevan.activity.AmebaTopicsActivity;
import jp.dallevan.activity.DraftListActivity;
import jp.dallevan.activity.FriendSearchActivity;
import jp.dallevan.activity.SettingProfileActivity;
import jp.dallevan.activity.SettingServiceActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.logic.TrackingLogic;

/**
 * 設定メニュー
 */
public class SettingFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Request code for the profile screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_PROFILE_SETTING = 1;

    @InjectView(R.id.common_list)
    ListView mListView;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, container, false);
        ButterKnife.inject(this, view);

        // list-view本体
        mListView.setBackgroundColor(getResources().getColor(R.color.content_bg));
        // The order of these adds is the position order used by onItemClick; inserting or moving a
        // row means renumbering the POSITION_ constants.
        List<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(R.drawable.ic_setting_friend, R.string.setting_find_friend));
        menuItemList.add(new MenuItem(R.drawable.ic_setting_draft, R.string.setting_draft));
        menuItemList.add(new MenuItem(R.drawable.ic_setting_profile, R.string.setting_profile));
        menuItemList.add(new MenuItem(R.drawable.ic_setting_service, R.string.setting_service));
        menuItemList.add(new MenuItem(R.drawable.ic_setting_about_app, R.string.setting_about_app));
        menuItemList.add(new MenuItem(R.drawable.ic_setting_dallevan_staff, R.string.setting_staff));
        menuItemList.add(new MenuItem(R.drawable.ic_setting_ameba_topics, R.string.setting_ameba_topics));
        MenuAdapter adapter = new MenuAdapter(getActivity(), menuItemList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Each value is the index of a row added in onCreateView, from 0 for find-friend to 6 for the
     * topics screen.
     */
    private static final int POSITION_FIND_FRIEND = 0;
    private static final int POSITION_DRAFT = 1;
    private static final int POSITION_PROFILE = 2;
    private static final int POSITION_SERVICE = 3;
    private static final int POSITION_ABOUT_APP = 4;
    private static final int POSITION_STAFF = 5;
    private static final int POSITION_AMEBA_TOPICS = 6;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case POSITION_FIND_FRIEND:
                FriendSearchActivity.start(getActivity());
                break;
            case POSITION_DRAFT:
                Intent intent = new Intent(getActivity(), DraftListActivity.class);
                // With CLEAR_TOP, if a DraftListActivity is already in the task, the activities
                // above it are closed and it comes forward instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case POSITION_PROFILE:
                // This fragment is passed instead of the activity, and the request code it uses is
                // the one onActivityResult checks.
                SettingProfileActivity.startForResult(this, REQUEST_CODE_PROFILE_SETTING);
                break;
            case POSITION_SERVICE:
                SettingServiceActivity.start(getActivity());
                break;
            case POSITION_ABOUT_APP:
                AboutAppActivity.start(getActivity());
                break;
            case POSITION_STAFF:
                UserPageActivity.startAsDallevanStaff(getActivity());
                break;
            case POSITION_AMEBA_TOPICS:
                AmebaTopicsActivity.start(getActivity());
                break;
            // Positions outside 0 to 6 do nothing.
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the profile request returning OK closes the host with RESULT_OK; any other result
        // goes to the base class.
        if (requestCode == REQUEST_CODE_PROFILE_SETTING && resultCode == Activity.RESULT_OK) {
            // プロフィール設定から RESULT_OK で戻った場合は、結果を返して画面を閉じる
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * One menu row: a drawable id for the icon and a string id for the label, both fixed at
     * construction.
     */
    class MenuItem {
        private int imageResId;
        private int textResId;

        public MenuItem(int imageResId, int textResId) {
            this.imageResId = imageResId;
            this.textResId = textResId;
        }

        public int getImageResId() {
            return imageResId;
        }

        public int getTextResId() {
            return textResId;
        }
    }

    class MenuAdapter extends ArrayAdapter<MenuItem> {
        public MenuAdapter(Context context, List<MenuItem> objects) {
            // The layout id passed is 0 because getView inflates the row layout itself.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MenuItem menuItem = getItem(position);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // convertView is not reused; a new row is inflated on every call, so each row shows
            // only the item at position.
            convertView = inflater.inflate(R.layout.list_item_setting, parent, false);

            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.icon_setting_item);
            iconImageView.setImageResource(menuItem.getImageResId());

            TextView textView = (TextView) convertView.findViewById(R.id.text_setting_item);
            textView.setText(menuItem.getTextResId());

            return convertView;
        }
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_setting");
    }
}

/*
 * Turns incoming push messages into notifications. Only messages with action type 4 are handled.
 * Their comma-separated extendInfo text is parsed into an ExtendInfo, and the parsed key picks the
 * intents the notification opens. Entry-related keys open MainActivity followed by
 * EntryDetailActivity for the parsed post, URL keys let ServiceUrl build the intents, and anything
 * unparsed falls back to MainActivity alone. NotificationUtil receives the key, or 0 when parsing
 * failed, together with the payload's title, ticker and message.
 */
package jp.dallevan;

import android.content.Context;
import android.content.Intent;

import com.amebame.android.sdk.common.Amebame;

import jp.co.cyberagent.notification.gcm.BaseGcmService;
import jp.co.cyberagent.notification.gcm.common.external.dto.MessageDto;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.model.ServiceUrl;
import jp.dallevan.utils.NotificationUtil;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class GCMIntentService extends BaseGcmService {
    /**
     * Keys that can appear as the first field of extendInfo; any other key parses to null and
     * yields the MainActivity-only notification.
     */
    private static final int EXTEND_INFO_KEY_COMMENT = 3;
    private static final int EXTEND_INFO_KEY_REPLY = 4;
    private static final int EXTEND_INFO_KEY_NICE = 5;
    private static final int EXTEND_INFO_KEY_COMMENT_NICE = 10;
    private static final int EXTEND_INFO_KEY_URL = 101;

    /**
     * ログインユーザーの ID を返却する
     */
    @Override
    public String getId(Context context) {
        return Amebame.oAuth().getLoginUserId();
    }

    /**
     * プッシュ通知を表示する
     */
    @Override
    protected void showMessage(Context context, Intent intent, MessageDto messageDto) {
        // actionType is checked for null first because comparing it with 4 unboxes it; every other
        // action type is dropped without a notification.
        if (messageDto.actionType != null && messageDto.actionType == 4) {
            Timber.d("Ameba Push Notification is received. action [" + messageDto.action + "]");

            Intent[] intents = null;
            // Example: extendInfo "3,123,45" gives key 3, postId 123 and postNo 45, so the intents
            // become MainActivity followed by EntryDetailActivity for post 123, number 45.
            ExtendInfo extendInfo = parseExtendInfo(messageDto.extendInfo);
            if (extendInfo != null) {
                Intent targetIntent;
                switch (extendInfo.getKey()) {
                    case EXTEND_INFO_KEY_COMMENT:
                    case EXTEND_INFO_KEY_REPLY:
                    case EXTEND_INFO_KEY_NICE:
                        targetIntent = EntryDetailActivity.createIntent(context
                                , extendInfo.getPostId(), extendInfo.getPostNo());
                        // The array lists MainActivity before the target screen, and both are
                        // handed to NotificationUtil in that order.
                        intents = new Intent[] { MainActivity.createIntent(context), targetIntent };
                        break;
                    case EXTEND_INFO_KEY_URL:
                        // For key 101 the second field is handed to ServiceUrl, and the intents it
                        // creates are used unchanged.
                        ServiceUrl serviceUrl = ServiceUrl.parse(extendInfo.getUrl());
                        intents = serviceUrl.createIntents(context);
                        break;
                    case EXTEND_INFO_KEY_COMMENT_NICE:
                        targetIntent = EntryDetailActivity.createIntent(context
                                , extendInfo.getPostId(), extendInfo.getPostNo());
                        intents = new Intent[] { MainActivity.createIntent(context), targetIntent };
                        break;
                }
            }
            // Covers a null ExtendInfo, a key with no case above and a null result from
            // ServiceUrl.createIntents, so the notification has at least MainActivity to open.
            if (intents == null) {
                intents = new Intent[] { MainActivity.createIntent(context) };
            }

            // The parsed key is passed on, or 0 when extendInfo did not parse.
            NotificationUtil.getInstance().show(context
                    , extendInfo != null ? extendInfo.getKey() : 0
                    , intents
                    , messageDto.title
                    , messageDto.ticker
                    , messageDto.message);
        }
    }

    /**
     * Returns null for blank input, input with no comma after the first character, an unknown key,
     * too few fields, or any field that is not a valid number; fields beyond the ones a key needs
     * are ignored. Example: "10,7,2" has only three fields, so key 10, which needs four, gives
     * null.
     */
    private ExtendInfo parseExtendInfo(String extendInfo) {
        final ExtendInfo ret;
        // indexOf > 0 also rejects text that starts with a comma, such as ",5".
        if (!StringUtils.isBlank(extendInfo) && extendInfo.indexOf(",") > 0) {
            String[] infoArray = extendInfo.split(",");
            ExtendInfo info = null;
            try {
                // Integer.parseInt does not trim, so " 3,1,2" throws here and the result is null.
                int key = Integer.parseInt(infoArray[0]);
                switch (key) {
                    case EXTEND_INFO_KEY_COMMENT:
                    case EXTEND_INFO_KEY_REPLY:
                    case EXTEND_INFO_KEY_NICE:
                        if (infoArray.length >= 3) {
                            info = ExtendInfo.createEntryInfo(key
                                    , Long.parseLong(infoArray[1])
                                    , Long.parseLong(infoArray[2]));
                        }
                        break;
                    case EXTEND_INFO_KEY_COMMENT_NICE:
                        if (infoArray.length >= 4) {
                            info = ExtendInfo.createCommentInfo(key
                                    , Long.parseLong(infoArray[1])
                                    , Long.parseLong(infoArray[2])
                                    , Long.parseLong(infoArray[3]));
                        }
                        break;
                    case EXTEND_INFO_KEY_URL:
                        if (infoArray.length >= 2) {
                            info = ExtendInfo.createUrlInfo(key, infoArray[1]);
                        }
                        break;
                }
            } catch (NumberFormatException ignore) {
            }
            ret = info;
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Holds one parsed extendInfo. Only the fields set by its factory are meaningful; the others
     * stay 0 or null, so a URL info has postId 0.
     */
    static class ExtendInfo {
        private int key;
        private long postId;
        private long postNo;
        private long commentId;
        private String url;

        public static ExtendInfo createEntryInfo(int key, long postId, long postNo) {
            ExtendInfo info = new ExtendInfo();
            info.key = key;
            info.postId = postId;
            info.postNo = postNo;
            return info;
        }

        /**
         * Reuses createEntryInfo so the post fields are filled the same way, then adds the comment
         * ID.
         */
        public static ExtendInfo createCommentInfo(int key, long postId, long postNo, long commentId) {
            ExtendInfo info = createEntryInfo(key, postId, postNo);
            info.commentId = commentId;
            return info;
        }

        public static ExtendInfo createUrlInfo(int key, String url) {
            ExtendInfo info = new ExtendInfo();
            info.key = key;
            info.url = url;
            return info;
        }

        public int getKey() {
            return key;
        }

        public long getPostId() {
            return postId;
        }

        public long getPostNo() {
            return postNo;
        }

        public long getCommentId() {
            return commentId;
        }

        public String getUrl() {
            return url;
        }
    }
}

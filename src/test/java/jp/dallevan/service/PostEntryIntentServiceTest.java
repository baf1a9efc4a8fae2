package jp.dallevan.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.amebame.android.sdk.common.Amebame;
import com.google.gson.JsonObject;

import org.junit.Test;

import jp.dallevan.R;
import jp.dallevan.activity.PostTestBase;
import jp.dallevan.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PostEntryIntentServiceTest extends PostTestBase {

    @Test
    public void aRefusedUploadEndsThePostWithAnErrorAndKeepsTheDraft() throws Exception {
        Activity post = sharedPhotos("DCIM/Camera/a.jpg:400:300", "DCIM/Camera/b.jpg:400:300");
        click(post, R.id.post_button);
        Amebame.oAuth().deleteOAuthToken(); // the sign-in has expired
        postRuns(PostStatusController.POST_STATUS_NONE);
        Notification n = shadowOf((NotificationManager) post.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
        // the SDK's failure carries no code the app reads: the plain error, not the sign-in one
        assertEquals(post.getString(R.string.post_entry_error_msg), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(PreferenceUtil.getUserPreference(post).contains("POST_DRAFT_ID"));
        assertEquals("", draft().getPhotoIds()); // nothing went up; the draft stays to be resent
    }

    @Test
    public void aSingleTallPhotoIsItsOwnThumbnail() throws Exception {
        Activity post = sharedPhotos("DCIM/Camera/a.jpg:300:400");
        click(post, R.id.post_button);
        postRuns(PostStatusController.POST_STATUS_POST_COMPLTED);
        JsonObject e = posted();
        assertEquals(e.getAsJsonArray("photos").get(0).getAsJsonObject().get("photoId").getAsString(), e.get("thumbnailPhotoId").getAsString());
    }

    private static Activity sharedPhotos(String... photos) throws Exception {
        gallery(photos);
        signIn("taro", "Taro");
        postEntry("taro", "first");
        return photos.length == 1 ? share(1) : share(1, 2);
    }
}

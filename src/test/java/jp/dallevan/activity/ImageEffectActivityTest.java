/*
 * Tests the photo effect screen that the post screen opens for a draft sharing two gallery photos.
 * The screen reports its result through two comma-separated intent extras, with one value per
 * photo: effect numbers and photo ids. After returnTo hands that result back, the post screen
 * stores the ids in the draft and sends the numbers again the next time effects open. openEffects
 * waits until the pager holds both photos. choose applies one effect and waits for its progress
 * dialog to close, so each click that follows acts on a settled screen.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import jp.dallevan.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageEffectActivityTest extends PostTestBase {

    @Test
    public void effectsForAllThenForOnePhotoAreSavedAndComeBackToThePostScreen() throws Exception {
        // Two photos are shared into a new post; the helper below sets them up.
        Activity post = sharedTwoPhotos();
        Activity effect = openEffects(post);
        // The all toggle is switched on for the first choice and off again for the second. Effect
        // 3 goes to both photos, then effect 2 replaces it on the shown first photo, giving "2,3".
        click(effect, R.id.image_effect_all_set);
        choose(effect, 3); // both photos
        click(effect, R.id.image_effect_all_set);
        choose(effect, 2); // the photo shown
        click(effect, R.id.image_effect_save_image);
        waitUntilFinishing(effect);
        Intent result = shadowOf(effect).getResultIntent();
        assertEquals("2,3", result.getStringExtra("POST_EFFECT_NOS"));
        String[] saved = result.getStringExtra("POST_EFFECT_PHOTO_IDS").split(",");
        // Photos with an effect are saved as new photos, so their ids differ from the shared ones.
        assertNotEquals("1", saved[0]); // new photos in the draft album
        assertNotEquals("2", saved[1]);
        returnTo(post, effect);
        // The draft is updated asynchronously after the result returns, so this polls until it
        // holds the saved ids.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return draft().getLocalPhotoIds().equals(saved[0] + "," + saved[1]);
            }
        });
        click(post, R.id.photo_filter_btn);
        assertEquals("2,3", shadowOf(post).getNextStartedActivity().getStringExtra("POST_EFFECT_NOS")); // chosen again on return
    }

    @Test
    public void noEffectKeepsThePhotosAndCancelChangesNothing() throws Exception {
        Activity post = sharedTwoPhotos();
        String before = draft().getLocalPhotoIds();
        Activity effect = openEffects(post);
        // An effect chosen and then cancelled must leave the draft's photo ids as they were.
        choose(effect, 1);
        click(effect, R.id.image_effect_cancel_image);
        returnTo(post, effect);
        assertEquals(before, draft().getLocalPhotoIds());
        effect = openEffects(post);
        click(effect, R.id.image_effect_save_image); // no effect chosen
        waitUntilFinishing(effect);
        // Saving with no effect gives 0 for each photo and hands back the shared ids unchanged.
        assertEquals("0,0", shadowOf(effect).getResultIntent().getStringExtra("POST_EFFECT_NOS"));
        assertEquals("1,2", shadowOf(effect).getResultIntent().getStringExtra("POST_EFFECT_PHOTO_IDS")); // the shared photos, not saved again
        returnTo(post, effect);
        click(post, R.id.photo_filter_btn);
        // With no effect kept, the reopened screen gets no effect numbers extra at all.
        assertNull(shadowOf(post).getNextStartedActivity().getStringExtra("POST_EFFECT_NOS"));
    }

    @Test
    public void effectsNotInAscendingOrderOpenTheScreenAgain() throws Exception {
        Activity post = sharedTwoPhotos();
        Activity effect = openEffects(post);
        click(effect, R.id.image_effect_all_set);
        // Effect 2 goes to both photos, then effect 3 to the first only. The result "3,2" is not
        // in ascending order.
        choose(effect, 2); // both photos
        click(effect, R.id.image_effect_all_set);
        choose(effect, 3); // the first photo: numbers not in ascending order
        click(effect, R.id.image_effect_save_image);
        waitUntilFinishing(effect);
        assertEquals("3,2", shadowOf(effect).getResultIntent().getStringExtra("POST_EFFECT_NOS"));
        returnTo(post, effect);
        Activity again = openEffects(post); // opens with both effects applied again
        // Reopening applies both effects again behind a progress dialog, so the save waits for
        // that dialog to close.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        click(again, R.id.image_effect_save_image);
        waitUntilFinishing(again);
        assertEquals("3,2", shadowOf(again).getResultIntent().getStringExtra("POST_EFFECT_NOS"));
    }

    private Activity sharedTwoPhotos() throws Exception {
        gallery("DCIM/Camera/a.jpg:400:300", "DCIM/Camera/b.jpg:300:400");
        signIn("taro", "Taro");
        serverSend("taro", "POST", "entry", "entryText=first");
        // Shares gallery photos 1 and 2, the ids the no-effect test expects back.
        return share(1, 2);
    }

    private static Activity openEffects(Activity post) throws Exception {
        click(post, R.id.photo_filter_btn);
        Activity effect = next(post);
        final ViewPager photos = (ViewPager) effect.findViewById(R.id.image_effect_pager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pager's adapter is set asynchronously. A count of two means both shared
                // photos are loaded.
                return photos.getAdapter() != null && photos.getAdapter().getCount() == 2;
            }
        });
        return effect;
    }

    /** Taps the thumbnail of the effect (each is followed by a spacer) and waits until it is applied. */
    private static void choose(Activity effect, int no) throws Exception {
        ((ViewGroup) effect.findViewById(R.id.image_effect_scroll_layout)).getChildAt(no * 2).performClick();
        // Taking the latest dialog right after the tap, and asserting that it shows, ties the wait
        // to this effect's progress. Without that, the wait could pass on an older dialog that had
        // already closed.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }



}

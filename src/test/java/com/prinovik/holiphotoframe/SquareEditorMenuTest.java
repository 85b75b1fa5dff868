/*
 * Checks the square frame editor's menu by clicking items on a Robolectric activity and reading
 * the intents it starts. Share sends plain text made of the share string and package name, the two
 * store items open view intents, and home finishes the activity. In between, activity checking is
 * turned on so the view intents find no handler, and one toast is expected per failed item.
 */
package com.prinovik.holiphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The square frame editor's options menu. */
@RunWith(RobolectricTestRunner.class)
public class SquareEditorMenuTest {

    @Test
    public void squareMenuSharesTheAppOpensTheStoreLinksAndGoesBack() {
        // Helper.bmp is set before the activity is built, so the editor is created with a photo in
        // place.
        Helper.bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Activity activity = Robolectric.buildActivity(EditFrameActivity_Square.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.share_app);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(Helper.share_string + Helper.package_name, share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.moreapp);
        // Intents are compared through toUri(0) because Intent has no value equality; the string
        // carries the action and data.
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.account_string)).toUri(0), shadowOf(activity).getNextStartedActivity().toUri(0));
        shadowOf(activity).clickMenuItem(R.id.rate_us);
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.package_name)).toUri(0), shadowOf(activity).getNextStartedActivity().toUri(0));

        // With checkActivities on, starting an intent that nothing resolves throws, so the next
        // two clicks take the editor's failure path instead of recording a started intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.moreapp);
        shadowOf(activity).clickMenuItem(R.id.rate_us);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        // android.R.id.home is the action bar's up item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

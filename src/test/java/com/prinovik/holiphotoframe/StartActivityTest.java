/*
 * Drives each of the start screen's three buttons through a picked photo to the editor that button
 * opens. Each pass clicks a button and answers the gallery pick with a 30 x 20 red PNG from
 * TestGallery. It then checks the shared statics Helper.bmp, StartActivity.mImage and
 * Helper.photoselect, and the class of the started intent. The editor is built from that same
 * intent to show that it displays the shared bitmap. A second test cancels the pick and expects no
 * activity to follow.
 */
package com.prinovik.holiphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics keeps the decoded PNG's real pixels, which the red centre check relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @Test
    public void eachButtonPicksAPhotoAndOpensItsEditorShowingIt() throws Exception {
        // buttons and editors are parallel arrays: button i must open editors[i] and set
        // photoselect to i + 1, so 1 is frame, 2 square and 3 blend.
        int[] buttons = {R.id.btnFrame, R.id.btnSquare, R.id.btnBlend};
        Class<?>[] editors = {EditFrameActivity.class, EditFrameActivity_Square.class, BlendActivity.class};
        for (int i = 0; i < 3; i++) {
            // A fresh start activity per pass keeps the started-intent queue holding only this
            // pass's intents.
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            start.findViewById(buttons[i]).performClick();
            TestGallery.pick(start, TestGallery.photo(30, 20, Color.RED));

            assertEquals(Color.RED, TestGallery.center(Helper.bmp));
            assertSame(Helper.bmp, StartActivity.mImage);
            assertEquals(i + 1, Helper.photoselect);
            Intent opened = shadowOf(start).getNextStartedActivity();
            assertEquals(editors[i].getName(), opened.getComponent().getClassName());

            Activity editor = Robolectric.buildActivity(editors[i].asSubclass(Activity.class), opened).setup().get();
            // The two frame editors show the bitmap in an ImageView, while the blend editor is
            // expected to hold exactly one child layer in its save layout.
            if (i < 2) {
                ImageView photo = editor.findViewById(R.id.piciv);
                assertSame(Helper.bmp, ((BitmapDrawable) photo.getDrawable()).getBitmap());
            } else {
                RelativeLayout layers = editor.findViewById(R.id.relSave);
                assertEquals(1, layers.getChildCount());
            }
        }
    }

    @Test
    public void cancelledPickStaysOnTheStartScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btnBlend).performClick();
        Intent picker = shadowOf(start).getNextStartedActivity();
        // RESULT_CANCELED with no data stands for the user backing out of the gallery.
        shadowOf(start).receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(start).getNextStartedActivity());
    }
}

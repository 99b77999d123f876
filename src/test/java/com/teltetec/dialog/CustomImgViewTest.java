/*
 * Robolectric test of CustomImgView's two animation paths. Frames added with addFrame form an
 * AnimationDrawable that start runs, and a background animation set from a resource is run by
 * AniStart.
 */
package com.teltetec.dialog;

import static com.teltetec.pamm_library.Support.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

import com.teltetec.pamm_light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class CustomImgViewTest {
    @Test
    public void playsItsFramesOrItsBackgroundAnimation() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CustomImgView view = new CustomImgView(screen, null);
        screen.setContentView(view);
        view.addFrame(R.drawable.loading);
        view.addFrame(R.drawable.icon144);
        view.start();
        idle();
        AnimationDrawable frames = (AnimationDrawable) view.getDrawable();
        // Two addFrame calls must give exactly two frames, so addFrame must neither drop nor
        // replace earlier frames.
        assertEquals(2, frames.getNumberOfFrames());
        assertTrue(frames.isRunning());

        // loading_animation has to be an animation-list drawable, or the cast below fails.
        view.setBackgroundResource(R.drawable.loading_animation);
        view.AniStart();
        assertTrue(((AnimationDrawable) view.getBackground()).isRunning());
    }
}

/*
 * Shared setup for the tests and for Start, so both launch the activity and find its choice
 * buttons in the same way.
 */
package com.pelravel.navkardhun;

import android.content.Intent;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The phone's part under Robolectric: a fresh process, the raw recording (1 s) for the media
 * player, and the manifest's launcher activity created, started and resumed. */
final class Phone {
    /**
     * Recording length in milliseconds, registered below; advancing the looper by this much
     * completes one play.
     */
    static final int PLAY_MS = 1000;

    static ActivityController<DhunAudioActivity> launch() throws Exception {
        // These statics outlive an activity instance, so each launch starts from 11 plays and no
        // completed plays.
        DhunAudioActivity.count = 11;
        DhunAudioActivity.playCount = 0;
        // MediaInfo(duration, preparationDelay) gives the shadow player a length of PLAY_MS and no
        // preparation delay for this resource URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://com.pelravel.navkardhun/" + R.raw.navkar), new MediaInfo(PLAY_MS, 0));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelravel.navkardhun");
        @SuppressWarnings("unchecked")
        Class<DhunAudioActivity> screen = (Class<DhunAudioActivity>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in order.
        return Robolectric.buildActivity(screen, launcher).setup();
    }

    static TextView[] choices(DhunAudioActivity app) {
        // Ordered as the 11, 21, 51 and 108 choices, matching the plays array in the tests.
        return new TextView[] {app.button4, app.button8, app.button16, app.button20};
    }
}

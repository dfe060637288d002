/*
 * Robolectric tests that drive the dhun activity through its widgets, menu and dialog while moving
 * the simulated main-looper clock forward. Before each test, open() launches a fresh activity
 * through Phone, which also resets the static count and playCount that the activity shares across
 * instances. The helpers give each test its evidence: player() reads the private mediaPlayer by
 * reflection, shown() reports which drawable resource the play button was built from, and pass()
 * advances time so that delayed slide changes and play completions run.
 */
package com.pelravel.navkardhun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DhunAudioActivityTest {
    /**
     * Kept alongside the activity so a test can pause, resume or recreate it through the
     * lifecycle.
     */
    ActivityController<DhunAudioActivity> controller;
    DhunAudioActivity app;

    @Before
    public void open() throws Exception {
        controller = Phone.launch();
        app = controller.get();
    }

    @Test
    public void openShowsTheFirstSlideAndChoosesEleven() {
        assertSlide("01 Shree Adinath bhagvan Shatrunjay Mahatirth", R.drawable.adinath);
        // button4 is the 11-plays choice, so yellow on it means 11 is chosen at launch.
        assertEquals(Color.YELLOW, app.button4.getCurrentTextColor());
        assertEquals(R.drawable.play, shown());
    }

    @Test
    public void slidesChangeNameAndImageTogetherAndWrapAfter24() {
        pass(DhunAudioActivity.displayTime);
        assertSlide("02 Shree Ajitnath Bhagvan Taranga Tirth", R.drawable.ajithnath);
        // Together with the single step above this makes 24 advances, and the name and image must
        // be back on the first slide.
        pass(23 * DhunAudioActivity.displayTime);
        assertSlide("01 Shree Adinath bhagvan Shatrunjay Mahatirth", R.drawable.adinath);
    }

    @Test
    public void eachChoiceTurnsYellowAloneAndSetsThePlays() {
        TextView[] choices = Phone.choices(app);
        int[] plays = {11, 21, 51, 108};
        // Clicking from the last choice down to the first means each click moves the highlight
        // away from another choice; the loop ends with 11 chosen again.
        for (int i = 3; i >= 0; i--) {
            choices[i].performClick();
            for (TextView choice : choices)
                assertEquals(choice == choices[i] ? Color.YELLOW : Color.WHITE, choice.getCurrentTextColor());
            assertEquals(plays[i], DhunAudioActivity.count);
        }
    }

    @Test
    public void playRepeatsTheChosenNumberOfTimesThenShowsPlay() {
        app.button4.performClick();
        app.play_push.performClick();
        // A play lasts PLAY_MS because Phone registers the recording at that length, so each pass
        // finishes one play and the next begins; after the 11th finishes, playing stops and
        // playCount goes back to 0.
        for (int play = 1; play <= 11; play++) {
            assertTrue(player().isPlaying());
            assertEquals(play, DhunAudioActivity.playCount);
            assertEquals(R.drawable.pause, shown());
            pass(Phone.PLAY_MS);
        }
        assertFalse(player().isPlaying());
        assertEquals(0, DhunAudioActivity.playCount);
        assertEquals(R.drawable.play, shown());
    }

    @Test
    public void pauseAndResumeTheSamePlayer() {
        app.play_push.performClick();
        MediaPlayer playing = player();
        app.play_push.performClick();
        assertFalse(playing.isPlaying());
        assertEquals(R.drawable.play, shown());
        app.play_push.performClick();
        // Resuming must reuse the paused MediaPlayer object rather than build a new one.
        assertSame(playing, player());
        assertTrue(playing.isPlaying());
        assertEquals(R.drawable.pause, shown());
    }

    @Test
    public void stopWhitensTheChoicesAndTheNextPlayStartsANewCount() {
        app.play_push.performClick();
        // One finished play puts playCount at 2 before the pause and stop, so the later 1 shows
        // that stop resets the count.
        pass(Phone.PLAY_MS);
        app.play_push.performClick();
        app.stop.performClick();
        MediaPlayer stopped = player();
        assertFalse(stopped.isPlaying());
        assertEquals(R.drawable.play, shown());
        for (TextView choice : Phone.choices(app))
            assertEquals(Color.WHITE, choice.getCurrentTextColor());
        app.play_push.performClick();
        // After stop, the next play must use a new MediaPlayer object.
        assertNotSame(stopped, player());
        assertTrue(player().isPlaying());
        assertEquals(1, DhunAudioActivity.playCount);
    }

    @Test
    public void callsPauseAndIdlePlaysOnUnlessTheUserPaused() {
        app.play_push.performClick();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE,
                TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE};
        // The click at the end of the first round pauses during idle, so in the second round going
        // idle again must not restart playback.
        for (boolean userPaused : new boolean[] {false, true}) {
            for (int state : states) {
                shadowOf(phone).setCallState(state);
                // Ringing or off-hook pauses the player; idle resumes it only when the user had
                // not paused.
                assertEquals(!userPaused && state == TelephonyManager.CALL_STATE_IDLE, player().isPlaying());
            }
            app.play_push.performClick();
        }
    }

    @Test
    public void menuShowsAndHidesTheMantra() {
        MenuItem show = item("Show Navkar Mantra");
        choose(show);
        assertEquals(View.GONE, app.findViewById(R.id.layout_matra).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.scrolvisible).getVisibility());
        String text = ((TextView) app.findViewById(R.id.tv_mantra)).getText().toString();
        // The text is passed as the failure message so a mismatch shows what was actually
        // displayed.
        assertTrue(text, text.startsWith("Namo Arihantanam\n\nNamo Siddhanam\n\n"));
        assertEquals("Hide Navkar Mantra", show.getTitle().toString());
        // The same MenuItem is chosen again because the activity changes the title on that object
        // to toggle the mantra.
        choose(show);
        assertEquals(View.VISIBLE, app.findViewById(R.id.layout_matra).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.scrolvisible).getVisibility());
        assertEquals("Show Navkar Mantra", show.getTitle().toString());
    }

    @Test
    public void menuEmailsFeedback() {
        // chosen() checks the chooser wrapper and returns the intent inside it.
        Intent send = chosen(item("Email Feedback"), "Send your email in...");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.TechEmailAddress), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.TechEmailSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.TechEmailText), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuSharesTheApp() {
        Intent send = chosen(item("Share App"), "Share...");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("market://details?id=com.pelravel.navkardhun", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksForARatingAndRateNowOpensTheMarket() {
        app.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Rate Us!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button delivers its click through a handler message, so the looper is idled
        // before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.pelravel.navkardhun", market.getDataString());
    }

    @Test
    public void returningShowsThePlayIconAndTurningLeavesNoOldPlayerOrSlideshow() {
        app.play_push.performClick();
        // Pausing and resuming while playing must leave the play icon showing.
        controller.pause().resume();
        assertEquals(R.drawable.play, shown());
        DhunAudioActivity old = app;
        // recreate() destroys the old instance and builds a new one, as on rotation; old is kept
        // to inspect afterwards.
        app = controller.recreate().get();
        pass(DhunAudioActivity.displayTime);
        // END in ShadowMediaPlayer means release() was called on the old player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(old, "mediaPlayer")).getState());
        // The old screen still shows slide 01 after a display time, so its slideshow no longer
        // runs, while the new one has moved on to 02.
        assertEquals("01 Shree Adinath bhagvan Shatrunjay Mahatirth", ((TextView) old.findViewById(R.id.godName)).getText().toString());
        assertSlide("02 Shree Ajitnath Bhagvan Taranga Tirth", R.drawable.ajithnath);
        app.play_push.performClick();
        // The new activity's first play starts the count from 1.
        assertEquals(1, DhunAudioActivity.playCount);
    }

    MediaPlayer player() {
        return ReflectionHelpers.getField(app, "mediaPlayer");
    }

    /**
     * Returns the resource id the button background was created from, i.e. R.drawable.play or
     * R.drawable.pause.
     */
    int shown() {
        return shadowOf(app.play_push.getBackground()).getCreatedFromResId();
    }

    /**
     * Moves the simulated clock forward by ms, running every main-looper task that falls due in
     * that time.
     */
    void pass(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    void assertSlide(String name, int image) {
        assertEquals(name, ((TextView) app.findViewById(R.id.godName)).getText().toString());
        assertEquals(image, shadowOf(((ImageView) app.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
    }

    /** An item of the options menu that the window built, in the submenu of its one item. */
    MenuItem item(String title) {
        // getPanelState with create set to true gets the window's options-panel state by
        // reflection, because it is not public API.
        Object panel = ReflectionHelpers.callInstanceMethod(app.getWindow(), "getPanelState",
                from(int.class, Window.FEATURE_OPTIONS_PANEL), from(boolean.class, true));
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        // The menu's first item holds the submenu with the real entries; if no title matches, the
        // test fails with an AssertionError.
        Menu items = menu.getItem(0).getSubMenu();
        for (int i = 0; i < items.size(); i++)
            if (items.getItem(i).getTitle().toString().equals(title)) return items.getItem(i);
        throw new AssertionError("no menu item " + title);
    }

    void choose(MenuItem item) {
        // Passing FEATURE_OPTIONS_PANEL routes the item through onMenuItemSelected as a tap on the
        // options menu would.
        app.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    Intent chosen(MenuItem item, String chooserTitle) {
        choose(item);
        // The activity starts a chooser whose EXTRA_INTENT carries the actual send intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}

/*
 * Robolectric tests of the alert sound module reached through JsHost. They check audio focus with
 * the shadow AudioManager and inspect the module's pooled MediaPlayers, read by reflection. Every
 * media source reports a 300 ms duration, and timing is driven by idling the main looper. The
 * tests cover a one-shot tone, a refused focus request, and duck/unduck holding focus across
 * tones.
 */
package com.calmelio.NativeApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.calmelio.NativeApplication.AlertSounds.AlertSoundsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlertSoundsTest {
    private AlertSoundsManager sounds;
    private ShadowAudioManager audio;
    private Map<String, MediaPlayer> players;

    @Before
    public void setUp() {
        // MediaInfo(300, 0) gives a 300 ms duration and no preparation delay. Because every data
        // source gets it, no real audio files are needed.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        JsHost js = new JsHost();
        sounds = js.module("AlertSoundsManager");
        audio = shadowOf(js.app.getSystemService(AudioManager.class));
        // playerPool is read by reflection, so the tests can look up players by sound name.
        players = ReflectionHelpers.getField(sounds, "playerPool");
    }

    @Test
    public void aToneStartsUnderTransientDuckingFocusAndReleasesItWhenDone() {
        sounds.dualToneHigh();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);
        // Right after the call the tone must not be playing yet; it may start only once queued
        // looper work runs.
        assertFalse(players.get("dual_tone_high").isPlaying());

        // Advancing the looper's fake clock by 350 ms runs the delayed work, after which the
        // player must have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(players.get("dual_tone_high").isPlaying());

        // Another 400 ms, 750 ms in total, is well past the 300 ms tone. The request abandoned
        // then must be the same one that was granted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(audio.getLastAudioFocusRequest().audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void aRefusedFocusPlaysNoTone() {
        // The shadow answers the next focus request with failure.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);

        sounds.singleToneLow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // With focus refused, the player must stay silent even after a full second of looper time.
        assertFalse(players.get("single_tone_low").isPlaying());
    }

    @Test
    public void duckHoldsTheFocusAcrossTonesAndUnduckReleasesIt() {
        sounds.duckAudio();
        sounds.dualToneLowHigh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null means no focus was abandoned at all, so the finished tone didn't release the focus
        // that duckAudio holds.
        assertNull(audio.getLastAbandonedAudioFocusRequest());

        sounds.unDuckAudio();
        // unDuckAudio must abandon the most recent focus request, and it does so at once, with no
        // looper time passing.
        assertEquals(audio.getLastAudioFocusRequest().audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
    }
}

/*
 * Plays short alert tones from the app's raw resources for JavaScript callers and manages audio
 * focus around them, using focus that lets other apps keep playing at lower volume. One player per
 * resource name is created at construction and reused from a shared pool. Before each focused
 * playback, the silence resource is started and focus is requested. The tone then starts after a
 * 350 ms delay, and focus is released when the tone completes. duckAudio and unDuckAudio hold
 * focus across several tones through a flag, and while that flag is set tones play at once without
 * requesting or releasing focus.
 */
package com.calmelio.NativeApplication.AlertSounds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class AlertSoundsManager extends ReactContextBaseJavaModule {

    /**
     * Each name must match a file in res/raw; a name with no matching resource gets no player and
     * plays nothing.
     */
    private String DUAL_TONE_LOW_HIGH = "dual_tone_low_high";
    private String DUAL_TONE_LOW_HIGH_2 = "dual_tone_low_high_2";
    private String DUAL_TONE_HIGH = "dual_tone_high";
    private String SINGLE_TONE_LOW = "single_tone_low";
    private String SILENCE = "silence";

    private ReactApplicationContext context;
    /**
     * Keyed by the resource names above; a value can be null when MediaPlayer.create fails, which
     * playSound treats like a missing player.
     */
    private Map<String, MediaPlayer> playerPool = new HashMap<String, MediaPlayer>();

    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    /**
     * True only between a granted duckAudio and a granted unDuckAudio; while true, playSound skips
     * its own focus request and release.
     */
    private boolean isManuallyDucked = false;

    public AlertSoundsManager(ReactApplicationContext context) {
        super(context);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initializePlayers();
    }

    @Override
    public String getName() {
        return "AlertSoundsManager";
    }

    @ReactMethod
    public void dualToneLowHigh() { this.playSound(this.DUAL_TONE_LOW_HIGH); }

    @ReactMethod
    public void dualToneLowHigh2() {this.playSound(this.DUAL_TONE_LOW_HIGH_2); }

    @ReactMethod
    public void dualToneHigh() {
        this.playSound(this.DUAL_TONE_HIGH);
    }

    @ReactMethod
    public void singleToneLow() {
        this.playSound(this.SINGLE_TONE_LOW);
    }

    @ReactMethod
    public void duckAudio() {
        // Requesting focus also starts the silence player; the flag changes only if focus is
        // granted, so after a denied request each later tone still manages focus itself.
        int focusResult = this.requestAudioFocus();
        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.setManuallyDucked(true);
        }
    }

    @ReactMethod
    public void unDuckAudio() {
        int abandonResult = this.abandonAudioFocus();
        if (abandonResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.setManuallyDucked(false);
        }
    }

    private void initializePlayers () {
        String[] sounds = {this.DUAL_TONE_LOW_HIGH, this.DUAL_TONE_LOW_HIGH_2, this.DUAL_TONE_HIGH, this.SINGLE_TONE_LOW, this.SILENCE};
        for (String sound : sounds) {
            int soundId = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
            // getIdentifier returns 0 when no raw resource has this name, so the sound is left out
            // of the pool.
            if (soundId == 0) continue;

            Uri audioPath = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
            MediaPlayer player = android.media.MediaPlayer.create(context, audioPath);
            playerPool.put(sound, player);
        }
    }

    private void setManuallyDucked (boolean ducked) {
        this.isManuallyDucked = ducked;
    }

    private void playSound(String name) { this.playSound(name, this.isManuallyDucked); }

    private void playSound(String name, boolean suppressDucking) {
        MediaPlayer player = playerPool.get(name);
        if (player == null) return;

        // Focus is already held here, so any completion listener left by an earlier focused
        // playback is cleared; otherwise this tone would release the manually held focus when it
        // ends.
        if (suppressDucking) {
            player.setOnCompletionListener(null);
            this._startSound(player);
            return;
        }

        int focusResult = this.requestAudioFocus();
        // If focus is denied, the tone is not played at all.
        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            player.setOnCompletionListener(mp -> {
                this.abandonAudioFocus();
            });

            // Allow SILENCE sound to start playing before starting actual sound
            new Handler().postDelayed(() -> {
                _startSound(player);
            }, 350);
        };
    }

    private void _startSound (MediaPlayer player) {
        // A player that is still sounding is rewound, so a repeated call restarts the tone from
        // the beginning instead of being ignored.
        if (player.isPlaying()) {
            player.pause();
            player.seekTo(0);
        }
        player.start();
    }

    private int requestAudioFocus() {
        // Passing true sends the silence through the no-focus path, which keeps this call from
        // requesting focus again and recursing.
        this.playSound(SILENCE, true);
        return this.preferredRequestAudioFocus();
    }

    private int abandonAudioFocus() {
        return this.preferredAbandonAudioFocus();
    }

    @SuppressLint("NewApi")
    private int preferredRequestAudioFocus() {
        // Built lazily and then reused, because abandoning focus must pass the same request object
        // that was used to gain it.
        if (this.focusRequest == null) {
            buildFocusRequest();
        }

        return audioManager.requestAudioFocus(this.focusRequest);
    }

    private int preferredAbandonAudioFocus() {
        if (this.focusRequest == null) {
            buildFocusRequest();
        }

        return audioManager.abandonAudioFocusRequest(this.focusRequest);
    }

    @SuppressWarnings("deprecation")
    private int deprecatedRequestAudioFocus() {
        return audioManager.requestAudioFocus(null, AudioManager.STREAM_NOTIFICATION, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    @SuppressWarnings("deprecation")
    private int deprecatedAbandonAudioFocus() {
        return audioManager.abandonAudioFocus(null);
    }

    @SuppressLint("NewApi")
    private void buildFocusRequest() {
        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // Transient gain that allows ducking lets other apps keep playing at reduced volume rather
        // than pause.
        this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                .setAudioAttributes(playbackAttributes)
                .build();
    }
}

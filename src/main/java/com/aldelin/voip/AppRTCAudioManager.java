/*
 * Switches the device audio into call mode for the life of a call and routes it between
 * loudspeaker and earpiece or headset. init saves the mode, speakerphone and mic mute, takes
 * transient voice-call focus and starts a headset-plug receiver; close undoes these. Every route
 * change goes through updateRoute. It does nothing before init or after close, and it runs
 * onStateChange after applying the route.
 */
package com.aldelin.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

/**
 * 通话音频: init时保存当前音频状态, 切到通话模式并取得音频焦点, 默认外放(插入耳机时用耳机);
 * close时恢复. 状态变化时执行onStateChange.
 */
public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    private final Context context;
    private final Runnable onStateChange;
    private final AudioManager audioManager;
    /**
     * Guards both init and close, so repeated calls are ignored and close without init does
     * nothing.
     */
    private boolean initialized;
    private int savedAudioMode;
    private boolean savedSpeakerphoneOn;
    private boolean savedMicrophoneMute;
    private boolean wiredHeadset;
    /**
     * Can be set before init; it is applied when init first routes audio.
     */
    private boolean speakerMuted;
    private BroadcastReceiver headsetReceiver;

    public static AppRTCAudioManager create(Context context, Runnable onStateChange) {
        return new AppRTCAudioManager(context, onStateChange);
    }

    private AppRTCAudioManager(Context context, Runnable onStateChange) {
        this.context = context;
        this.onStateChange = onStateChange;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void init() {
        if (initialized) {
            return;
        }
        // Saved before anything is changed, so close can restore the state from before the call.
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The headset-plug broadcast is sticky, so this also runs soon after registering,
                // with the current headset state.
                wiredHeadset = intent.getIntExtra("state", 0) == 1;
                updateRoute();
            }
        };
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Set before updateRoute, which returns early while this is false.
        initialized = true;
        updateRoute();
    }

    public void close() {
        if (!initialized) {
            return;
        }
        // Unregistered first so that no plug event can reroute audio after the old settings are
        // restored.
        context.unregisterReceiver(headsetReceiver);
        headsetReceiver = null;
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(null);
        initialized = false;
    }

    /**
     * @param mute true: 关闭外放, 改用听筒/耳机
     */
    public void onToggleSpeaker(boolean mute) {
        speakerMuted = mute;
        updateRoute();
    }

    private void updateRoute() {
        if (!initialized) {
            return;
        }
        // Loudspeaker only when the user has not muted it and no wired headset is in. Plugging a
        // headset in mid-call turns it off; unplugging turns it back on unless muted.
        boolean speaker = !speakerMuted && !wiredHeadset;
        Log.d(TAG, "speakerphone " + speaker + " (muted " + speakerMuted + ", headset " + wiredHeadset + ")");
        audioManager.setSpeakerphoneOn(speaker);
        if (onStateChange != null) {
            onStateChange.run();
        }
    }
}

/*
 * Plays one ringback tone on the voice-call stream. The static playVoice does all the work; the
 * lazily created singleton holds no state.
 */
package voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The call screen's ringback: a short tone while an outgoing call is being put through.
 */
public final class VoicePlayer {
    private static final int TONE_MS = 1500;
    private static VoicePlayer instance;

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public static void playVoice(Context context) {
        try {
            // A new ToneGenerator is created on every call, at half of maximum volume.
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
            // startTone returns at once, and the tone stops by itself after TONE_MS, which is 1500
            // ms.
            tone.startTone(ToneGenerator.TONE_SUP_RINGTONE, TONE_MS);
        } catch (RuntimeException e) {
            // No audio device: the call goes on without the tone.
            com.bribetec.core.util.AppLog.error("ringback: " + e.getMessage());
        }
    }
}

package com.norrinia.conversation.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

/**
 * CuduMediaPlayer that extends Android's MediaPlayer
 * <p></p>
 * Falls back to text-to-speech when playback fails.
 */
public class CuduMediaPlayer extends MediaPlayer
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * The engine, its ready flag and pendingText are static and shared by all instances;
     * releaseTts on any one clears the engine for all.
     */
    private static TextToSpeech tts = null;
    private static boolean isTtsReady;
    private static String pendingText = "";
    private final Handler handler = new Handler();
    private OnSpeechFinishedListener listener;
    Context context;

    public CuduMediaPlayer(Context context, String path) {
        super();
        this.context = context;
        setAudioStreamType(AudioManager.STREAM_MUSIC);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        // Playback starts as soon as preparation completes, so callers only set a source and
        // prepare.
        setOnPreparedListener(CuduMediaPlayer.PlayOnPreparedListener.INSTANCE);
        // A partial wake lock keeps the CPU running during playback, which requires the WAKE_LOCK
        // permission.
        setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    }

    public void initTts(Context context) {
        try {
            tts = new TextToSpeech(context, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    isTtsReady = true;
                    Log.d("TTS", "isTTSInitialized = true;");
                } else {
                    isTtsReady = false;
                    Log.d("TTS", "isTTSInitialized = false;");
                }
            });
            // onDone notifies the listener, so speech ends the same way a finished media clip
            // does.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                }

                @Override
                public void onDone(String s) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }

                @Override
                public void onError(String s) {

                }
            });
        } catch (Exception e) {
            Log.e("TTS", "initializeTTS : " + e.toString());
        }
    }

    public void releaseTts() {
        try {
            if (tts != null) {
                tts.shutdown();
            }
            tts = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when speech was queued. When the engine is not ready it starts
     * initialization and returns false, so that call never speaks. French is set only when the
     * engine reports it available.
     */
    public boolean speakText(String content) {
        if (isTtsReady && tts != null) {
            try {
                if (tts.isLanguageAvailable(new Locale("fr")) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(new Locale("fr"));
                }
                tts.setSpeechRate((float) 0.6);
                // The utterance id makes the engine report progress, so onDone reaches the listener.
                tts.speak(content,
                        TextToSpeech.QUEUE_FLUSH,
                        null, content);
                return true;
            } catch (Exception e) {
            }
        } else {
            releaseTts();
            initTts(context);
        }
        return false;
    }


    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is reset before the listener runs, so the listener can set a new source right
        // away.
        reset();
        if (listener != null) listener.onFinished();
    }

    /**
     * On a playback error, tries to speak the pending text with text-to-speech
     * and notifies the listener if that is not possible, then releases the player.
     */

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String msg = "Media Player Error - what: " + what + " extra: " + extra;
        Log.e(CuduMediaPlayer.class.getSimpleName(), msg);
        if (pendingText.isEmpty() || !speakText(pendingText)) {
            if (listener != null) listener.onFinished();
        }
        release();
        return false;
    }

    /**
     * Optimistic reset. Not going to care whether on not the mPlayer successfully can
     * be reset
     */

    public void reset() {
        try {
            super.reset();
        } catch (Exception ise) {
            Log.e(CuduMediaPlayer.class.getSimpleName(), ise.getMessage(), ise);
        } finally {
            // Pending handler callbacks are cleared whether or not the reset threw.
            handler.removeCallbacksAndMessages(null);
        }
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnSpeechFinishedListener {
        void onFinished();
    }

    static final class PlayOnPreparedListener implements MediaPlayer.OnPreparedListener {

        /**
         * The listener is stateless, so one shared instance serves every player.
         */
        public static final CuduMediaPlayer.PlayOnPreparedListener INSTANCE = new CuduMediaPlayer.PlayOnPreparedListener();

        public final void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    }

}

/*
 * Plays one local sound at a time through a SoundPool and falls back to Android text-to-speech
 * when starting a stream throws. A caller either sets a path with setAudioPath and calls
 * playOrSpeak, or passes a raw resource id to playOrLoadResource or playResource. When nothing is
 * loaded, the sound's duration is measured with a MediaPlayer, the sample is loaded, and
 * SoundLoadListener starts playback once loading completes. SoundPool reports no end of playback,
 * so a Handler posts PlaybackStopper after the measured duration; it clears the playing state and
 * notifies the finish listener. Each finish or stop clears isLoaded, so the next play call reloads
 * the sound and measures its duration again.
 */
package com.norrinia.conversation.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public class SoundAndTtsPlayer {

    // 播放控制相关字段

    private Context context;
    /**
     * Recreated on every playback start on the calling thread's Looper; stopPlayback removes the
     * pending PlaybackStopper from the latest one.
     */
    private Handler handler;
    /**
     * 播放状态标识
     */
    private boolean isPlaying = false;

    // TTS相关字段
    private TextToSpeech tts;
    /**
     * Set only by onTtsInitStatus, so it reflects the engine's asynchronous init result; speak
     * checks it before using tts.
     */
    private boolean ttsReady;

    //播放本地音频相关字段
    private int soundId;
    /**
     * Read by loadAudioFile; setAudioPath replaces it and clears isLoaded so the next playOrSpeak
     * loads the new file.
     */
    private String audioPath;
    /**
     * True from load completion until playback finishes or is stopped; it chooses between playing
     * the loaded sample and loading again.
     */
    private boolean isLoaded = false;
    private SoundPool soundPool;
    /**
     * Stream handle from SoundPool.play; 0 means no stream, which stopPlayback treats as nothing
     * to stop.
     */
    private int streamId;
    /**
     * Posted with a delay at each playback start to mark the end of the sound, since SoundPool
     * gives no completion callback.
     */
    private Runnable stopRunnable = new PlaybackStopper();
    /**
     * Used both by SoundPool.play and by the duration estimate, which is recomputed at the next
     * load.
     */
    private float playbackRate = 1.0f;
    /**
     * Subtracted from durationMs for the stop delay; 0 selects play from the start, any other
     * value selects resume of streamId.
     */
    private long pauseOffset = 0;
    /**
     * Playback length in milliseconds, already divided by playbackRate; 0 when the file or
     * resource could not be opened, so the stopper is posted with no delay.
     */
    private long durationMs = 0;


    /**
     * Notified on every finish: the delayed stopper, stopPlayback, and TTS done or error all call
     * onPlaybackComplete.
     */
    private ConversationAudioPlayer.PlaybackListener finishListener;

    public SoundAndTtsPlayer(Context context) {
        this.context = context;
        initSoundPool();
    }



    /**
     * Builds the pool with media and music attributes on API 21 and later, and with the older
     * constructor on earlier versions.
     */
    @SuppressLint("NewApi")
    private void initSoundPool(){
        // 5个音频同时（并行）的播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new  AudioAttributes.Builder()
                    // 媒体
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    // 音乐
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            SoundPool.Builder builder = new SoundPool.Builder();
            // 设置AudioAttributes
            builder.setAudioAttributes(attrs).setMaxStreams(5);// 设置最多只能播放5个音频流
            soundPool = builder.build();
        } else {
            soundPool =  new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
    }

    // 设置播放速率
    public void setPlaybackRate(float rate){
        playbackRate = rate;
    }


    // 返回音频时长 毫秒
    public long getAudioDurationMs(String audioPath, float rate){
        long duration = 0;
        Uri uri = Uri.fromFile(new File(audioPath));
        // MediaPlayer.create returns null when the file cannot be opened or prepared, which leaves
        // the result at 0.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, uri);
        if (mediaPlayer != null) {
            try {
                // Scales the real length by the rate, e.g. a 3000 ms file at rate 1.5 gives 2000
                // ms; the int cast drops fractions.
                duration = (int)(mediaPlayer.getDuration() / rate);
            } catch (Throwable e) {
                mediaPlayer.release();
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        return duration;
    }

    // The same for a raw resource; 0 when it cannot be opened.
    private long getAudioDurationMs(int resourceId, float rate) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resourceId);
        if (mediaPlayer == null)
            return 0;
        long duration = (int) (mediaPlayer.getDuration() / rate);
        mediaPlayer.release();
        return duration;
    }

    /**
     * 播放指定的音频
     */
    public void playResource(int resourceId){
        if (isLoaded) {
            try {
                if (soundPool == null) {
                    initSoundPool();
                }

                // Returns while a stream is playing, so a second call neither starts an
                // overlapping stream nor posts a second stopper.
                if (!isLoaded || isPlaying) {
                    return;
                }

                boolean isFromBeginning = pauseOffset == 0;// pauseOffset==0 表示从头播放
                if (isFromBeginning) {
                    streamId = soundPool.play(soundId, 1f, 1f, 1, 0, playbackRate);
                } else {
                    soundPool.resume(streamId);
                }

                soundPool.setLoop(streamId, 0);
                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one; otherwise the constructor throws and the catch only prints it.
                handler = new Handler();
                // Example: with durationMs 2000 and pauseOffset 0, the stopper runs 2000 ms from
                // now.
                handler.postDelayed(stopRunnable, durationMs - pauseOffset);
                isPlaying = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadRawResource(resourceId); //每次必须更新长度
        }
    }

    private void loadAudioFile(String speakTxt){
        if (soundPool == null) {
            initSoundPool();
        }

        // Measured before the sample loads so the stop delay is ready when SoundLoadListener
        // starts playback.
        durationMs = getAudioDurationMs(audioPath, playbackRate);

        // 第二个参数为优先级
        soundPool.unload(soundId);
        soundId = soundPool.load(audioPath, 1);
        // The listener carries speakTxt so a failed playback start can still speak the text.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(speakTxt));
    }

    private void loadRawResource(int resourceId) {
        if (soundPool == null) {
            initSoundPool();
        }

        durationMs = getAudioDurationMs(resourceId, playbackRate);
        soundPool.unload(soundId);
        soundId = soundPool.load(context, resourceId, 1);
        // Raw resources pass an empty string as the fallback text.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(""));
    }


    /**
     * 播放加载当前指定的音频
     *      或者 直接播放
     */
    private void startPlayback(String speakTxt){
        try
        {
            if (soundPool == null){
                initSoundPool();
            }

            if (!isLoaded ||isPlaying)
                return;

            boolean isFromBeginning = pauseOffset == 0;// pauseOffset==0 表示从头播放
            if (isFromBeginning) {
                streamId = soundPool.play(soundId, 1, 1, 1, 0, playbackRate);
            }
            else {
                soundPool.resume(streamId);
            }

            soundPool.setLoop(streamId, 0); //不循环播放
            handler = new Handler();
            handler.postDelayed(stopRunnable, durationMs-pauseOffset);

            isPlaying = true;
        }
        catch (Exception e) {
            // Any exception from play, resume or the Handler falls back to speaking speakTxt, and
            // that call may start a new engine and return false instead.
            e.printStackTrace();
            //播放失败 采用TTS播放
            speak(speakTxt);
        }
    }


    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Does nothing unless a stream is active; streamId is 0 before the first play and after
        // any finish or stop.
        if (streamId > 0 && soundPool != null) {
            pauseOffset = 0;
            soundPool.stop(streamId);
            isPlaying = false;
            if (handler != null) {
                // Cancelling the pending stopper prevents a second onPlaybackComplete for the same
                // stream.
                handler.removeCallbacks(stopRunnable);
            }
            if (finishListener != null) {
                finishListener.onPlaybackComplete();
            }
            streamId = 0;
            // Clearing isLoaded makes the next play call reload the sample.
            isLoaded = false;
        }
    }


    public void shutdownTts() {
        try {
            if (tts != null) {
                tts.shutdown();
            }

            tts = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Frees the pool only; the TTS engine is shut down separately by shutdownTts.
        if (soundPool != null) {
            soundPool.release();
        }
    }


    public boolean speak(String speakText) {

        // When TTS is not ready the text is dropped, not queued: a new engine is started and false
        // is returned, so only a later call can speak once init succeeds. The old engine is shut
        // down first.
        if (ttsReady && tts != null) {
            try {
                // French is set only when the engine reports it at least LANG_AVAILABLE; otherwise
                // the engine keeps its current language.
                if (tts.isLanguageAvailable(new Locale("fr")) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(new Locale("fr"));
                }
                // 0.6 is slower than the normal rate of 1.0.
                tts.setSpeechRate(0.6f);
                // The utterance id makes the engine report done and error to the listener.
                tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, speakText);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        // TTS未就绪，重新初始化
        shutdownTts();
        initTts(context);

        return false;
    }

    public void initTts(Context context) {

        try {
            // The engine reports success or failure later through onTtsInitStatus, which sets
            // ttsReady.
            tts = new TextToSpeech(context, status -> onTtsInitStatus(status));

            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String s) {

                }

                @Override
                public void onDone(String s) {
                    if (finishListener != null) {
                        finishListener.onPlaybackComplete();
                    }
                }

                @Override
                public void onError(String s) {
                    if (finishListener != null) {
                        finishListener.onPlaybackComplete();
                    }
                }
            });


        } catch (Exception e) {
            Log.e("TTS", "initializeTTS : " + e.toString());
        }

    }


    /**
     * 判断当前是否正在播放指定的音频
     */
    public boolean isPlaybackActive() {
        // Reflects SoundPool playback only; TTS speech never sets isPlaying.
        return isPlaying;
    }

    /**
     * 播放指定路径的音频
     */
    public void playOrSpeak(String speakTxt) {
        if (isLoaded) {
            // 资源已加载，直接播放
            startPlayback(speakTxt);
        } else {
            // 资源未加载，重新加载并播放
            loadAudioFile(speakTxt);
        }
    }

    /**
     * resourceId is used only when nothing is loaded; otherwise whichever sample is currently
     * loaded plays.
     */
    public void playOrLoadResource(int resourceId) {
        if (isLoaded) {
            // 资源已加载，直接播放
            startPlayback("");
        } else {
            // 资源未加载，重新加载并播放
            loadRawResource(resourceId);
        }
    }

    public void setFinishListener(ConversationAudioPlayer.PlaybackListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setAudioPath(String audioPath) {
        // Clearing the flag makes the next playOrSpeak load the new file instead of replaying the
        // old sample.
        this.isLoaded = false;
        this.audioPath = audioPath;
    }

    private void onTtsInitStatus(int status) {
        ttsReady = status == TextToSpeech.SUCCESS;
    }

    /**
     * 加载音频资源完成监听器
     */
    class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

        private String text;

        SoundLoadListener(String text){
            this.text = text;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // status and sampleId are not checked, so any completed load marks the player loaded
            // and starts playback.
            isLoaded = true;
            startPlayback(text);
        }
    }


    /**
     *  播放时长结束后重置播放状态
     */
    class PlaybackStopper implements Runnable {
        @Override
        public void run() {
            // Skips the reset when stopPlayback has already ended the stream.
            if (isPlaying) {
                isPlaying = false;
                if (finishListener != null) {
                    finishListener.onPlaybackComplete();
                }
                streamId = 0 ;
                isLoaded = false;
            }
        }
    }
}

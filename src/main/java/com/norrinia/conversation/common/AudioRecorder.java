/*
 * Records microphone audio to a named file under the .cudu.conversationfrench recording folder and
 * plays such files back through one reused MediaPlayer. startRecording and stopRecording pair
 * around a single MediaRecorder held in a field, while playRecording and playRecordingThen share
 * the player, reset it between uses and drop it after a failure. setRecordingActive and
 * onStoppedCleanup are empty hooks called on start and stop that subclasses can override.
 */
package com.norrinia.conversation.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.norrinia.conversation.utils.FileStorage;

import java.io.File;
import java.io.FileInputStream;

public class AudioRecorder {

    private MediaRecorder recorder = null;
    private MediaPlayer player;
    Context context;
    String fileName;

    public AudioRecorder(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        File file =
                FileStorage.findFile(context, ".cudu.conversationfrench" + File.separator + "recording", fileName);
    }

    public int playRecording() {
        // Locks on this so the two playback methods don't reset the shared player concurrently.
        synchronized (this) {
            try {
                if (player != null)
                    player.reset();
                else
                    player = new MediaPlayer();
                File file =
                        FileStorage.findFile(context, ".cudu.conversationfrench" + File.separator + "recording", fileName);
                if (file != null){
                    // The stream is closed once the data source is set; prepare is synchronous, so
                    // start follows directly.
                    try (FileInputStream fileIS = new FileInputStream(file)) {
                        player.setDataSource(fileIS.getFD());
                    }

                    player.prepare();
                    player.start();
                }
            } catch (Exception e) {
                // Any failure releases and nulls the player, so the next call builds a new one and
                // this call returns 0.
                if (player != null)
                    player.release();
                player = null;
            }
        }
        // Duration of the prepared file in milliseconds.
        return (player != null ? player.getDuration() : 0);
    }

    /**
     * Plays the given file name, not the one passed to the constructor; the callback runs only
     * when playback completes, never after a failure.
     */
    public void playRecordingThen(String fileName, CompletionCallback callback) {
        synchronized (this) {
            try {
                if (player != null)
                    player.reset();
                else
                    player = new MediaPlayer();
                File file =
                        FileStorage.findFile(context, ".cudu.conversationfrench" + File.separator + "recording", fileName);
                if (file != null){
                    try (FileInputStream fileIS = new FileInputStream(file)) {
                        player.setDataSource(fileIS.getFD());
                    }

                    player.prepare();
                    player.start();
                    // Only the most recently set callback is registered on the shared player.
                    player.setOnCompletionListener(mp -> {
                        callback.onComplete();
                    });

                }
            } catch (Exception e) {
                if (player != null)
                    player.release();
                player = null;
            }
        }
    }

    public void setRecordingActive(boolean active) {
    }

    /**
     * Only one recording at a time: it returns at once if a recorder already exists. AMR
     * narrowband audio is recorded at 8000 Hz, and the file is requested with a size argument of
     * 1024 * 1024 = 1,048,576. A failure to set up or start releases the recorder and is thrown
     * to the caller.
     */
    public void startRecording() {
        try {
            if (recorder != null)
                return;

            recorder = new MediaRecorder();

            // MediaRecorder needs source, then format, then encoder in this order, before the
            // output file and prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioSamplingRate(8000);
            File file = FileStorage.getOrCreateFile(context, 1024 * 1024, ".cudu.conversationfrench", "recording", fileName, false);
            // Without a file the recorder is released and startRecording returns quietly, with
            // nothing recorded.
            if (file == null) {
                recorder.release();
                recorder = null;
                return;
            }

            recorder.setOutputFile(file.getAbsolutePath());

            try {
                recorder.prepare();
                recorder.start();
                setRecordingActive(true);
            } catch (Exception e) {
                // Checked failures from prepare and start are wrapped so the outer catch releases
                // the recorder and rethrows.
                throw new IllegalStateException(e);
            }
        }catch (RuntimeException e)
        {
            if (recorder != null)
                recorder.release();
            recorder = null;
            throw e;
        }
    }

    /**
     * Errors from stop, such as stopping before any audio was captured, are ignored, and cleanup
     * still runs and releases the recorder, so a later startRecording records again.
     */
    public void stopRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (Exception e) {
        }
        if (recorder != null)
            recorder.release();
        recorder = null;
        setRecordingActive(false);
        onStoppedCleanup(true);
    };

    /**
     * Called by stopRecording with true; empty here.
     */
    public void onStoppedCleanup(boolean wasAlive) {}

    public interface CompletionCallback {

        void onComplete();
    }

}

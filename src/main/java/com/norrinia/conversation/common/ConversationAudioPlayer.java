/*
 * Plays a conversation's audio file or lesson file, or an app resource, through a
 * SoundAndTtsPlayer, passing the conversation's word along with the file. Every play call first
 * runs stopPlayback, which releases and drops the current player, so each playback builds a fresh
 * SoundAndTtsPlayer given the last stored path, the rate and the current listener. The path field
 * set by playPath is shared, so resource playback also receives the most recent file path. release
 * additionally shuts down the player's speech engine.
 */
package com.norrinia.conversation.common;

import android.content.Context;

import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.utils.FileStorage;

import java.io.File;

public class ConversationAudioPlayer {

    private Context context;
    private PlaybackListener listener = null;
    private SoundAndTtsPlayer player = null;
    private String path = null;

    public ConversationAudioPlayer(Context context) {
        this.context = context;
    }

    public void release() {
        if (player != null) {
            try {
                player.release();
                player.shutdownTts();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }

    }

    /**
     * Skips null conversations and ids of 0 or below; files are looked up under
     * .cudu.conversationfrench/audio/<curDirectory>/, and when findFile returns null,
     * getAbsolutePath throws and the catch leaves nothing playing.
     */
    public void playConversationAudio(Conversation conversation, String curDirectory) {
        File file;
        try {
            if (conversation == null || conversation.getId() <= 0)
                return;
            file =
                    FileStorage.findFile(context, ".cudu.conversationfrench" + File.separator + "audio" + File.separator + curDirectory + File.separator, conversation.getMp3Name());
            playPath(file.getAbsolutePath(), conversation.getContentWord());
        }catch(Exception e) {

        }

    }

    public void speakWord(Conversation conversation, Category category) {
        if (conversation != null) {
            try {
              // Speaks only through an existing player; with none, the exception is caught and
              // nothing is spoken.
              player.speak(conversation.getContentWord());
            } catch (Exception e) {
            }
        }
    }

    public void playLesson(Conversation conversation, Category category) {
        File file;
        try {
            if (conversation == null || conversation.getId() <= 0)
                return;
            // Level and id build the folder, e.g. level 2 and id 15 give 2/15/lesson-001.
            String lessonDirectory = category.getLevel() + "" +File.separator + category.getId() + File.separator + "lesson-001";
            file =
                    FileStorage.findFile(context, ".cudu.conversationfrench" + File.separator + "audio" + File.separator + lessonDirectory + File.separator, conversation.getMp3Name());
            playPath(file.getAbsolutePath(), conversation.getContentWord());
        }catch(Exception e) {

        }
    }

    private void playPath(String absolutePath, String word) {
        path = absolutePath;
        playText(1f, word);
    }

    public void playResource(int resourceId) {
        playResourceAtRate(1.0f, resourceId);
    }

    public void playResourceAtNormalRate(final int resourceId) {
        stopPlayback();

        if (player == null)
            player = new SoundAndTtsPlayer(context);

        player.setAudioPath(path); // explicit setting audio path to play
        player.setPlaybackRate(1.0f);
        player.setFinishListener(listener);
        player.playResource(resourceId);

    }

    protected void playResourceAtRate(float rate, final int resourceId) {
        stopPlayback();

        if (player == null)
            player = new SoundAndTtsPlayer(context);

        player.setAudioPath(path);
        player.setPlaybackRate(rate);
        player.setFinishListener(listener);
        player.playOrLoadResource(resourceId);
    }

    protected void playText(float rate, final String word) {
        stopPlayback();

        if (player == null)
            player = new SoundAndTtsPlayer(context);

        player.setAudioPath(path);
        player.setPlaybackRate(rate);
        player.setFinishListener(listener);
        player.playOrSpeak(word);
    }

    /**
     * Takes effect on the next play call, when it is handed to the new player.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when no player exists, and true when one was stopped and released.
     */
    public boolean stopPlayback() {
        if (player == null) return false;
        else {

            if (player.isPlaybackActive())
                player.stopPlayback();

            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            player = null;
        }

        return true;
    }

    public interface PlaybackListener
    {
        void onPlaybackComplete();
    }
}

/*
 * Drives LearnActivity as the timeline opens it, for a category and unit index read in the chosen
 * meanings' language. The open helper stores the language, loads the category, creates the
 * providers, starts the screen and waits for more than one page. Helpers reach private state by
 * reflection to check behaviour: the audio player's SoundPool, the record dialog's MediaRecorder
 * and MediaPlayer, and the interstitial ad. The microphone permission request is answered by hand
 * through the shadow activity. Speech recognition results and errors come from
 * ShadowSpeechRecognizer. Tests that check lesson audio first install lesson 1 of unit 1 and store
 * its directory in lesson, which played resolves file names against.
 */
package com.norrinia.conversation.ui.learn;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui._dialog.DialogRecordFragment;
import com.norrinia.conversation.ui._dialog.DialogSpeakFragment;
import com.norrinia.conversation.ui._dialog.DownloadAppFragment;
import com.norrinia.conversation.ui.learn.viewhodel.FinishView;
import com.norrinia.conversation.ui.learn.viewhodel.LearnView;
import com.norrinia.conversation.ui.test.TestActivity;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversationfrench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.data.prefs.PreferenceStore;

/** The Learn screen as the timeline opens it: line cards, meanings, audio, favourites, recording, pronunciation, finish. */
@RunWith(AppTestRunner.class)
public class LearnActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File lesson;

    /**
     * Always reads in "en"; the tests use it only to check a category's learned flag.
     */
    private Category category(int id) {
        return ConversationDataHelper.getInstance(app).getCategoryAsync("en", id).blockingFirst();
    }

    private LearnActivity open(String language, int categoryId, int unitIndex) {
        // The language is stored before the category is read and the screen starts, so the
        // meanings load in that language.
        new PreferenceStore(app).setLanguageMeanCode(language);
        Category category = ConversationDataHelper.getInstance(app).getCategoryAsync(language, categoryId).blockingFirst();
        AppHost.createProviders();
        LearnActivity activity = AppHost.start(LearnActivity.class, LearnActivity.createIntent(app, category, unitIndex));
        // The ViewPager keeps a neighbour page beside the current one, so more than one child
        // means the first card is bound.
        AppHost.idleUntil(() -> activity.listConversation.getChildCount() > 1);
        return activity;
    }

    private static LearnView card(LearnActivity activity, int position) {
        // ViewPager children are neither in page order nor all present, so cards are matched on
        // their private position field; only pages near the current one can be found.
        for (int i = 0; i < activity.listConversation.getChildCount(); i++) {
            View page = activity.listConversation.getChildAt(i);
            if (page instanceof LearnView && (int) ReflectionHelpers.getField(page, "position") == position) {
                return (LearnView) page;
            }
        }
        throw new AssertionError("no card " + position);
    }

    private static void page(LearnActivity activity, int position) {
        // Jumps without the smooth-scroll animation, so the page change happens at once.
        activity.listConversation.setCurrentItem(position, false);
        AppHost.idleUntil(() -> true);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether the screen's player played the lesson file (its SoundPool loads the file, then plays it). */
    private boolean played(LearnActivity activity, String file) {
        Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "audioPlayer"), "player");
        SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
        String path = new File(lesson, file).getAbsolutePath();
        // The shadow SoundPool records a play only after the path is reported loaded, so this
        // helper always reports the load before asking.
        shadowOf(pool).notifyPathLoaded(path, true);
        return shadowOf(pool).wasPathPlayed(path);
    }

    /** The system's answer to the screen's request for the microphone; returns the dialog the screen shows then, if any. */
    private AlertDialog answerMicrophoneRequest(LearnActivity activity, int result) {
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request must ask for RECORD_AUDIO alone. The reply is then fed back as the result of
        // that request, with the given grant or denial.
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{RECORD_AUDIO})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        Dialog shown = ShadowDialog.getLatestDialog();
        // Comparing the latest dialog before and after the reply tells whether the screen showed a
        // new dialog. A grant shows none, and a denial shows the permission explanation.
        if (shown == before) {
            return null;
        }
        assertEquals(app.getString(R.string.content_message_permission), shadowOf((AlertDialog) shown).getMessage().toString());
        return (AlertDialog) shown;
    }

    private List<Integer> favourites() {
        // Sorting the ids makes the comparisons independent of the order the query returns.
        return ConversationDataHelper.getInstance(app).getFavoritesAsync("en").blockingFirst().stream()
                .map(Conversation::getId).sorted().collect(Collectors.toList());
    }

    /** Taps the dialog's microphone and returns the recognizer it starts listening with. */
    private static ShadowSpeechRecognizer listen(Dialog dialog) {
        AppHost.click(dialog.findViewById(R.id.fr_speaker));
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle heard(String text) {
        Bundle results = new Bundle();
        // A single recognition candidate, as the recognizer would report it.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return results;
    }

    private static int dots(Dialog dialog) {
        int filled = 0;
        for (int id : new int[]{R.id.imgStar1, R.id.imgStar2, R.id.imgStar3, R.id.imgStar4, R.id.imgStar5}) {
            ImageView dot = dialog.findViewById(id);
            // A star counts as filled whenever it shows anything other than the gray oval.
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() != R.drawable.shape_oval_gray) {
                filled++;
            }
        }
        return filled;
    }

    @Test
    public void pagesTheLinesWithTranslatedMeaningsProgressAndTheFinishCard() {
        // Category 1, unit index 2 in German has 8 pages: 7 lines and the finish card. The second
        // progress bar is used, and its progress is the page position plus one.
        AppHost.server();
        LearnActivity activity = open("de", 1, 2);
        assertEquals(8, activity.listConversation.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.progressTwo.getVisibility());
        assertEquals(View.GONE, activity.progressOne.getVisibility());
        assertEquals(8, activity.progressTwo.getMax());
        assertEquals(1, activity.progressTwo.getProgress());
        assertEquals("Bonjour, comment ça va?", text(card(activity, 0), R.id.txtTitle));
        // The German meanings are filled in after the card is shown, so the test waits for the
        // text before comparing it.
        AppHost.idleUntil(() -> text(card(activity, 0), R.id.txtMean).length() > 0);
        assertEquals("Hallo, wie es geht?", text(card(activity, 0), R.id.txtMean));

        page(activity, 1);
        AppHost.idleUntil(() -> text(card(activity, 1), R.id.txtMean).length() > 0);
        assertEquals("Sehr gut, danke. Und du?", text(card(activity, 1), R.id.txtMean));
        assertEquals(2, activity.progressTwo.getProgress());

        page(activity, 7);
        assertEquals(8, activity.progressTwo.getProgress());
        // The finish button sits two levels inside a FinishView on the last page.
        assertTrue(activity.listConversation.findViewById(R.id.btn_finish).getParent().getParent() instanceof FinishView);
    }

    @Test
    public void cardShowsTheLineAndItsMeaningAndPlaysItsAudio() {
        lesson = AppHost.installLesson(1, 1);
        LearnActivity activity = open("en", 1, 1);
        assertEquals("Bonjour, comment ça va?", text(card(activity, 0), R.id.txtTitle));
        assertEquals("Hello, how are you?", text(card(activity, 0), R.id.txtMean));
        AppHost.click(card(activity, 0).findViewById(R.id.img_volume));
        assertTrue(played(activity, "c1_01.wav"));

        // With auto-play switched on, moving to page 1 plays its line without a tap.
        activity.switch_auto_play.performClick();
        page(activity, 1);
        assertTrue(played(activity, "c1_02.wav"));
    }

    @Test
    public void heartSavesOrRemovesTheFavouriteAsItsStateShows() {
        ConversationDataHelper.getInstance(app).setFavoriteAsync(1).blockingFirst();
        LearnActivity activity = open("en", 1, 1);
        CheckBox first = card(activity, 0).findViewById(R.id.cbLove);
        CheckBox second = card(activity, 1).findViewById(R.id.cbLove);
        assertTrue(first.isChecked());
        assertFalse(second.isChecked());

        AppHost.click(second);
        AppHost.idleUntil(() -> favourites().equals(Arrays.asList(1, 2)));
        assertTrue(second.isChecked());
        AppHost.click(second);
        AppHost.idleUntil(() -> favourites().equals(Arrays.asList(1)));
        AppHost.click(first);
        AppHost.idleUntil(() -> favourites().isEmpty());
        assertFalse(first.isChecked() || second.isChecked());
    }

    @Test
    public void translateOpensTheTranslatorAppOrItsStorePage() {
        LearnActivity activity = open("vi", 1, 1);
        // Without the translator app installed, the button offers its store page and the dialog
        // closes once the offer is taken.
        AppHost.click(card(activity, 0).findViewById(R.id.btn_translate));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DownloadAppFragment);
        AppHost.click(offer.findViewById(R.id.btn_down));
        assertEquals(Uri.parse("market://details?id=" + AppHelper.translatorPackage), AppHost.nextStarted(activity).getData());
        assertFalse(offer.isShowing());

        PackageInfo translator = new PackageInfo();
        translator.packageName = AppHelper.translatorPackage;
        // Once the package is installed, the same button starts it directly with the line as the
        // text and the meanings' code, "vi", as the target.
        shadowOf(app.getPackageManager()).installPackage(translator);
        AppHost.click(card(activity, 0).findViewById(R.id.btn_translate));
        Intent intent = AppHost.nextStarted(activity);
        assertEquals("com.norrinia.translator.TranslateDialog", intent.getAction());
        assertEquals("Bonjour, comment ça va?", intent.getStringExtra("CUDU_WORD_TRANSLATE"));
        assertEquals("vi", intent.getStringExtra("CUDU_TO_TRANSLATE"));
    }

    @Test
    public void recordDialogRecordsTheLearnerAndPlaysBackTheLineOrTheRecording() throws IOException {
        lesson = AppHost.installLesson(1, 1);
        LearnActivity activity = open("en", 1, 1);
        // A first visit: the screen asks for the microphone, and the learner allows it.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // The grant is in place before the reply, so the reply brings no dialog and null comes
        // back.
        assertNull(answerMicrophoneRequest(activity, PackageManager.PERMISSION_GRANTED));

        AppHost.click(card(activity, 0).findViewById(R.id.img_micro_record));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogRecordFragment);
        // The play-back button stays hidden until a take has been recorded.
        assertEquals(View.GONE, dialog.findViewById(R.id.img_volume_active).getVisibility());
        AppHost.click(dialog.findViewById(R.id.img_micro_active));
        Object takes = ReflectionHelpers.getField(dialog, "recorder");
        MediaRecorder recorder = ReflectionHelpers.getField(takes, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        File take = new File(shadowOf(recorder).getOutputPath());
        // The recorder writes to a file named "1" for the first card's take.
        assertEquals("1", take.getName());
        AppHost.click(dialog.findViewById(R.id.img_micro_stop));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_volume_active).getVisibility());

        // What the microphone captured (Robolectric's recorder writes no file), half a second long.
        Files.write(take.toPath(), new byte[64]);
        // Any data source the shadow player opens from now on gets a 500 ms duration with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AppHost.click(dialog.findViewById(R.id.img_volume_active));
        MediaPlayer player = ReflectionHelpers.getField(takes, "player");
        // The take plays through the dialog's own MediaPlayer, while img_volume plays the line
        // through the screen's SoundPool.
        assertTrue(player.isPlaying());
        AppHost.click(dialog.findViewById(R.id.img_volume));
        assertTrue(played(activity, "c1_01.wav"));
    }

    @Test
    public void pronunciationDialogGradesTheLineAndRetriesOnErrors() {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        LearnActivity activity = open("en", 1, 1);
        AppHost.click(card(activity, 0).findViewById(R.id.img_micro_speak));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSpeakFragment);
        // The dialog shows the line being practised and listens in French (fr-FR).
        assertEquals("Bonjour, comment ça va?", text(dialog.getWindow().getDecorView(), R.id.txtTitleBack));
        ShadowSpeechRecognizer recognizer = listen(dialog);
        assertEquals("fr-FR", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer.triggerOnReadyForSpeech(new Bundle());
        // Hearing the line without its capital and punctuation still earns all five stars, and the
        // recognizer is destroyed once it has a result.
        recognizer.triggerOnResults(heard("bonjour comment ça va"));
        assertEquals(5, dots(dialog));
        assertTrue(recognizer.isDestroyed());

        // Four errors start the recognizer again; the fifth gives up.
        recognizer = listen(dialog);
        recognizer.triggerOnReadyForSpeech(new Bundle());
        // Each of the first four errors starts a fresh listen, seen as a new recognizer intent;
        // after the fifth the recognizer is destroyed and the microphone button shows again.
        for (int i = 0; i < 4; i++) {
            Intent attempt = recognizer.getLastRecognizerIntent();
            recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
            assertNotSame(attempt, recognizer.getLastRecognizerIntent());
        }
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(recognizer.isDestroyed());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_micro).getVisibility());
    }

    @Test
    public void dotsFollowTheSimilarityThresholds() {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        LearnActivity activity = open("en", 1, 1);
        // Card 4 holds the line this test scores against.
        page(activity, 4);
        AppHost.click(card(activity, 4).findViewById(R.id.img_micro_speak));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "Tu viens d'où?" has ten letters: hearing its first k scores k / 10 (dots above 0.4, 0.6, 0.8, 0.92).
        String letters = "tuviensdoù";
        // Traced: k = 3 gives 0.3 and still one dot, k = 5 gives 0.5 and two, k = 7 gives 0.7 and
        // three, k = 9 gives 0.9 and four (below 0.92), and k = 10 gives 1.0 and five.
        int[] expected = {1, 1, 2, 2, 3, 3, 4, 5};
        for (int k = 3; k <= 10; k++) {
            // Every tap on the microphone creates a new recognizer, so each score comes from a
            // fresh listen.
            listen(dialog).triggerOnResults(heard(letters.substring(0, k)));
            assertEquals("score " + k + "/10", expected[k - 3], dots(dialog));
        }
    }

    @Test
    public void settingsAreSavedAndHideTheMeaningsAndTheTutorialShowsOnTheFirstVisit() {
        LearnActivity activity = open("en", 1, 1);
        assertEquals(View.VISIBLE, activity.viewTutorial.getVisibility());
        AppHost.click(activity.btnTutorialDone);
        assertEquals(View.GONE, activity.viewTutorial.getVisibility());
        AppHost.click(activity.findViewById(R.id.btnSetting));
        assertEquals(View.VISIBLE, activity.menu.getVisibility());
        activity.switch_auto_play.performClick();
        activity.switch_hide_scription.performClick();
        // Hiding the transcription hides the meaning on cards already shown, not only on later
        // ones.
        assertEquals(View.GONE, card(activity, 0).findViewById(R.id.txtMean).getVisibility());
        AppHost.click(activity.findViewById(R.id.btnClose));
        // Closing the settings makes the menu INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.menu.getVisibility());

        // A second visit must restore both switches and the hidden meanings from the stored
        // settings, and skip the tutorial.
        LearnActivity again = open("en", 1, 1);
        assertEquals(View.GONE, again.viewTutorial.getVisibility());
        assertTrue(again.switch_auto_play.isChecked() && AppPrefs.isAutoPlayAudio(app));
        assertTrue(again.switch_hide_scription.isChecked());
        assertEquals(View.GONE, card(again, 0).findViewById(R.id.txtMean).getVisibility());
        again.switch_hide_scription.performClick();
        assertEquals(View.VISIBLE, card(again, 0).findViewById(R.id.txtMean).getVisibility());
        // Switching the meanings back on also clears the stored setting.
        assertFalse(AppPrefs.isHideTranscription(app));
    }

    @Test
    public void finishMarksTheCategoryLearnedOnceAndClosesOrOpensTheTest() {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // Unit index 3 drives the third progress bar, which again reads 8 on the last card.
        LearnActivity activity = open("en", 1, 3);
        // Reaching the card long after the last ad goes for one: none loads here, so an idle ad is requested again.
        AppHost.idleUntil(() -> ReflectionHelpers.getField(activity, "interstitialAd") != null);
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(((InterstitialAd) ReflectionHelpers.getField(activity, "interstitialAd")).getAdUnitId());
        ReflectionHelpers.setField(activity, "interstitialAd", ad);
        page(activity, 7);
        AppHost.idleUntil(ad::isLoading);
        assertEquals(8, activity.progressThree.getProgress());
        // The category is not marked learned before Finish, and Finish marks only category 1, not
        // the next one.
        assertFalse(category(1).getIsLearn());
        AppHost.click(activity.listConversation.findViewById(R.id.btn_finish));
        AppHost.idleUntil(() -> category(1).getIsLearn());
        assertTrue(activity.isFinishing());
        // Finish closes the screen without starting anything else.
        assertNull(AppHost.nextStarted(activity));
        assertFalse(category(2).getIsLearn());

        LearnActivity again = open("en", 1, 3);
        page(again, 7);
        AppHost.click(again.listConversation.findViewById(R.id.btn_next_lesson));
        Intent next = AppHost.nextStarted(again);
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        // Next lesson opens the test for the same category and unit index, and closes Learn.
        assertEquals(1, ((Category) next.getParcelableExtra(TestActivity.EXTRA_CATEGORY)).getId());
        assertEquals(3, next.getIntExtra(TestActivity.EXTRA_INDEX, 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void recordingAndPronunciationNeedTheNetworkAndTheMicrophone() {
        LearnActivity activity = open("en", 1, 1);
        // A denied request brings up the explanation; its negative button closes it and leaves the
        // screen open.
        AlertDialog refused = answerMicrophoneRequest(activity, PackageManager.PERMISSION_DENIED);
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Without an active network, both buttons only toast "no internet": two toasts, and no new
        // dialog after the refused one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.img_micro_record, R.id.img_micro_speak}) {
            AppHost.click(card(activity, 0).findViewById(id));
            assertEquals(app.getString(R.string.message_no_internet), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(refused, ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        for (int id : new int[]{R.id.img_micro_record, R.id.img_micro_speak}) {
            AppHost.click(card(activity, 0).findViewById(id));
            // Once back online, each button asks for the microphone again, and each denial brings
            // the explanation back.
            refused = answerMicrophoneRequest(activity, PackageManager.PERMISSION_DENIED);
        }
        AppHost.click(refused.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button sends the user to the app's settings page and closes the screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, AppHost.nextStarted(activity).getAction());
        assertTrue(activity.isFinishing());
    }
}

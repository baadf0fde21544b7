/*
 * Robolectric tests for the seven-question test screen, whose question kinds (say, listen,
 * complete, true/false) come in random order. open loads the category, starts the activity and
 * waits for a question fragment. answer picks a right or wrong reply for each kind by comparing
 * the shown texts with the Conversation in the fragment's arguments, and goOn presses the continue
 * button of whichever result panel is up. reach repeats fully right runs until the wanted kind
 * appears. The sound pool and livesLeft are read by reflection.
 */
package com.norrinia.conversation.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.common.TextNormalizer;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.test.fragment.TCompleteSentenceFragment;
import com.norrinia.conversation.ui.test.fragment.TListenSentenceFragment;
import com.norrinia.conversation.ui.test.fragment.TSaySentenceFragment;
import com.norrinia.conversation.ui.test.fragment.TTrueFalseFragment;
import com.norrinia.conversationfrench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import app.data.prefs.PreferenceStore;

/** The test screen as the timeline opens it; the questions come in random order, so runs go on until the wanted kind shows. */
@RunWith(AppTestRunner.class)
public class TestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // English is the default meaning language, and tests that need another one overwrite it
        // before opening.
        new PreferenceStore(app).setLanguageMeanCode("en");
        // The say question's speaker starts a SpeechRecognizer, so the permission is granted up
        // front.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private TestActivity open(int categoryId) {
        // blockingFirst waits for the first emitted category, so the intent is built from a loaded
        // one.
        Category category = ConversationDataHelper.getInstance(app).getCategoryAsync("en", categoryId).blockingFirst();
        TestActivity activity = AppHost.start(TestActivity.class, TestActivity.createIntent(app, category, 1));
        AppHost.idleUntil(() -> question(activity) != null);
        return activity;
    }

    private static Fragment question(TestActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    private static Conversation line(Fragment question, String key) {
        // Each question fragment carries its line as a parcelled Conversation under the key
        // "conversation".
        return question.requireArguments().getParcelable(key);
    }

    private static String text(Fragment question, int id) {
        return ((TextView) question.requireView().findViewById(id)).getText().toString();
    }

    /** Answers the question shown, right or wrong, and checks it. */
    private static void answer(TestActivity activity, boolean right) {
        Fragment q = question(activity);
        View view = q.requireView();
        // For listen questions the expected choice is the whole line. The complete branch narrows
        // this to one word.
        String word = line(q, "conversation").getContentWord();
        // A say question has no pick, and its check button moves on without a panel and without
        // costing a life. The whole-run tests therefore count it as answered right whatever right
        // is.
        if (q instanceof TSaySentenceFragment) {
            AppHost.click(view.findViewById(R.id.txt_btn_check));
            return;
        }
        int[] texts = {};
        int[] buttons = {};
        if (q instanceof TListenSentenceFragment) {
            texts = new int[]{R.id.text1, R.id.text2, R.id.text3};
            buttons = new int[]{R.id.btn1, R.id.btn2, R.id.btn3};
        } else if (q instanceof TCompleteSentenceFragment) {
            // The radio buttons both show the choice and take the click, so one array serves as
            // texts and buttons.
            texts = buttons = new int[]{R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3};
            // The answer is the line's word at the blank's position in the shown line. For
            // example, line "a b c" shown as "a _____ c" gives index 1, which is "b".
            word = word.split(" ")[Arrays.asList(text(q, R.id.txtWord).split(" ")).indexOf("_____")];
        } else {
            // own tells whether the shown meaning belongs to the line. Clicking true exactly when
            // own equals right gives the correct judgement for a right answer and the opposite for
            // a wrong one. For example, own true and right false clicks btnFalse.
            boolean own = text(q, R.id.txtMean).equals(line(q, "conversation").getContentMean());
            AppHost.click(view.findViewById(own == right ? R.id.btnTrue : R.id.btnFalse));
        }
        // A wrong answer clicks the first choice that differs from the word. For true/false, texts
        // stays empty, so this loop does nothing.
        for (int i = 0; i < texts.length; i++) {
            if (text(q, texts[i]).equals(word) == right) {
                AppHost.click(view.findViewById(buttons[i]));
                break;
            }
        }
        AppHost.click(view.findViewById(R.id.btn_check));
    }

    /** The continue button of the panel shown. */
    private static void goOn(TestActivity activity) {
        // Panels and buttons pair by index, and a panel counts only while viewTemp is also
        // visible. After a say question no panel is up, so nothing is clicked.
        int[] panels = {R.id.view_check_correct, R.id.view_check_1, R.id.view_check_2};
        int[] buttons = {R.id.btn_go_correct, R.id.btn_go, R.id.btn_go2};
        for (int i = 0; i < 3; i++) {
            if (activity.findViewById(panels[i]).getVisibility() == View.VISIBLE && activity.viewTemp.getVisibility() == View.VISIBLE) {
                go(activity, buttons[i]);
                return;
            }
        }
    }

    /** Clicks a button of the screen and lets the panels' slide-out end. */
    private static void go(TestActivity activity, int button) {
        AppHost.click(activity.findViewById(button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static boolean ended(TestActivity activity) {
        return activity.viewDoneCorrect.getVisibility() == View.VISIBLE;
    }

    /** Runs of the category, answered right, until the wanted question shows (bounded). */
    private TestActivity reach(int categoryId, Predicate<Fragment> wanted) {
        // Each of at most 60 runs opens a fresh activity and answers right, so no life is lost and
        // a run ends only after seven questions.
        for (int run = 0; run < 60; run++) {
            TestActivity activity = open(categoryId);
            for (int n = 0; n < 7 && !ended(activity); n++) {
                if (wanted.test(question(activity))) {
                    return activity;
                }
                answer(activity, true);
                goOn(activity);
            }
        }
        throw new AssertionError("question not reached");
    }

    private static boolean played(TestActivity activity, int sound) {
        // The pool sits in the player held by the activity's soundPlayer, all private, hence the
        // reflection. The load is reported complete before the pool is asked whether the resource
        // was played.
        Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "soundPlayer"), "player");
        SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
        shadowOf(pool).notifyResourceLoaded(sound, true);
        return shadowOf(pool).wasResourcePlayed(sound);
    }

    private static int drawable(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** A right answer plays the right sound and its panel goes on to the next question. */
    private static void answerRight(TestActivity activity) {
        Fragment q = question(activity);
        String count = activity.txtCountTest.getText().toString();
        answer(activity, true);
        assertTrue(played(activity, R.raw.correct_sound));
        assertEquals(View.VISIBLE, activity.viewCheckCorrect.getVisibility());
        go(activity, R.id.btn_go_correct);
        assertNotSame(q, question(activity));
        // The counter reads "n of 7", and its first token is parsed, so for example "3 of 7" must
        // become "4 of 7".
        assertEquals(Integer.parseInt(count.split(" ")[0]) + 1 + " of 7", activity.txtCountTest.getText().toString());
        assertEquals(View.GONE, activity.viewCheckCorrect.getVisibility());
    }

    /** A wrong (first) answer shows the answer, plays the wrong sound and takes a life. */
    private static void answerWrong(TestActivity activity, String shown) {
        answer(activity, false);
        assertTrue(played(activity, R.raw.incorrect_sound));
        assertEquals(View.VISIBLE, activity.viewCheck1.getVisibility());
        // Callers pass the answer as the panel should show it: normalized and lowercased for
        // listen and true/false, the raw word for complete.
        assertEquals("Answer: " + shown, activity.textResults.getText().toString());
        // Runs start with three lives, and reach answered every earlier question right, so this
        // single miss leaves two.
        assertEquals(2, (int) ReflectionHelpers.getField(activity, "livesLeft"));
        Fragment q = question(activity);
        go(activity, R.id.btn_go);
        assertNotSame(q, question(activity));
    }

    @Test
    public void sayQuestionScoresTheSpokenLineInDotsAndGoesOn() {
        TestActivity activity = reach(1, q -> q instanceof TSaySentenceFragment);
        Fragment q = question(activity);
        String line = line(q, "conversation").getContentWord();
        assertEquals(line, text(q, R.id.txtWord));
        int[] dots = {R.id.imgStar1, R.id.imgStar2, R.id.imgStar3, R.id.imgStar4, R.id.imgStar5};
        // Saying the exact line should light all five dots, and "rien" should light only one.
        String[] said = {line, "rien"};
        int[] lit = {5, 1};
        for (int i = 0; i < 2; i++) {
            // Each attempt clicks the speaker again and drives the newest recognizer: first ready
            // for speech, then one result.
            AppHost.click(q.requireView().findViewById(R.id.fr_speaker));
            SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(said[i])));
            shadowOf(recognizer).triggerOnResults(results);
            for (int d = 0; d < 5; d++) {
                assertEquals(d < lit[i] ? R.drawable.shape_oval_one : R.drawable.shape_oval_gray, drawable(q.requireView().findViewById(dots[d])));
            }
            // After a result the check button reads Continue. Answering then moves on with no
            // panel and all three lives kept.
            assertEquals("Continue", text(q, R.id.txt_btn_check));
        }
        String count = activity.txtCountTest.getText().toString();
        answer(activity, true);
        assertNotSame(q, question(activity));
        assertEquals(Integer.parseInt(count.split(" ")[0]) + 1 + " of 7", activity.txtCountTest.getText().toString());
        assertEquals(View.GONE, activity.viewTemp.getVisibility());
        assertEquals(3, (int) ReflectionHelpers.getField(activity, "livesLeft"));
    }

    @Test
    public void listenQuestionPlaysTheLineNormalAndSlowAndChecksThePick() {
        File lesson = AppHost.installLesson(1, 1);
        TestActivity activity = reach(1, q -> q instanceof TListenSentenceFragment);
        Fragment q = question(activity);
        Conversation conversation = line(q, "conversation");
        AppHost.click(q.requireView().findViewById(R.id.img_volume));
        Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "soundPlayer"), "player");
        SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
        // The normal-speed sound is expected from the installed lesson directory joined with the
        // line's mp3 name.
        String path = new File(lesson, conversation.getMp3Name()).getAbsolutePath();
        shadowOf(pool).notifyPathLoaded(path, true);
        assertTrue(shadowOf(pool).wasPathPlayed(path));
        AppHost.click(q.requireView().findViewById(R.id.img_volume_slow));
        // The first slow click leaves a TextToSpeech instance. Only after its init is reported
        // does the second click speak the line, and that second click is what is checked.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppHost.click(q.requireView().findViewById(R.id.img_volume_slow));
        assertEquals(conversation.getContentWord(), shadowOf(tts).getLastSpokenText());
        answerRight(activity);

        activity = reach(1, f -> f instanceof TListenSentenceFragment);
        // The wrong-answer panel shows the listened line normalized and lowercased.
        answerWrong(activity, TextNormalizer.normalize(line(question(activity), "conversation").getContentWord()).toLowerCase());
    }

    @Test
    public void trueFalseQuestionShowsATranslatedMissingMeaningAndChecksTheJudgement() {
        AppHost.server();
        // With German meanings the shown meaning starts empty, and the test waits until it is
        // filled before answering.
        new PreferenceStore(app).setLanguageMeanCode("de");
        TestActivity activity = reach(1, q -> q instanceof TTrueFalseFragment);
        Fragment q = question(activity);
        AppHost.idleUntil(() -> text(q, R.id.txtMean).length() > 0);
        answerRight(activity);

        // Back in English, a wrong judgement shows the line's stored meaning, normalized and
        // lowercased.
        new PreferenceStore(app).setLanguageMeanCode("en");
        activity = reach(1, f -> f instanceof TTrueFalseFragment);
        answerWrong(activity, TextNormalizer.normalize(line(question(activity), "conversation").getContentMean()).toLowerCase());
    }

    @Test
    public void completeQuestionChecksTheWordPicked() {
        answerRight(reach(1, q -> q instanceof TCompleteSentenceFragment));

        TestActivity activity = reach(1, q -> q instanceof TCompleteSentenceFragment);
        Fragment q = question(activity);
        String[] words = line(q, "conversation").getContentWord().split(" ");
        answerWrong(activity, words[Arrays.asList(text(q, R.id.txtWord).split(" ")).indexOf("_____")]);
    }

    /**
     * Category 4's long lines include "De sept heures à dix heures." (six words) and "Bonsoir, j'ai une
     * réservation." (four: fewer other words than choices). Runs go on until both were met, a line's
     * last word was offered and an answer with an accent was asked.
     */
    @Test
    public void completeQuestionOffersTheAnswerAndOtherWordsOfTheLine() {
        // met collects four conditions: each named line, a last word among the choices, and a
        // non-ASCII answer. The loop stops at 200 runs or once all four are met.
        HashSet<String> met = new HashSet<>();
        for (int run = 0; run < 200 && met.size() < 4; run++) {
            Fragment q = question(reach(4, f -> f instanceof TCompleteSentenceFragment));
            String line = line(q, "conversation").getContentWord();
            List<String> others = new ArrayList<>(Arrays.asList(line.split(" ")));
            // List.remove(int) takes the answer out by the blank's index, leaving others as the
            // rest of the line's words.
            String answer = others.remove(Arrays.asList(text(q, R.id.txtWord).split(" ")).indexOf("_____"));
            List<String> choices = new ArrayList<>();
            for (int id : new int[]{R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3}) {
                choices.add(text(q, id));
            }
            // Four distinct choices are required only when at least five other words exist. The
            // four-word line has just three others, so it skips this check.
            if (others.size() >= 5) {
                assertEquals(line + " " + choices, 4, new HashSet<>(choices).size());
            }
            // Removing the answer must succeed, and what remains, the distractors, must all be
            // other words of the same line.
            assertTrue(line + " " + choices, choices.remove(answer));
            assertTrue(line + " " + choices, others.containsAll(choices));
            if (line.equals("De sept heures à dix heures.") || line.equals("Bonsoir, j'ai une réservation.")) {
                met.add(line);
            }
            if (choices.contains(others.get(others.size() - 1))) {
                met.add("last word offered");
            }
            // Any character outside ASCII counts as an accented answer.
            if (!answer.matches("\\p{ASCII}*")) {
                met.add("accented answer");
            }
        }
        assertEquals(4, met.size());
    }

    @Test
    public void wholeRunMarksTheCategoryAndShowsTheStarsForTheLivesLeft() {
        TestActivity activity = open(1);
        assertEquals(View.VISIBLE, activity.progressOne.getVisibility());
        assertEquals(7, activity.progressOne.getMax());
        boolean wrong = false;
        for (int n = 1; n <= 7; n++) {
            assertEquals(n + " of 7", activity.txtCountTest.getText().toString());
            assertEquals(n, activity.progressOne.getProgress());
            // Every question is answered right except the first non-say one, which is answered
            // wrong exactly once. This leaves two of three lives, hence two stars lit and the
            // third off.
            boolean right = wrong || question(activity) instanceof TSaySentenceFragment;
            wrong |= !right;
            answer(activity, right);
            goOn(activity);
        }
        assertTrue(ended(activity));
        assertEquals(R.drawable.ic_star, drawable(activity.imgStar1));
        assertEquals(R.drawable.ic_star, drawable(activity.imgStar2));
        assertEquals(R.drawable.ic_star_off, drawable(activity.imgStar3));
        ConversationDataHelper data = ConversationDataHelper.getInstance(app);
        // The category flags are polled because they are not yet set when the done view appears.
        AppHost.idleUntil(() -> {
            Category c = data.getCategoryAsync("en", 1).blockingFirst();
            return c.getIsLearn() && c.getIsRead() && c.getIsTest();
        });
        // Done finishes the screen with RESULT_OK and the category id as the result.
        go(activity, R.id.btn_done_correct);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("category_id", 0));
    }

    @Test
    public void losingAllLivesEndsTheRunWithoutMarking() {
        TestActivity activity = open(1);
        // The nth life lost shows the nth panel: view_check_1, then view_check_2, then
        // view_check_3.
        int[] panels = {R.id.view_check_1, R.id.view_check_2, R.id.view_check_3};
        int lost = 0;
        for (int n = 0; n < 7 && lost < 3; n++) {
            boolean say = question(activity) instanceof TSaySentenceFragment;
            // Say questions cost no life, so only the other kinds are answered wrong. The loop
            // stops after three losses or seven questions.
            answer(activity, say);
            if (!say) {
                assertEquals(View.VISIBLE, activity.findViewById(panels[lost++]).getVisibility());
            }
            goOn(activity);
        }
        assertEquals(3, lost);
        // btn_go3 on the last panel finishes the screen without the done view, and none of the
        // category's three flags are set.
        go(activity, R.id.btn_go3);
        assertTrue(activity.isFinishing());
        assertFalse(ended(activity));
        Category category = ConversationDataHelper.getInstance(app).getCategoryAsync("en", 1).blockingFirst();
        assertFalse(category.getIsLearn() || category.getIsRead() || category.getIsTest());
    }
}

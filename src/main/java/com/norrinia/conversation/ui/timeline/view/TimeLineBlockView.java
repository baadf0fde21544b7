/*
 * Draws one timeline step: a numbered round marker, a title and subtitle, and a bottom area with
 * buttons. setMode takes one of the MODE_ strings, fills the texts and attaches click handlers,
 * and setUnitIndex chooses backgrounds for the unit. Three flags drive updateViews: done swaps the
 * number for a check mark, selected shows the filled marker and the bottom area, and
 * activeByDefault runs a looping pulse animation. practiceButton reports the mode to the
 * ModeListener, while goButton starts the activity for that mode with the category and unit index.
 */
package com.norrinia.conversation.ui.timeline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.conversation.repository.ConversationRepository;

import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.ui._dialog.PreviewConversationFragment;
import com.norrinia.conversation.ui.conversation.ConversationActivity;
import com.norrinia.conversation.ui.learn.LearnActivity;
import com.norrinia.conversation.ui.practice.PracticeActivity;
import com.norrinia.conversation.ui.test.TestActivity;
import com.norrinia.conversationfrench.R;

public class TimeLineBlockView extends FrameLayout {

    /**
     * The host compares these mode keys to select a block, and setMode and openMode switch on
     * them.
     */
    public static final String MODE_CONVERSATION = "MODE_CONVERSATION";

    public static final String MODE_LEARNING = "MODE_LEARNING";

    public static final String MODE_TESTING = "MODE_TESTING";

    public static final String MODE_PRACTICE = "MODE_PRACTICE";

    /**
     * Set through setModeSelected when the host selects this block's mode.
     */
    private boolean selected;

    /**
     * Marks the first unfinished step; it drives the pulse animation and, in setIsActiveDefault,
     * opens the bottom area.
     */
    private boolean activeByDefault;

    private boolean done;

    /**
     * Passed to the started step activity and to the preview dialog; it is null until setCategory
     * is called.
     */
    private Category category;

    TextView titleView, subTitleView, goButton, previewButton;

    TextView filledText, roundText;

    ImageView filledIcon, roundIcon;

    View roundView, filledRoundView, bottomLayout, practiceButton;

    View animationView;

    View shapeLevelView;

    /**
     * Loaded on the first activation and reused after that.
     */
    private Animation animation;

    private ModeListener listener;

    private String mode;

    private int unitIndex;

    private ConversationRepository repository;

    public interface ModeListener {
        void onModeSelected(String mode);
    }

    /**
     * Recomputes the marker icons, the expanded state and the animation from the three flags;
     * every flag setter calls it, so the display follows the latest values.
     */
    private void updateViews() {
        if (done) {
            filledIcon.setImageResource(R.drawable.ic_check);
            filledText.setVisibility(View.GONE);

            roundIcon.setImageResource(R.drawable.ic_check);
            roundText.setVisibility(View.GONE);
        } else {
            filledIcon.setImageResource(R.drawable.ic_round_one_black);
            filledText.setVisibility(View.VISIBLE);

            roundIcon.setImageResource(R.drawable.ic_round_one);
            roundText.setVisibility(View.VISIBLE);
        }

        // With selected false, the bottom area is hidden even for the active block, but
        // setIsActiveDefault overrides these three visibilities right after calling here.
        if (selected) {
            roundView.setVisibility(View.GONE);
            filledRoundView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

        } else {
            roundView.setVisibility(View.VISIBLE);
            filledRoundView.setVisibility(View.GONE);

            bottomLayout.setVisibility(View.GONE);
        }

        if (activeByDefault) {
            if (animation == null) {
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_scale_animation);
            }
            // Repeat settings are applied to the animation attached to animationView, and
            // startAnimation then runs it from the start.
            animationView.setAnimation(animation);
            animationView.getAnimation().setRepeatCount(Animation.INFINITE);
            animationView.getAnimation().setRepeatMode(Animation.RESTART);
            animationView.startAnimation(animation);
            animationView.setVisibility(View.VISIBLE);

        } else if (animation != null) {
            animationView.clearAnimation();
            animationView.setVisibility(View.GONE);
        }
    }

    public TimeLineBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates the block layout into this view itself, so the lookups below search its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_block, this, true);

        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);

        animationView = findViewById(R.id.viewAnimation);
        shapeLevelView = findViewById(R.id.shape_level);

        bottomLayout = findViewById(R.id.bottomLayout);

        filledRoundView = findViewById(R.id.view_round_filled);
        filledIcon = findViewById(R.id.view_round_filled_icon);
        filledText = findViewById(R.id.view_round_filled_text);

        roundView = findViewById(R.id.view_round);
        roundIcon = findViewById(R.id.view_round_icon);
        roundText = findViewById(R.id.view_round_text);

        practiceButton = findViewById(R.id.btn_get_practice);
        goButton = findViewById(R.id.btnGo);
        previewButton = findViewById(R.id.btnPreview);
    }

    public void setRepository(ConversationRepository repository) {
        this.repository = repository;
    }

    private void onConversationGetClick(View view) {
        if (listener != null) {
            listener.onModeSelected(mode);
        }
    }

    /**
     * The preview dialog is styled by unit index and uses the repository and category, both of
     * which must already be set; the host gives a repository only to the conversation block.
     */
    private void onPreviewClick(View view) {
        PreviewConversationFragment fragment = new PreviewConversationFragment(getContext());

        fragment.setRepository(repository);
        fragment.setCategory(category);

        fragment.setStyle(unitIndex);
        fragment.show();
    }

    private void onConversationStartClick(View view) {
        openMode();
    }

    /**
     * Example: unitIndex 2 gives the second bubble shape, and any value other than 1, 2 or 3,
     * including 0, falls through to the fourth.
     */
    private int getDrawable() {
        int id;
        switch (unitIndex) {
            case 1: {
                id = R.drawable.shape_animate_bubble_one;
                break;
            }
            case 2: {
                id = R.drawable.shape_animate_bubble_two;
                break;
            }
            case 3: {
                id = R.drawable.shape_animate_bubble_three;
                break;
            }
            default: {
                id = R.drawable.shape_animate_bubble_four;
                break;
            }
        }
        return id;
    }

    /**
     * Uses the same unit mapping as getDrawable, with values other than 1 to 3 falling through to
     * the fourth border.
     */
    private int getDrawableButton() {
        int id;
        switch (unitIndex) {
            case 1: {
                id = R.drawable.shape_unit_one_border_button;
                break;
            }
            case 2: {
                id = R.drawable.shape_unit_two_border_button;
                break;
            }
            case 3: {
                id = R.drawable.shape_unit_three_border_button;
                break;
            }
            default: {
                id = R.drawable.shape_unit_four_border;
                break;
            }
        }
        return id;
    }

    private void onLearnGetClick(View view) {
        if (listener != null) {
            listener.onModeSelected(mode);
        }
    }

    private void onLearnStartClick(View view) {
        openMode();
    }

    private void onPracticeGetClick(View view) {
        if (listener != null) {
            listener.onModeSelected(mode);
        }
    }

    private void onPracticeStartClick(View view) {
        openMode();
    }

    private void onTestGetClick(View view) {
        if (listener != null) {
            listener.onModeSelected(mode);
        }
    }

    private void onTestStartClick(View view) {
        openMode();
    }

    private void bindConversationMode() {
        titleView.setText(R.string.string_dialogue);
        subTitleView.setText(R.string.string_get_conversation);
        // Only conversation mode shows the preview button; the other modes leave its visibility as
        // the layout sets it.
        previewButton.setVisibility(View.VISIBLE);
        previewButton.setText(R.string.label_preview);
        goButton.setText(R.string.label_listen_conversation);

        // The marker number is fixed per mode (conversation 1, learning 2, testing 3, practice 4),
        // matching the host's step order.
        filledText.setText("1");
        roundText.setText("1");

        // Each setMode call replaces the earlier listeners on these buttons.
        practiceButton.setOnClickListener(view -> onConversationGetClick(view));
        previewButton.setOnClickListener(view -> onPreviewClick(view));
        goButton.setOnClickListener(view -> onConversationStartClick(view));

        updateViews();
    }

    private void bindLearningMode() {
        titleView.setText(R.string.string_learn);
        subTitleView.setText(R.string.string_get_learn);
        goButton.setText(R.string.label_get_sentences);

        filledText.setText("2");
        roundText.setText("2");

        practiceButton.setOnClickListener(view -> onLearnGetClick(view));
        goButton.setOnClickListener(view -> onLearnStartClick(view));

        updateViews();
    }

    private void bindPracticeMode() {
        titleView.setText(R.string.label_practice);
        subTitleView.setText(R.string.string_get_practice);
        goButton.setText(R.string.label_go_practice);

        filledText.setText("4");
        roundText.setText("4");

        practiceButton.setOnClickListener(view -> onPracticeGetClick(view));
        goButton.setOnClickListener(view -> onPracticeStartClick(view));

        updateViews();
    }

    private void bindTestingMode() {
        titleView.setText(R.string.string_test);
        subTitleView.setText(R.string.string_get_test);
        goButton.setText(R.string.label_get_exam);

        filledText.setText("3");
        roundText.setText("3");

        practiceButton.setOnClickListener(view -> onTestGetClick(view));
        goButton.setOnClickListener(view -> onTestStartClick(view));

        updateViews();
    }

    /**
     * A mode outside the four constants does nothing, and a null mode throws, since a switch on a
     * null String fails; setMode must therefore run before any go click.
     */
    private void openMode() {
        switch (this.mode) {
            case MODE_CONVERSATION: {
                getContext().startActivity(ConversationActivity.createIntent(getContext(), category, unitIndex));
                break;
            }
            case MODE_LEARNING: {
                getContext().startActivity(LearnActivity.createIntent(getContext(), category, unitIndex));
                break;
            }
            case MODE_PRACTICE: {
                getContext().startActivity(PracticeActivity.createIntent(getContext(), category, unitIndex));
                break;
            }
            case MODE_TESTING: {
                getContext().startActivity(TestActivity.createIntent(getContext(), category, unitIndex));
                break;
            }
        }
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * Runs updateViews and then forces the expanded state from activeByDefault, so the default
     * block opens even when not selected; a later setModeSelected recomputes it from selected
     * alone.
     */
    public void setIsActiveDefault(boolean value) {
        this.activeByDefault = value;
        updateViews();

        if (activeByDefault) {
            roundView.setVisibility(View.GONE);
            filledRoundView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            roundView.setVisibility(View.VISIBLE);
            filledRoundView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public void setIsDone(boolean value) {
        this.done = value;
        updateViews();
    }

    /**
     * Only the four MODE_ values bind texts and listeners, and each bind method also refreshes the
     * display.
     */
    public void setMode(String mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_CONVERSATION: {
                bindConversationMode();
                break;
            }
            case MODE_LEARNING: {
                bindLearningMode();
                break;
            }
            case MODE_PRACTICE: {
                bindPracticeMode();
                break;
            }
            case MODE_TESTING: {
                bindTestingMode();
                break;
            }
        }
    }

    /**
     * Needs the views found in initViews; it sets the level and pulse backgrounds chosen for the
     * new index.
     */
    public void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
        shapeLevelView.setBackgroundResource(getDrawableButton());
        animationView.setBackgroundResource(getDrawable());
    }

    public void setModeListener(ModeListener listener) {
        this.listener = listener;
    }

    /**
     * The host calls this on all four blocks for each mode tap, so at most one block is selected
     * at a time.
     */
    public void setModeSelected(boolean selected) {
        this.selected = selected;
        updateViews();
    }
}

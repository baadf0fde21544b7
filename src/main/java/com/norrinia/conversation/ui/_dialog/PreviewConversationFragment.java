/*
 * Shows a preview of one category's conversations in a dialog and lets the user open the full
 * ConversationActivity for that category. Callers supply the category, repository and style
 * through chained setters before showing, because onCreate reads all three. The style picks the
 * button background, and the category gives the title and the id. The repository then loads a
 * limited list of conversations through a callback. When the list arrives it is placed in a
 * RecyclerView adapter. The get-conversation button passes the same category and style to the
 * activity's intent and closes the dialog.
 */
package com.norrinia.conversation.ui._dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui._dialog.adapter.PreviewConversationsAdapter;
import com.norrinia.conversation.ui.conversation.ConversationActivity;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;
import app.conversation.repository.ConversationRepository;

import java.util.List;

public class PreviewConversationFragment extends AppCompatDialog {
    @BindView(R.id.listConversations)
    RecyclerView listConversations;
    @BindView(R.id.layout_get_conversation)
    FrameLayout layout_get_conversation;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    private Category category;
    private Context context;
    private PreviewConversationsAdapter adapter;
    private ConversationRepository repository;
    /**
     * Defaults to 1. Values 1 to 3 choose matching button backgrounds, and any other value falls
     * to the fourth. The same number is handed on to ConversationActivity.
     */
    private int style = 1;

    public PreviewConversationFragment(Context context) {
        super(context);
        this.context = context;
    }

    private void showConversations(List<Conversation> conversations) {
        // The adapter is built only on the first result; a later call with the adapter already set
        // is ignored, so the list shown is the one from the first successful load.
        if (adapter == null) {
            adapter = new PreviewConversationsAdapter(context);
            adapter.setConversations(conversations);
            listConversations.setItemAnimator(new DefaultItemAnimator());
            listConversations.setHasFixedSize(false);
            listConversations.setLayoutManager(new LinearLayoutManager(context));
            listConversations.setAdapter(adapter);
        }
    }

    public PreviewConversationFragment setRepository(ConversationRepository repository) {
        this.repository = repository;
        return this;
    }

    public PreviewConversationFragment setCategory(Category category) {
        this.category = category;
        return this;
    }

    public PreviewConversationFragment setStyle(int style) {
        this.style = style;
        return this;
    }

    @OnClick(R.id.btn_close)
    protected void onClickClose() {
        dismiss();
    }

    @OnClick(R.id.btn_get_conversation)
    protected void onClickGetConversation() {
        // The activity is launched from the dialog's stored context, and the preview closes right
        // after.
        context.startActivity(ConversationActivity.createIntent(context, category, style));
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_review_conversation);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window != null ? window.getAttributes() : null;
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER;
            // Full width with a transparent window background, so the layout's own drawn shape
            // forms the visible dialog.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // For example, style 2 gives the two-border shape, while 0 or 7 both reach the default
        // four-border shape.
        switch (style){
            case 1:
                layout_get_conversation.setBackgroundResource(R.drawable.shape_unit_one_border_button);
                break;
            case 2:
                layout_get_conversation.setBackgroundResource(R.drawable.shape_unit_two_border_button);
                break;
            case 3:
                layout_get_conversation.setBackgroundResource(R.drawable.shape_unit_three_border_button);
                break;
            default:
                layout_get_conversation.setBackgroundResource(R.drawable.shape_unit_four_border_button);
                break;
        }

        // category must be set before the dialog is created, because both its word and its id are
        // read here.
        txtTitle.setText(category.getWord());
        repository.getLimitedConversations(category.getId(), new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> data) {
                showConversations(data);
            }

            // On failure nothing is shown, and the list stays without an adapter.
            @Override
            public void onFailure() {

            }
        });
    }

}

/*
 * Receives clicks on conversation or category items, each passed with its int position.
 */
package app.ui.listener;

import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;

public interface ItemClickListener {
    void onConversationClick(Conversation conversation, int position);
    void onCategoryClick(Category category, int position );
}

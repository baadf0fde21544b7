package app.conversation.repository;

import com.norrinia.conversation.data.model.News;

import java.util.List;

/**
 * Calls that deliver their results through the given callback instead of returning them.
 */
public interface ServerApi {
    void updatePhraseFavorite(String phraseId, String isFavorite, Callback<Boolean> callback);
    void translate(String conversationId, String originalText, int position, Callback<String> callback);
    void fetchNews(String idCategory, Callback<List<News>> callback);
}

/*
 * Read-only access to News lists: priority items, one category, channels, or everything.
 */
package app.data.realm;

import com.norrinia.conversation.data.model.News;

import java.util.List;

public interface NewsDataSource {
    List<News> getPriorityNews();
    List<News> getNewsByCategory(String category);
    List<News> getChannelNews();
    List<News> getAllNews();
}

/*
 * Delivers an asynchronous result to onSuccess, or signals failure without any error details.
 */
package app.conversation.repository;

public interface Callback<T> {
    void onSuccess(T result);
    void onFailure();
}

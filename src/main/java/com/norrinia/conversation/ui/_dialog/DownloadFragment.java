/*
 * Shows a non-cancelable dialog while a LessonDownloader fetches the lessons of one category,
 * showing progress as a count and passing completion on to a caller's listener. Callers must set
 * the category and listener through the chained setters before the dialog is shown, because
 * onCreate starts the download at once with whatever category is set. The dialog registers itself
 * as the downloader's listener, so progress callbacks arrive here and are moved to the UI thread
 * before they touch the view.
 */
package com.norrinia.conversation.ui._dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.utils.LessonDownloader;
import com.norrinia.conversationfrench.R;

public class DownloadFragment extends AppCompatDialog implements LessonDownloader.DownloadListener {

    @BindView(R.id.progress)
    TextView progress;

    private BaseActivity activity;
    private Category category;
    private LessonDownloader.DownloadListener listener;
    private LessonDownloader downloader;

    public DownloadFragment(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * For example, value = 3 and total = 10 shows "3 / 10".
     */
    private void showProgress(int value, long total) {
        progress.setText(value + " / " + total);
    }

    @Override
    public void onProgress(int value, long total) {
        // The update goes through runOnUiThread, so the TextView is only touched on the UI thread,
        // whichever thread reports progress.
        activity.runOnUiThread(() -> showProgress(value, total));
    }

    @Override
    public void onComplete(Category category) {
        // Completion is only forwarded, and the dialog does not dismiss itself here, so closing it
        // is left to the listener.
        if (listener != null) {
            listener.onComplete(category);
        }
    }

    public DownloadFragment setCategory(Category category) {
        this.category = category;
        return this;
    }

    public DownloadFragment setListener(LessonDownloader.DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_download);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window != null ? window.getAttributes() : null;
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Not cancelable, so back presses and outside taps cannot close the dialog while the
        // download runs.
        setCancelable(false);
        downloader = new LessonDownloader(getContext());
        downloader.setListener(this);
        downloader.download(category, this);
    }

}

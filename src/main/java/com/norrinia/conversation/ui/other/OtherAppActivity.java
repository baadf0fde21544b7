/*
 * Shows a dialog-sized screen that promotes one app picked at random from the repository's news
 * list, and closes itself whenever that app can't be shown. onCreate prepares the window, binds
 * the views and calls ConversationRepository.getAllNews. The callback either fills the icon, name
 * and description or calls finish. Both buttons, wired through OtherAppActivity_ViewBinding, end
 * the activity; download first opens the store page for the shown package. Each time an app is
 * actually displayed, a counter kept in AppPrefs goes up by one.
 */
package com.norrinia.conversation.ui.other;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.data.model.News;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversationfrench.R;
import com.squareup.picasso.Picasso;

import app.conversation.repository.Callback;
import app.conversation.repository.ConversationRepository;

import java.util.List;

public class OtherAppActivity extends Activity {

    @BindView(R.id.tv_name_app)
    TextView tvName;

    @BindView(R.id.tv_decs_app)
    TextView tvDesc;

    /**
     * Set by the news callback and null until then, which is why the download handler checks it
     * before use.
     */
    private News currentApp;

    /**
     * Static, so the last picked index is shared by every instance of this activity; each
     * successful load overwrites it.
     */
    private static int selectedIndex = 0;

    @BindView(R.id.img_icon_app)
    ImageView imgIconApp;

    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.btn_close)
    void OnClickBtnClose() {
        finish();
    }

    @OnClick(R.id.btn_download_now)
    void OnClickBtnDownLoad() {
        // currentApp is still null if download is pressed before the callback ran or after an
        // unsuccessful load; the activity closes either way.
        if (currentApp != null) {
            AppHelper.openInPlayStore(this, currentApp.getPackage_name());
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this line
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dialog_more_app);
        // Width comes from AppHelper.getWidthPercent with fraction 0.9, and height wraps the
        // content, so the activity looks like a dialog.
        getWindow().setLayout(AppHelper.getWidthPercent(this, 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        // Binding needs the views inflated by setContentView, so it must come after that call.
        ButterKnife.bind(this);
        setFinishOnTouchOutside(true);

        final ConversationRepository appRepository = new ConversationRepository(this);
        appRepository.getAllNews(new Callback<List<News>>() {
            @Override
            public void onSuccess(List<News> response) {
                if (response != null && response.size() > 0) {
                    // The index is drawn between 0 and size - 1; a one-element list always yields
                    // index 0.
                    selectedIndex = AppHelper.randomInt(0, response.size() - 1);
                    currentApp = response.get(selectedIndex);
                    // Entries with no English name can't fill the title, so the screen closes
                    // instead of showing a blank dialog.
                    if (currentApp == null || TextUtils.isEmpty(currentApp.getName_english())) {
                        finish();
                    } else {
                        if(currentApp.getPackage_name().isEmpty()){
                            finish();
                            return;
                        }
                        // There is no point promoting an app the user already has, so the dialog
                        // closes.
                        if (AppHelper.isPackageInstalled(OtherAppActivity.this, currentApp.getPackage_name())) {
                            finish();
                        } else {
                            Picasso.get().load(currentApp.getIcon()).into(imgIconApp);
                            tvName.setText(currentApp.getName_english());
                            tvDesc.setText(currentApp.getDesc_english());
                            // Reached only on the display path; any finish branch above leaves the
                            // counter unchanged.
                            AppPrefs.setNumberOtherApp(OtherAppActivity.this, AppPrefs.getNumberOtherApp(OtherAppActivity.this) + 1);
                        }
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure() {
                finish();
            }
        });
    }
}

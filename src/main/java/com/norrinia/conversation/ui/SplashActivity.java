/*
 * Runs the startup screen. Once storage permission is settled (it is requested only below Android
 * Q), it checks on an io thread whether phrasebook.db exists in the app's databases folder. With a
 * network, a missing file is downloaded as a zip from the API base URL, unzipped on an io thread
 * and cleaned up afterwards. Each download and unzip outcome ends in openNextScreen, which opens
 * the language picker when no language code is saved and the home screen otherwise, then finishes
 * this activity. A 30-second timer bound to the activity lifecycle cancels all network requests
 * and moves on if the activity is not already finishing.
 */
package com.norrinia.conversation.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.androidnetworking.error.ANError;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.home.HomeActivity;
import com.norrinia.conversation.ui.language.ChooseLanguageActivity;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversation.utils.LessonDownloader;
import com.norrinia.conversation.utils.NetworkUtils;
import com.norrinia.conversation.utils.PermissionHelper;
import com.norrinia.conversationfrench.R;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Created in onInitialize just before requestStoragePermission and read again in
     * onRequestPermissionsResult, so it must exist before any permission request is made.
     */
    private PermissionHelper permissionHelper;

    /**
     * Looked up in onInitialize and null-checked at each use; it is shown while the phrasebook is
     * checked or fetched and hidden again by openNextScreen.
     */
    ProgressBar progressBar;

    /**
     * Saves <base URL><filename>.zip into the databases folder under the same name, so
     * "phrasebook" becomes phrasebook.zip there. With no network it skips the download and goes
     * straight to the next screen.
     */
    private void downloadPhrasebook(final Context context, final String filename) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            ANRequest.DownloadBuilder anRequest;
            anRequest = AndroidNetworking.download(ApiConfig.getBaseUrl() + filename + ".zip", AppHelper.getDatabasesDir(context),
                    filename + ".zip");

            anRequest.setTag("downphrasebook");
            anRequest.setPriority(Priority.MEDIUM);

            // A download error skips the phrasebook entirely and goes on; only a completed
            // download reaches the unzip step.
            anRequest.build().startDownload(new DownloadListener() {
                @Override
                public void onError(ANError anError) {
                    if (!isFinishing())
                        openNextScreen();
                }

                @SuppressLint("CheckResult")
                @Override
                public void onDownloadComplete() {
                    if (!isFinishing()) {
                        // Unzipping runs on an io thread and its result is delivered on the main
                        // thread, where onDownloadResult opens the next screen. The path appends
                        // the name directly to getDatabasesDir, so that folder path must end with
                        // a separator.
                        Observable.create(emitter -> {
                            try {
                                String pathFile = AppHelper.getDatabasesDir(context) + filename + ".zip";
                                // Skips emitting when the subscriber has already been disposed.
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(LessonDownloader.unzip(pathFile, AppHelper.getDatabasesDir(context)));
                                    emitter.onComplete();
                                }
                            } catch (Exception e) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                    emitter.onComplete();
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        unzipped -> onDownloadResult(context, unzipped, filename),
                                        throwable -> {
                                            if (!isFinishing())
                                                openNextScreen();
                                        }
                                );
                    }
                }
            });
        } else {
            if (!isFinishing()) {
                openNextScreen();
            }
        }

    }

    /**
     * The zip is deleted only when unzip reports true; any other result leaves it on disk and
     * removes a partly unpacked phrasebook.db, which checkPhrasebookExists would take for a whole
     * one. Either way the next screen opens.
     */
    private void onDownloadResult(final Context context, Object unzipped, String filename) {
        if (unzipped.equals(true)) {
            File zipFile = new File(AppHelper.getDatabasesDir(context) + filename + ".zip");
            zipFile.delete();
        } else {
            new File(AppHelper.getDatabasesDir(context) + "phrasebook.db").delete();
        }
        if (!isFinishing()) {
            openNextScreen();
        }
    }

    @SuppressLint("CheckResult")
    private void checkPhrasebookExists(final Context context) {
        // Tests for the file on an io thread and emits only true or false. An exception during the
        // check counts as missing, so the emitter never signals an error and onPhrasebookChecked
        // always receives a boolean.
        Observable.create(emitter -> {
            try {
                File phrasebookFile = new File(AppHelper.getDatabasesDir(context) + "phrasebook.db");
                if (phrasebookFile.exists()) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(false);
                        emitter.onComplete();
                    }
                }
            } catch (Exception e) {
                if (!emitter.isDisposed()) {

                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exists -> onPhrasebookChecked(context, exists), Throwable::printStackTrace);

    }

    /**
     * With a network it shows the progress bar and starts the existence check. Offline it skips
     * the check entirely, so a missing phrasebook is neither reported nor fetched.
     */
    private void prepareData() {
        hideKeyboard();

        // Check if Internet present
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            checkPhrasebookExists(this);
        } else {
            // Internet Connection is not present
            openNextScreen();
        }
    }

    private void openChooseLanguage() {
        startActivity(ChooseLanguageActivity.createIntent(this));
        finish();
    }

    /**
     * A null language code means none has been chosen yet. Both branches finish this activity, so
     * Back does not return to the splash screen.
     */
    private void openNextScreen() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (getBillingHelper().getSettings().getLanguageMeanCode() == null) {
            openChooseLanguage();
        } else {
            startActivity(HomeActivity.createIntent(this));
            finish();
        }
    }


    /**
     * exists is cast to boolean; checkPhrasebookExists emits only true or false.
     */
    private void onPhrasebookChecked(final Context context, Object exists) throws Exception {
        if (!isFinishing()) {
            if (!(boolean) exists) {
                showLongToast(R.string.string_down_phrase);
                downloadPhrasebook(context, "phrasebook");
            } else if (!isFinishing()) {
                openNextScreen();
            }
        }
    }

    /**
     * Single.timer emits 0 when the 30 seconds are up, while -1 comes from onErrorReturn when the
     * chain failed; only a real tick cancels requests and moves on. Exceptions from the cancel
     * calls are swallowed so the next screen still opens.
     */
    private void onTimeout(Long tick) throws Exception {
        // Timeout reached: cancel pending downloads and continue

        if (tick != -1 && !isFinishing()) {
            try {
                AndroidNetworking.cancelAll();
                AndroidNetworking.forceCancelAll();

            } catch (Exception e) {
            }
            openNextScreen();
        }
    }


    private void onQuitClicked(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Opens this app's system details page in a new task, then finishes the splash screen either
     * way.
     */
    private void onSettingsClicked(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);

        finish();
    }

    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        // From Android Q (API 29) onward no permission is requested. Below it,
        // WRITE_EXTERNAL_STORAGE is requested with code 1 unless already held, and the answer
        // arrives in onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            prepareData();


        } else {
            if (permissionHelper.hasPermissions()) {
                prepareData();
            } else {
                permissionHelper.requestPermissions(1);
            }
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onInitialize() {
        super.onInitialize();
        progressBar = findViewById(R.id.progress);

        // Must be created before requestStoragePermission, which reads it below Android Q.
        permissionHelper = new PermissionHelper(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        requestStoragePermission();

        getBillingHelper().refresh();
        // The timer starts alongside the permission and phrasebook flow rather than after it. It
        // is bound to the activity lifecycle, and any error in the chain becomes -1, which
        // onTimeout ignores.
        Single.timer(30L, TimeUnit.SECONDS)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .onErrorReturn(throwable -> -1l)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onTimeout(tick), Throwable::printStackTrace);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(ButterKnife.bind(this),false);
        setupToolbar(false);
        onToolbarEnabled();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked. Any fully granted result starts prepareData; otherwise
        // a dialog offers to quit or open the app's settings, and either choice finishes this
        // activity.
        if (permissionHelper.allGranted(permissions, grantResults)) {
            prepareData();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_storage_permission)
                    .setMessage(R.string.message_storage_permission)
                    .setNegativeButton(R.string.label_quit, this::onQuitClicked)
                    .setPositiveButton(R.string.action_settings, this::onSettingsClicked)
                    .create().show();
        }
    }
}

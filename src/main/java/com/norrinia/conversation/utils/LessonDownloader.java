/*
 * Makes sure a category's first lesson audio is on the device, downloading and unpacking it when
 * missing. download checks on an I/O thread whether the lesson-001 folder exists, then on the main
 * thread either reports completion or, with network available, fetches lesson-001.zip from the
 * base URL given by Nav into the category's audio folder. Download progress goes to the listener
 * as a percentage; on completion the zip is unpacked on an I/O thread and onUnzipComplete deletes
 * the zip or clears the partial folder. The Context and listener are the only shared state, so
 * setListener must be called before download for callbacks to arrive.
 */
package com.norrinia.conversation.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.nav.Nav;
import com.norrinia.conversation.ui._dialog.DownloadFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LessonDownloader {
  /**
   * Log tag holding the fully qualified class name.
   */
  private static String TAG = LessonDownloader.class.getName();
  private Context context;
  private DownloadListener listener;

  public LessonDownloader(Context context) {
    this.context = context;
  }

  /**
   * For example, category id 3 and conversation id 7 give record_fr_category_3_conversation_7.
   */
  public static String getRecordName(Conversation conversation) {
    return "record_fr_category_" + conversation.getCatId() + "_conversation_" + conversation.getId();
  }

  /**
   * Builds Android/data/<package>/databases/ under the external cache directory on API 29+ or
   * under the external storage root otherwise; the path ends with a slash and nothing is created
   * on disk.
   */
  public static String getDatabasesDir(Context context) {
    String appDir = "";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      appDir = context.getExternalCacheDir().getAbsolutePath()
              + "/Android/data/" + context.getPackageName() + "/databases/";
    } else {
      appDir = Environment.getExternalStorageDirectory()
              .getAbsolutePath() + "/Android/data/" + context.getPackageName()
              + "/databases/";
    }

    return appDir;
  }

  public static String getAudioRoot(Context context) {
    // 5 × 1024 × 1024 = 5,242,880 bytes of free space required.
    long fileSizeRequired = 1024 * 1024 * 5;
    // getDirWithSpace also creates the folder under the chosen base, so the returned root exists;
    // with no qualifying location the databases path is used instead.
    File dir = FileStorage.getDirWithSpace(context, ".cudu.conversationfrench",
            fileSizeRequired, true);
    if (dir == null) {
      return getDatabasesDir(context);
    }

    return dir.getAbsolutePath() + File.separator;
  }

  /**
   * For example, level 2 and id 15 give <root>audio/2/15/, ending in a separator so a file name
   * can be appended directly.
   */
  public static String getAudioPath(Context context, String categoryLevel, String categoryId) {
    String appDir = getAudioRoot(context);
    return appDir + "audio" + File.separator
            + categoryLevel + File.separator + categoryId + File.separator;
  }

  private void checkLessonExists(Category category, ObservableEmitter<Object> emitter) throws Exception {
    try {
      // The folder argument ends with a separator and the level/id/lesson-001 part is passed as
      // the filename, so findFile looks for
      // <base>/.cudu.conversationfrench/audio/<level>/<id>/lesson-001.
      File fLesson = FileStorage.findFile(context,
              ".cudu.conversationfrench" + File.separator + "audio" + File.separator,
              category.getLevel() + File.separator + category.getId() + File.separator + "lesson-001");

      // When nothing matches, findFile returns null and the exists call throws, which the catch
      // below also turns into false.
      if (fLesson.exists()) {
        // Each emission is guarded by isDisposed, so a dispose before the check finishes sends
        // nothing downstream.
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
    } catch (Exception error) {
      if (!emitter.isDisposed()) {
        emitter.onNext(false);
        emitter.onComplete();
      }
    }
  }

  private void onDownloadChecked(Category category, DownloadFragment dialog, Object result) throws Exception {
    // checkLessonExists emits only Boolean values, so this cast holds.
    Boolean isDownloaded = (Boolean) result;
    if (isDownloaded) {
      if (listener != null) {
        listener.onComplete(category);
      }
      dialog.dismiss();
    } else {
      if (NetworkUtils.isNetworkAvailable(context)) {
        Nav nav = new Nav();
        // For example, level 2 and id 15 give <base URL>2/15/lesson-001.zip.
        String url = nav.getFullUrl() + category.getLevel() + File.separator
                + category.getId() + File.separator + "lesson-001" + ".zip";
        downloadLesson(url, "lesson-001", category, dialog);
      } else {
        dialog.dismiss();
        Toast.makeText(context, "Xin hãy kiểm tra internet", Toast.LENGTH_LONG).show();
      }
    }
  }

  private void onDownloadError(DownloadFragment dialog, Throwable err) throws Exception {
    dialog.dismiss();
    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
  }

  public static Boolean unzip(String zipFile, String targetDirectory) {
    // Entries are copied through an 8 KiB buffer.
    int BUFFER = 8192;
    ZipInputStream zis = null;
    try {
      zis = new ZipInputStream(
              new BufferedInputStream(new FileInputStream(zipFile)));
      ZipEntry ze;
      int count;
      byte[] buffer = new byte[BUFFER];
      while ((ze = zis.getNextEntry()) != null) {
        String fileName = ze.getName();
        // Entries are stored under a top-level folder, which is stripped here
        fileName = fileName.substring(fileName.indexOf("/") + 1);
        File file = new File(targetDirectory, fileName);
        // Reject entries that would be written outside the target directory
        String targetPath = new File(targetDirectory).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // For example, pack/../x becomes ../x, which resolves outside targetDirectory and is
        // rejected.
        if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
          throw new FileNotFoundException("Invalid path: " + filePath);
        // Directory entries create themselves and file entries create their parent, so archives
        // that omit folder entries still unpack.
        File dir = ze.isDirectory() ? file : file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs())
          throw new FileNotFoundException("Invalid path: " + dir.getAbsolutePath());
        if (ze.isDirectory()) continue;
        FileOutputStream fout = new FileOutputStream(file);
        try {
          while ((count = zis.read(buffer)) != -1)
            fout.write(buffer, 0, count);
        } finally {
          fout.close();
        }
      }
    } catch (IOException ioe) {
      // FileNotFoundException from the path checks is also an IOException, so a rejected entry
      // ends the unpack here with false; files already written stay on disk.
      ioe.printStackTrace();
      Log.d(TAG, ioe.getMessage());
      return false;
    } finally {
      if (zis != null) {
        try {
          zis.close();
        } catch (IOException ignore) {
          ignore.printStackTrace();
        }
      }
    }

    return true;
  }

  /**
   * On true the zip is deleted and the listener told. On false the zip is kept, the partly unpacked
   * lesson folder is removed so that checkLessonExists does not take it for a lesson, and the
   * dialog closes with the download's error message. The lookups use the category folder without
   * the trailing separator that findFile adds itself.
   */
  public void onUnzipComplete(Object result, String fileName, Category category, DownloadFragment dialog) {
    String folder = ".cudu.conversationfrench" + File.separator + "audio" + File.separator +
            (String.format("%s", category.getLevel())) +
            File.separator + (String.format("%s", category.getId()));
    if (result.equals(Boolean.valueOf(true))) {
      File f = FileStorage.findFile(context, folder, fileName + ".zip");
      f.delete();

      if (listener != null) {
        listener.onComplete(category);
      }
      dialog.dismiss();
    } else {
      File lesson = FileStorage.findFile(context, folder, fileName);
      if (lesson != null) {
        for (File file : lesson.listFiles()) {
          file.delete();
        }
        lesson.delete();
      }
      dialog.dismiss();
      Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns this so the call can be chained onto the constructor before download.
   */
  public LessonDownloader setListener(DownloadListener listener) {
    this.listener = listener;
    return this;
  }

  public Disposable download(Category category, DownloadFragment dialog) {
    return Observable.create(emitter -> checkLessonExists(category, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> onDownloadChecked(category, dialog, result), err -> onDownloadError(dialog, err));
  }

  public void downloadLesson(String url, String fileName, Category category, DownloadFragment dialog) {
    Toast.makeText(context, "Tải Dữ Liệu", Toast.LENGTH_LONG).show();
    String dirPath = getAudioPath(context, String.format("%s", category.getLevel())
            , String.format("%s", category.getId()));

    // The zip lands at dirPath/lesson-001.zip, the same path that unzipDownloaded rebuilds with
    // getAudioPath.
    ANRequest.DownloadBuilder builder = AndroidNetworking.download(url, dirPath, fileName + ".zip");
    builder.setTag("downdatabase");
    builder.setPriority(Priority.HIGH);
    ANRequest task = builder.build();
    task.setDownloadProgressListener((bytesDownloaded, totalBytes) -> onDownloadProgress(bytesDownloaded, totalBytes));
    task.startDownload(new com.androidnetworking.interfaces.DownloadListener() {
      private void unzipDownloaded(Category category, String fileName, ObservableEmitter<Object> emitter)
              throws Exception {
        try {
          String zipPath = getAudioPath(context, String.format("%s", category.getLevel()),
                  String.format("%s", category.getId())) + fileName + ".zip";

          long fileSizeRequired = 1024 * 1024 * 5; // 5MB
          // The lesson folder path is passed as getDirWithSpace's dir, so the folder is created
          // under a base with more than 5 MB free; a null result makes the next call throw,
          // sending the error to onError.
          File targetDir = FileStorage.getDirWithSpace(LessonDownloader.this.context,
                  ".cudu.conversationfrench" + File.separator + "audio" +
                          File.separator + (String.format("%s", category.getLevel())) +
                          File.separator + (String.format("%s", category.getId())) +
                          File.separator + fileName, fileSizeRequired, true);

          if (!emitter.isDisposed()) {
            emitter.onNext(LessonDownloader.unzip(zipPath, targetDir.getAbsolutePath()));
            emitter.onComplete();
          }
        } catch (Exception error) {
          if (!emitter.isDisposed()) {
            emitter.onError(error);
            emitter.onComplete();
          }
        }
      }

      private void handleUnzipResult(String fileName, Category category, DownloadFragment dialog, Object result)
              throws Exception {
        onUnzipComplete(result, fileName, category, dialog);
      }

      private void handleUnzipError(DownloadFragment dialog, Throwable err)
              throws Exception {
        dialog.dismiss();
        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
      }

      @SuppressLint("CheckResult")
      @Override
      public void onDownloadComplete() {
        // The returned Disposable is not kept, so nothing can cancel this unpack once it starts;
        // results come back on the main thread, where the dialog and Toast are used.
        Observable.create(emitter -> unzipDownloaded(category, fileName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleUnzipResult(fileName, category, dialog, result),
                        err -> handleUnzipError(dialog, err));
      }

      @Override
      public void onError(ANError anError) {
        // No unzip runs, so no lesson-001 folder is created and a later download call checks and
        // fetches again.
        dialog.dismiss();
        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * For example, 2,500,000 bytes downloaded of 10,000,000 reports 25 out of a fixed 100. With
   * totalBytes equal to 0 the float division gives NaN or infinity, which the int cast turns into
   * 0 or Integer.MAX_VALUE.
   */
  private void onDownloadProgress(long bytesDownloaded, long totalBytes)
  {
      if(this.listener != null)
      {
          this.listener.onProgress((int)(((float)bytesDownloaded / (float)totalBytes) * 100F), 100L);
      }
  }

  /**
   * onProgress receives a percentage with total fixed at 100; onComplete gets the category once
   * its lesson is present, whether found on disk or freshly unpacked.
   */
  public static interface DownloadListener {
    void onProgress(int value, long total);

    void onComplete(Category category);
  }
}

package com.norrinia.conversation.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class StorageUtils {
    public static class StorageVolume {
        public final String path;
        public final boolean readOnly;

        StorageVolume(String path, boolean removable, boolean readOnly, int number) {
            this.path = path;
            this.readOnly = readOnly;
        }
    }

    /**
     * Returns directories that are neither mounted read-only nor refused by File.canWrite. The
     * primary volume, when present, comes first.
     */
    public static ArrayList<File> getWritableStorageDirs(Context context) {
        ArrayList<File> writableDirs = new ArrayList<>();
        for (StorageVolume volume : getStorageVolumes(context)) {
            if (!volume.readOnly) {
                File f = new File(volume.path);
                if (f.canWrite()) {
                    writableDirs.add(f);
                }
            }
        }
        return writableDirs;
    }

    private static List<StorageVolume> getStorageVolumes(Context context) {
        String primaryStorageDirectory;

        // From API 29 the primary path is the app's external cache directory, so it counts as
        // found among the mounts only if that exact path appears there. With shared storage
        // unmounted there is no such directory, and the path stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // ANDROID 10
            File cacheDir = context.getExternalCacheDir();
            primaryStorageDirectory = cacheDir == null ? "" : cacheDir.getAbsolutePath();
        } else {
            primaryStorageDirectory = Environment.getExternalStorageDirectory().getPath();
        }

        String extStorageState = Environment.getExternalStorageState();
        boolean primaryIsRemovable = Environment.isExternalStorageRemovable();
        // The primary volume is treated as emulated whenever it is not removable.
        boolean primaryIsEmulated = !primaryIsRemovable;
        boolean primaryIsAvailable =
                extStorageState.equals(Environment.MEDIA_MOUNTED) ||
                        extStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        boolean primaryIsReadOnly = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED_READ_ONLY);

        // Find the rest of the volumes.
        BufferedReader bufferedReader = null;
        List<StorageVolume> volumes = new ArrayList<>();
        try {
            int volumeNumber = 1;
            HashSet<String> seenPaths = new HashSet<>();
            bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            Log.d("StorageUtils", "/proc/mounts");
            while ((line = bufferedReader.readLine()) != null) {
                Log.d("StorageUtils", line);
                // Only lines mentioning "vfat" or "/mnt" are considered. A line reads "device
                // mount-point type options ...": the mount point is the path and the
                // de-duplication key, and the options are split on commas and checked for "ro".
                if (line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken(); // device
                    String mountPointPath = tokens.nextToken();

                    if (seenPaths.contains(mountPointPath)) {
                        continue;
                    }

                    // Mount point options, after the file system type.
                    tokens.nextToken();
                    String[] mountPointOptions = tokens.nextToken().split(",");
                    List<String> options = Arrays.asList(mountPointOptions);

                    boolean readOnly = options.contains("ro");

                    // The primary is inserted at index 0 so it always precedes secondary volumes.
                    if (mountPointPath.equals(primaryStorageDirectory)) {
                        seenPaths.add(primaryStorageDirectory);
                        // This is the primary volume.
                        volumes.add(
                                0,
                                new StorageVolume(
                                        primaryStorageDirectory, primaryIsEmulated, readOnly, -1));
                    } else if (line.contains("/dev/block/vold") &&
                            !line.contains("/mnt/secure") &&
                            !line.contains("/mnt/asec") &&
                            !line.contains("/mnt/obb") &&
                            !line.contains("/dev/mapper") &&
                            !line.contains("tmpfs")) {
                        // Secondary entries need a "/dev/block/vold" line without secure, asec,
                        // obb, mapper or tmpfs markers.
                        seenPaths.add(mountPointPath);
                        // This is a secondary external volume.
                        volumes.add(new StorageVolume(mountPointPath, false, readOnly, volumeNumber++));
                    }
                }
            }

            // Add the primary volume if it was not found among the mounts.
            if (!seenPaths.contains(primaryStorageDirectory) && primaryIsAvailable) {
                // This runs only when the primary is mounted, read-write or read-only, and was not
                // matched above.
                volumes.add(
                        0,
                        new StorageVolume(
                                primaryStorageDirectory, primaryIsEmulated, primaryIsReadOnly, -1));
            }
        } catch (FileNotFoundException exception) {
            // Errors are only logged and the list collected so far is returned. Because the
            // fallback sits inside the try, a failed read can leave out the primary too.
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                // The reader is closed on every path, and an error while closing is ignored.
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (Exception ignored) {
            }
        }

        return volumes;
    }
}

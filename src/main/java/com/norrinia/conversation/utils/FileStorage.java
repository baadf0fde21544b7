/*
 * Finds directories and files across the device's storage locations for lesson data.
 * getDirWithSpace picks a base directory with more than a given amount of free space and creates
 * the requested subfolder under it. getOrCreateFile builds on it to return a File handle inside
 * that folder without creating the file itself. findExistingFile walks the same locations in a
 * fixed order to find a file that already exists and is at least a given size, and findFile is its
 * shortcut requiring at least one byte. On API 29 and above the default location is the app's
 * external cache directory instead of the external storage root.
 */
package com.norrinia.conversation.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class FileStorage
{
    /**
     * A null or empty sub adds no level; otherwise sub is appended and created with mkdirs, so a
     * nested value such as a/b works. Returns null when no directory qualifies or a folder cannot
     * be created.
     */
    public static File getOrCreateFile(Context c,
                                       long minSize,
                                       String dir, String sub, String filename, boolean useInternal)
    {
        File f = getDirWithSpace(c, dir, minSize, useInternal);
        if(f == null) return null;
        if(sub != null && sub.equals("") == false)
        {
            f = new File(f.getAbsolutePath() + File.separator + sub);
        }

        if (!f.exists() && !f.mkdirs())
        {
            return null;
        }

        return new File(f, filename);
    }

    public static File findFile(Context c, String dir, String filename)
    {
        // Requiring 1 byte means a zero-length file counts as absent.
        return findExistingFile(c, dir, filename, 1L);
    }

    /**
     * Find a file for reading
     */
    @SuppressLint("NewApi")
    public static File findExistingFile(Context c, String dir, String filename, long fileSizeRequired)
    {
        // Any null argument yields null before any storage is touched.
        if (c == null || dir == null || filename == null)
        {
            return null;
        }

        // Search all the storage paths;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // After Kitkat use the obvious option
            File[] mediaDir = c.getExternalFilesDirs(null);
            if (mediaDir != null)
            {
                // Returns from the first directory, in array order, that holds a large-enough
                // file; later locations are then not checked.
                for (File dirPointer : mediaDir)
                {
                    if (dirPointer != null)
                    {
                        // Paths are joined as base/dir/filename, so dir and filename may
                        // themselves contain separators, e.g. dir audio/ with filename
                        // 2/15/lesson-001.
                        final File file = new File(dirPointer.getAbsoluteFile() + File.separator + dir + File.separator + filename);
                        if (file.exists())
                        {
                            // A 3-byte file fails a 5-byte requirement and the search moves on to
                            // the next location.
                            if (file.length() >= fileSizeRequired)
                            {
                                return file;
                            }
                        }
                    }
                }
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            // API level 14 to 18: search the writable storage directories
            List<File> rootDirectories = StorageUtils.getWritableStorageDirs(c);
            for (File rootDir : rootDirectories)
            {
                if (rootDir != null)
                {
                    final File file = new File(rootDir.getAbsoluteFile() + File.separator + dir + File.separator + filename);
                    if (file.exists())
                    {
                        if (file.length() >= fileSizeRequired)
                        {
                            return file;
                        }
                    }
                }
            }
        }

        // Check defaul storage
        File mediaDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)? c.getExternalCacheDir(): Environment.getExternalStorageDirectory();
        if (mediaDir != null)
        {
            final File file = new File(mediaDir.getAbsoluteFile() + File.separator + dir + File.separator + filename);
            if (file.exists())
            {
                if (file.length() >= fileSizeRequired)
                {
                    return file;
                }
            }
        }

        // Check to see if data file exists with the desired size on the rom
        File dataDir = c.getFilesDir();
        // Internal storage is checked last, so an external copy of the same file wins.
        if (dataDir != null)
        {
            final File file = new File(dataDir.getAbsoluteFile() + File.separator + dir + File.separator + filename);
            if (file.exists())
            {
                if (file.length() >= fileSizeRequired)
                {
                    return file;
                }
            }
        }

        return null;
    }

    /**
     * Find a directory with the requested space
     */
    @SuppressLint("NewApi")
    public static File getDirWithSpace(Context c, String dir, long minSize, boolean useInternal)
    {
        if (c == null || dir == null)
        {
            return null;
        }

        // Each candidate that passes the free-space test overwrites selectedFile, so the last
        // qualifying location wins: with two external directories both above minSize the second is
        // used, and the default storage, checked after them, overrides both.
        File selectedFile = null;

        // Search all the storage paths;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // After Kitkat use the obvious option
            File[] mediaDir = c.getExternalFilesDirs(null);
            if (mediaDir != null)
            {
                for (File dirPointer : mediaDir)
                {
                    if (dirPointer != null)
                    {
                        long space = dirPointer.getFreeSpace();
                        // The test is strict: exactly minSize free bytes does not qualify.
                        if (space > minSize)
                        {
                            selectedFile = dirPointer;
                        }
                    }
                }
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            // API level 14 to 18: search the writable storage directories
            List<File> rootDirectories = StorageUtils.getWritableStorageDirs(c);
            if (rootDirectories != null)
            {
                for (File rootDir : rootDirectories)
                {
                    if (rootDir != null)
                    {
                        long space = rootDir.getFreeSpace();
                        if (space > minSize)
                        {
                            selectedFile = rootDir;
                        }
                    }
                }
            }
        }

        // Check defaul storage; it takes precedence when it has enough space
        File mediaDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)? c.getExternalCacheDir(): Environment.getExternalStorageDirectory();
        if (mediaDir != null)
        {
            long space = mediaDir.getFreeSpace();
            if (space > minSize)
            {
                selectedFile = mediaDir;
            }
        }
        // Internal storage is considered only when useInternal is set and no external location
        // qualified.
        if (selectedFile == null && useInternal)
        {
            // Fall back to internal storage
            File dataDir = c.getFilesDir();
            if (dataDir != null)
            {
                long space = dataDir.getFreeSpace();
                if (space > minSize)
                {
                    selectedFile = dataDir;
                }
            }
        }

        if (selectedFile != null)
        {
            // The chosen base gets dir appended and created; null is returned if mkdirs fails,
            // even though a base was found.
            selectedFile = new File(selectedFile, dir);

            if (!selectedFile.exists() && !selectedFile.mkdirs())
            {
                return null;
            }
        }

        return selectedFile;
    }

}

/*
 * Works out paths under one app folder on external storage and reads and writes whole files there.
 * getDir builds each folder path and creates the folder on demand. The name helpers build one
 * "artist - title.mp3" name that song, lyric and cover files share. readSDFile and writeSDFile
 * carry raw bytes through a String by using ISO-8859-1 both ways, while lyric text is written as
 * UTF-8. Every write goes through writeBytes, which replaces the whole file; the public methods
 * print failures instead of throwing.
 */
package com.downloader.blueberry.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The app's folders under external storage and the file helpers around them. Every folder path
 * ends with "/" and the folder is created when asked for.
 */
public class FileUtils {
    /**
     * The top folder name; every folder below sits under it.
     */
    private static final String APP_DIR = "Blueberry";

    /**
     * One char per byte, so a String read with it writes back the same bytes.
     */
    private static final Charset BYTE_CHARSET = Charset.forName("ISO-8859-1");

    private static String getDir(String name) {
        // With "Music" and storage at /storage/emulated/0 this gives
        // "/storage/emulated/0/Blueberry/Music/".
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + APP_DIR + File.separator + name + File.separator;
        File file = new File(dir);
        // mkdirs also creates the app folder and any other missing parents on first use.
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Downloaded songs; nothing else is stored here, since the download list reads every file.
     */
    public static String getMusicDir() {
        return getDir("Music");
    }

    public static String getLrcDir() {
        return getDir("Lyric");
    }

    public static String getAlbumDir() {
        return getDir("Album");
    }

    /**
     * Ringtone copies.
     */
    public static String getSoundDir() {
        return getDir("Sound");
    }

    public static String getApkDir() {
        return getDir("Apk");
    }

    /**
     * "artist - title.mp3"; the download list splits the name at " - ".
     */
    public static String getMp3FileName(String artist, String title) {
        // Parts go in as given: ("A", "B") gives "A - B.mp3".
        return artist + " - " + title + ".mp3";
    }

    /**
     * The song file's own name: a lyric is found under the name of its song file.
     */
    public static String getLrcFileName(String artist, String title) {
        return getMp3FileName(artist, title);
    }

    /**
     * The song file's own name: a cover is found under the name of its song file.
     */
    public static String getAlbumFileName(String artist, String title) {
        return getMp3FileName(artist, title);
    }

    /**
     * Also true when the path is a folder.
     */
    public static boolean fileExits(String path) {
        return new File(path).exists();
    }

    /**
     * Writes the lyric text as UTF-8; a failure is only printed.
     */
    public static void saveLrcFile(String path, String content) {
        try {
            // UTF-8 here because this is real text, not bytes carried in a String; an encoding
            // failure is an IOException and is caught below.
            writeBytes(path, content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole file, one char per byte (see writeSDFile); null when it cannot be read.
     */
    public static String readSDFile(String path) {
        // The buffer is sized from File.length() before reading. The loop ends at end of stream or
        // when the buffer is full, so a file that shrinks meanwhile gives only the bytes read, and
        // one that grows is cut at its first size.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[(int) new File(path).length()];
            int offset = 0;
            int count;
            // read may return fewer bytes than asked for, so offset moves forward by each count
            // until done.
            while (offset < buffer.length && (count = in.read(buffer, offset, buffer.length - offset)) != -1) {
                offset += count;
            }
            // Uses offset, not buffer.length, so the unread zero bytes at the end are left out.
            return new String(buffer, 0, offset, BYTE_CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the return value is built, so the stream is closed on success and on
            // failure.
            close(in);
        }
    }

    /**
     * Writes a String from readSDFile back as the same bytes. Nothing is written for null (a
     * failed read); a failure is only printed.
     */
    public static void writeSDFile(String path, String content) {
        if (content == null) {
            return;
        }
        try {
            // A char above 255 would be written as '?', so only Strings from readSDFile come back
            // byte for byte.
            writeBytes(path, content.getBytes(BYTE_CHARSET));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeBytes(String path, byte[] bytes) throws IOException {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file and throws FileNotFoundException, an
            // IOException, when the folder is missing.
            out = new FileOutputStream(path);
            out.write(bytes);
        } finally {
            // Closed even when write throws; the write's exception still reaches the caller.
            close(out);
        }
    }

    /**
     * A close failure is printed and swallowed, so it never hides the exception from the try
     * block.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

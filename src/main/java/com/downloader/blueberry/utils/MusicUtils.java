/*
 * Works with the media store in both directions. scanMusic reads every audio row flagged as music
 * into LOCAL Music objects and fills the caller's list in place. setRinger adds a ringtone row for
 * a file: from Android 10 it copies the file's bytes into a new entry, and before that it points
 * the entry at the file's path. It then makes that entry the default ringtone and reports the
 * result with a toast.
 */
package com.downloader.blueberry.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.downloader.blueberry.R;
import com.downloader.blueberry.model.Music;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The device's music (media store) and the ringtone.
 */
public class MusicUtils {

    /**
     * Replaces the list's content with the songs of the media store.
     */
    public static void scanMusic(Context context, List<Music> musicList) {
        // Cleared first, so the list ends up empty when the query gives no cursor or no rows.
        musicList.clear();
        // The order of this projection fixes the indexes read below: 0 id, 1 title, 2 artist, 3
        // duration, 4 data, 5 display name.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DISPLAY_NAME},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        // query returns null when the provider cannot be reached, and the list then stays empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Music music = new Music();
                music.setType(Music.Type.LOCAL);
                // The media store row id goes into song_id, the same field that BAIDU songs use
                // for their id.
                music.setSong_id(cursor.getLong(0));
                music.setTitle(cursor.getString(1));
                music.setArtist(cursor.getString(2));
                // Media store durations are milliseconds, the unit Music.duration uses.
                music.setDuration(cursor.getInt(3));
                // DATA is the absolute path of the file.
                music.setPath(cursor.getString(4));
                music.setFileName(cursor.getString(5));
                musicList.add(music);
            }
        } finally {
            // Closed in finally, so an exception while reading rows still releases the cursor.
            cursor.close();
        }
    }

    /**
     * Registers the file in the media store as a ringtone and makes it the default ringtone,
     * then says whether that worked. Needs the write-settings grant on API 23+.
     */
    public static void setRinger(Context context, File file) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ContentValues values = new ContentValues();
            // The file name, extension included, becomes the entry's title.
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            // audio/mpeg is set for every file, whatever its real format.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            // IS_MUSIC false keeps this entry out of scanMusic, whose query asks for IS_MUSIC !=
            // 0.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            Uri ringtoneUri;
            // Q is API 29; from there the entry is placed by RELATIVE_PATH and filled through the
            // resolver instead of by a DATA path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The media store keeps its own copy of the sound, written through the new entry.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                // Puts the copy under the shared Ringtones folder.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                ringtoneUri = resolver.insert(collection, values);
                if (ringtoneUri != null) {
                    // An exception from opening the stream or copying reaches the catch below and
                    // shows the failure toast.
                    copy(file, resolver.openOutputStream(ringtoneUri));
                }
            } else {
                // The entry points at the file itself; one made for the same file before goes.
                String path = file.getAbsolutePath();
                // Selection arguments keep quotes or other odd characters in the path from
                // breaking the query.
                resolver.delete(collection, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                values.put(MediaStore.MediaColumns.DATA, path);
                ringtoneUri = resolver.insert(collection, values);
            }
            // Both branches meet here; a null uri means the insert failed, and the default
            // ringtone is not touched.
            if (ringtoneUri == null) {
                ToastUtils.show(R.string.toast_setRingtone_failed);
                return;
            }
            // Without the grant this throws SecurityException, which the catch below turns into
            // the failure toast.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            ToastUtils.show(R.string.ringtone_set);
        } catch (Exception e) {
            // Every exception ends here, so setRinger never throws; the cause is only printed.
            e.printStackTrace();
            ToastUtils.show(R.string.toast_setRingtone_failed);
        }
    }

    private static void copy(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // 8 KB chunks; read returns -1 only at end of file, and each write copies exactly the
            // count read.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Closes out as well, so copy takes ownership of the stream the caller opened.
            in.close();
            out.close();
        }
    }
}

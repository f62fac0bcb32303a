/*
 * Lists the audio files in the app's music directory, newest first, and lets the user play one,
 * delete it, add it to a song list or set it as the ringtone. loadMusics builds Music entries from
 * the file names and fills both the field list and the adapter, and the two stay aligned by
 * position, so clicks, deletes and playback all index the same song. A broadcast with action
 * "intent.refresh" reloads the list; its receiver is registered in onCreateView and unregistered
 * in onDestroy. Setting a ringtone may first send the user to the system write-settings screen,
 * which returns through onActivityResult.
 */
package com.downloader.blueberry.ffragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.MyDownAdapter;
import com.downloader.blueberry.dialog.CustomComfirmDialog;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.MusicUtils;
import com.downloader.blueberry.utils.OnItemClickListener;
import com.downloader.blueberry.utils.SongListUtils;
import com.downloader.blueberry.utils.ToastUtils;
import com.downloader.blueberry.utils.binding.Bind;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadFragment extends BaseFragment implements OnItemClickListener<Music>, AdapterView.OnItemClickListener {

    @Bind(R.id.lv_down)
    private ListView lvDown;
    private MyDownAdapter adapter;
    /**
     * Same order as the adapter's rows; playback and deletion use a row position as an index into
     * this list.
     */
    private List<Music> musics = new ArrayList<>();
    /**
     * Created with the fragment, so the same receiver instance is both registered and
     * unregistered.
     */
    private RefreshDownloadListBroadcastReceiver broadcastReceiver = new RefreshDownloadListBroadcastReceiver();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // loadMusics() calls adapter.addAll, so the adapter created in init() must exist by this
        // point.
        loadMusics();
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("intent.refresh"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init() {
        adapter = new MyDownAdapter(getActivity());
        adapter.setListener(this);
        lvDown.setAdapter(adapter);
    }

    private void loadMusics() {
        // When the music directory does not exist, nothing is loaded and the adapter is left as it
        // is.
        File file = new File(FileUtils.getMusicDir());
        if (file.exists()) {
            File[] files = file.listFiles();
            // Newest first, so position 0 is the most recently modified file.
            files = sort(files);
            // Cleared before rebuilding, so a refresh broadcast does not add the same songs to
            // this list twice.
            musics.clear();
            for (int i = 0; i < files.length; i++) {
                Music music = new Music();
                String fileName = files[i].getName();
                music.setFileName(fileName);
                // "Artist - Song.mp3" gives artist "Artist" and title "Song.mp3", so the title keeps
                // the extension; a name without " - " is all title, with no artist.
                String[] parts = fileName.split(" - ", 2);
                music.setArtist(parts.length > 1 ? parts[0] : "");
                music.setTitle(parts[parts.length - 1]);
                music.setPath(files[i].getPath());
                // Cover art is looked up in the album directory under the song's own file name.
                File albumFile = new File(FileUtils.getAlbumDir() + files[i].getName());
                if (albumFile.exists()) {
                    music.setCoverPath(albumFile.getPath());
                }
                music.setType(Music.Type.LOCAL);
                musics.add(music);
            }
            adapter.addAll(musics);
        }
    }

    @Override
    protected void setListener() {
        lvDown.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_my_download_list;
    }

    @Override
    public void onItemClick(Music data, int position) {

    }

    @Override
    public void onSubItemClick(final Music music, final int position, int resId) {
        // Menu choices follow the download_music_dialog array: 0 sets the ringtone, 1 deletes
        // after confirmation, 2 adds the song to a song list.
        if (resId == R.id.iv_more) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(music.getTitle());
            dialog.setItems(R.array.download_music_dialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            requestSetRingtone(music);
                            break;
                        case 1:
                            CustomComfirmDialog.show(getActivity(), getString(R.string.prompt_del_local_music), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    File file = new File(music.getPath());
                                    // The row and list entry are removed only when the audio file
                                    // existed; the cover, the lyric file and the song-list entries
                                    // are cleaned up either way.
                                    if (file.exists()) {
                                        file.delete();
                                        // Removing the same position from the adapter and the list
                                        // keeps the two aligned.
                                        adapter.remove(position);
                                        musics.remove(position);
                                    }
                                    File filePic = new File(FileUtils.getAlbumDir() + music.getFileName());
                                    if (filePic.exists()) {
                                        filePic.delete();
                                    }
                                    File filelrc = new File(FileUtils.getLrcDir() + music.getFileName());
                                    if (filelrc.exists()) {
                                        filelrc.delete();
                                    }
                                    SongListUtils.deleteMusicAllSongList(music);
                                }
                            });
                        break;
                        case 2:
                            addToSongList(music);
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Same file cleanup as the menu's delete, behind a standard confirm dialog, but song-list
     * entries are left alone.
     */
    private void deleteMusic(final Music music, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(getString(R.string.delete_music, music.getTitle()));

        dialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(music.getPath());
                if (file.exists()) {
                    file.delete();
                    adapter.remove(position);
                    musics.remove(position);
                }
                File filePic = new File(FileUtils.getAlbumDir() + music.getFileName());
                if (filePic.exists()) {
                    filePic.delete();
                }
                File filelrc = new File(FileUtils.getLrcDir() + music.getFileName());
                if (filelrc.exists()) {
                    filelrc.delete();
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * onActivityResult matches this code to recognise the return from the write-settings screen.
     */
    private static final int REQUEST_WRITE_SETTINGS = 1;

    private void requestSetRingtone(Music music) {
        // From API 23 (M), the user must grant write-settings access before the ringtone can be
        // changed; below that, the ringtone is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getContext())) {
                ToastUtils.show(R.string.toast_setRingtone_no_permission);
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                // The song is not set on return: onActivityResult only confirms the grant with a
                // toast, so the user picks the song again.
                startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
            } else {
                setRingtone(music);
            }
        } else {
            setRingtone(music);
        }
    }

    private void setRingtone(Music music) {
        // Every file already in the sound directory is deleted first, so it holds only the latest
        // ringtone copy.
        File file = new File(FileUtils.getSoundDir());
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                files[i].delete();
            }
        }
        String str = FileUtils.readSDFile(music.getPath());
        // The copy is named "FreeMusic_" plus the title, which keeps the extension: "Artist -
        // Song.mp3" gives "FreeMusic_Song.mp3".
        FileUtils.writeSDFile(FileUtils.getSoundDir() + "FreeMusic_" + music.getTitle(), str);
        File songFile = new File(FileUtils.getSoundDir() + "FreeMusic_" + music.getTitle());
        // The ringer is set only when the copy was written.
        if (songFile.exists()) {
            MusicUtils.setRinger(getActivity(), songFile);
        }
    }

    /**
     * Song lists are kept newest first; the song goes into the newest one, which is made first
     * when there is none yet.
     */
    public void addToSongList(Music music) {
        List<String> songLists = SongListUtils.getSongList();
        if (songLists.isEmpty()) {
            SongListUtils.create(getString(R.string.my_music));
            songLists = SongListUtils.getSongList();
        }
        SongListUtils.addMusicToSongList(songLists.get(0), music);
        ToastUtils.show(getString(R.string.added_to_song_list, songLists.get(0)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole list goes to the play service, so the clicked row's position selects the same
        // song, which then plays in loop mode.
        getPlayService().setMusicList(musics);
        getPlayService().play(position, PlayModeEnum.LOOP);
        MobclickAgent.onEvent(getActivity(), "music_type_download");
    }

    class RefreshDownloadListBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMusics();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getContext())) {
                    ToastUtils.show(R.string.toast_setRingtone_set_permission);
                }
            }
        }
    }

    /**
     * Sorts the array in place by last-modified time, newest first, and returns the same array;
     * times 1, 3, 2 end up ordered 3, 2, 1.
     */
    private File[] sort(File[] files) {
        for (int i = 0; i < files.length; i++) {
            // Each pass moves the oldest remaining file to the end of the part not yet sorted.
            for (int j = 0; j < files.length - i - 1; j++) {
                if (files[j].lastModified() < files[j + 1].lastModified()) {
                    File temp = files[j + 1];
                    files[j + 1] = files[j];
                    files[j] = temp;
                }
            }
        }
        return files;
    }
}

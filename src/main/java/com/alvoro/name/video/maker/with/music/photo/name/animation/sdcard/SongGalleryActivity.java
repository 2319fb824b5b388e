/*
 * Fills songs from a MediaStore query for music, sorted by title, and lists them with
 * SongListAdapter. One MediaPlayer serves the whole life of the activity. A tap stores the song's
 * path and restarts that player on the song, Done returns the stored path, and onDestroy releases
 * the player.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.sdcard;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvoro.name.video.maker.with.music.photo.name.animation.music.SongListAdapter;

import java.util.ArrayList;

import res.Ids;
import res.Layouts;
import x3.Song;

/**
 * Lists the device's songs. A picked song previews on a loop, and Done answers like MusicActivity:
 * result code 105 with the song file's path in the "path" extra.
 */
public class SongGalleryActivity extends AppCompatActivity {
    private final ArrayList<Song> songs = new ArrayList<>();
    /**
     * Reused for every preview and released only in onDestroy, so it must not be used after that.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Null until a song is tapped; Done refuses to finish while it is null.
     */
    private String selectedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(Layouts.activity_music);
        // EdgeToEdge lets content draw under the system bars, so the root is padded by their
        // insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(Ids.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        findViewById(Ids.btn_gallery).setVisibility(View.GONE);
        findViewById(Ids.btn_back).setOnClickListener(v -> finish());

        // The column order matters: getString(0) reads the title and getString(1) the file path.
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        // try-with-resources closes the cursor. query may return null, which the loop condition
        // handles, and rows whose IS_MUSIC is 0 are left out.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                songs.add(new Song(cursor.getString(0), cursor.getString(1)));
            }
        }

        SongListAdapter adapter = new SongListAdapter(getApplicationContext(), songs);
        RecyclerView songList = findViewById(Ids.music_list);
        songList.setLayoutManager(new LinearLayoutManager(this));
        songList.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            // The path is stored before playback starts, so Done still returns it if preparing the
            // player fails.
            selectedPath = songs.get(position).getPath();
            try {
                // reset returns the player to the idle state, which setDataSource needs after an
                // earlier song. prepare then loads the file synchronously on the main thread.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(selectedPath);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        findViewById(Ids.btn_done).setOnClickListener(v -> {
            if (selectedPath == null) {
                Toast.makeText(getApplicationContext(), "Select Music", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent result = new Intent();
            result.putExtra("path", selectedPath);
            // MusicActivity answers the same way, so either screen can feed the caller.
            setResult(105, result);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the activity is done, and the player can't be used after release.
        mediaPlayer.release();
    }
}

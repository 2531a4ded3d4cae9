package com.example.viewrecordcamerarstp;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a local file on a ZoomableVideoView surface, starting at a fixed offset, with play/pause,
 * three speed buttons and a seek bar.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private final String VIDEO_URL = "/storage/emulated/0/Pictures/217.mp4";


    private ZoomableVideoView zoomableVideoView;
    private Button btnPlayPause, btnSpeed1, btnSpeed2, btnSpeed3;
    private SeekBar seekBar;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        zoomableVideoView = findViewById(R.id.zoomableVideo);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        btnSpeed1 = findViewById(R.id.btnSpeed1);
        btnSpeed2 = findViewById(R.id.btnSpeed2);
        btnSpeed3 = findViewById(R.id.btnSpeed3);
        seekBar = findViewById(R.id.seekBar);


        zoomableVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Offset in seconds; playVideo converts it to milliseconds, e.g. 10 becomes 10000.
                int BatDauTuGiayThuMay = 10;
                playVideo(surface, BatDauTuGiayThuMay);
            }

            @Override public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) {}
            // Nulling the field after release keeps onDestroy from releasing the same player
            // again. Returning true lets the TextureView release the SurfaceTexture. The seek bar
            // timer stops with the player; a new surface plays again and starts a new one.
            @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture s) {
                if (timer != null) {
                    timer.cancel();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (surface != null) surface.release();
                return true;
            }
            @Override public void onSurfaceTextureUpdated(SurfaceTexture s) {}
        });

        btnPlayPause.setOnClickListener(v -> {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnPlayPause.setText("Play");
                } else {
                    mediaPlayer.start();
                    btnPlayPause.setText("Pause");
                }
            }
        });

        btnSpeed1.setOnClickListener(v -> setSpeed(1.0f));
        btnSpeed2.setOnClickListener(v -> setSpeed(2.0f));
        btnSpeed3.setOnClickListener(v -> setSpeed(3.0f));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                // The timer's setProgress calls also land here. The fromUser check keeps those
                // ticks from seeking to the position just read.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar sb) {}
            @Override public void onStopTrackingTouch(SeekBar sb) {}
        });
    }


    private void playVideo(SurfaceTexture surfaceTexture, int BatDauTuGiayThuMay) {
        try {
            surface = new Surface(surfaceTexture);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(VIDEO_URL);
            mediaPlayer.setSurface(surface);

            final int startTimeMs = BatDauTuGiayThuMay * 1000;

            mediaPlayer.setOnPreparedListener(mp -> {

                // Seeking before start makes playback begin at the offset rather than at 0.
                mp.seekTo(startTimeMs);

                // Registered once but stays attached. Every later seekTo, including seek-bar
                // drags, also runs this block and restarts playback and the updater.
                mp.setOnSeekCompleteListener(mp1 -> {
                    mp.start();
                    btnPlayPause.setText("Pause");
                    // Max is in milliseconds, so progress, seekTo and getCurrentPosition all share
                    // one unit.
                    seekBar.setMax(mp.getDuration());
                    startSeekBarUpdater();
                });
            });

            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Toast.makeText(this, "Lỗi phát video: " + what, Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled.
                return true;
            });

            // Returns at once; the prepared listener fires when preparation finishes.
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Không thể phát video", Toast.LENGTH_SHORT).show();
        }
    }

    private void setSpeed(float speed) {
        if (mediaPlayer != null) {
            // Only the speed is replaced; the other params are read back from the player and kept.
            // A non-zero speed also starts a paused player, which is then paused again.
            boolean dangPhat = mediaPlayer.isPlaying();
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            if (!dangPhat && mediaPlayer.isPlaying()) mediaPlayer.pause();
        }
    }

    private void startSeekBarUpdater() {
        // every completed seek restarts the updater, so drop the previous timer
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First tick runs immediately, then one every 500 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the view update is posted to the UI thread. Nothing
                // is posted while paused. The posted update checks the player again, since the
                // surface or the screen may have released it in between.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    seekBar.post(() -> {
                        if (mediaPlayer != null) seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    });
                }
            }
        }, 0, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

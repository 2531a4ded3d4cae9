/*
 * One Robolectric test covers VideoPlayerActivity's TextureView callbacks. It gives the surface to
 * the activity, waits in real time until a seek bar update is pending, destroys the surface and
 * only then runs the looper. It finally offers a fresh surface and expects playback to restart.
 */
package com.example.viewrecordcamerarstp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Test
    public void aSurfaceDestroyedWhileAProgressUpdateIsPendingLeavesNoCrashAndANewSurfacePlaysAgain() throws Exception {
        // Robolectric's MediaPlayer prepares only the sources it has media info for, so this
        // registers the path under test with a 60000 ms length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/storage/emulated/0/Pictures/217.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerActivity activity = Robolectric.setupActivity(VideoPlayerActivity.class);
        TextureView.SurfaceTextureListener be = ((TextureView) activity.findViewById(R.id.zoomableVideo)).getSurfaceTextureListener();
        Button playPause = activity.findViewById(R.id.btnPlayPause);
        SurfaceTexture texture = new SurfaceTexture(0);
        be.onSurfaceTextureAvailable(texture, 320, 240);
        shadowOf(Looper.getMainLooper()).idle();

        // The seek bar timer's second tick, 500 ms after its first, posts an update
        Thread.sleep(700);
        be.onSurfaceTextureDestroyed(texture);
        shadowOf(Looper.getMainLooper()).idle();

        // Setting Play first means the final check shows that the new surface itself switched the
        // button back to Pause.
        playPause.setText("Play");
        be.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", playPause.getText().toString());
    }
}

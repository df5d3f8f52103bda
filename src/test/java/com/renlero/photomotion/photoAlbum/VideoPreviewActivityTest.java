/*
 * Robolectric test of the preview screen: the intent's path reaches the video view, the screen is
 * its own context, and playback starts when the prepared callback fires.
 */
package com.renlero.photomotion.photoAlbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.renlero.photomotion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Test
    public void playsTheGivenVideoOnceItIsPrepared() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("video_path", "/sdcard/PhotoMotion/Videos/trip.mp4");
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();

        ShadowVideoView videoView = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals("/sdcard/PhotoMotion/Videos/trip.mp4", videoView.getVideoPath());
        // The base activity keeps what createContext returns, and the preview returns itself.
        assertEquals(activity, activity.context);

        // Fires the prepared callback by hand with a null player, which the handler never reads;
        // it then starts the view.
        videoView.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }
}

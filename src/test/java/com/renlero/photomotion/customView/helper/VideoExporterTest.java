/*
 * End-to-end Robolectric tests of saving a project as video: pictures are written into the
 * project's folder as PNGs, Save is tapped on the save screen, and the MP4 produced is demuxed and
 * decoded to check frame count, duration, size, colours, the logo, the preview hand-off, the
 * empty-project error and per-picture progress.
 */
package com.renlero.photomotion.customView.helper;

import static com.renlero.photomotion.activity.SavingActivityTest.open;
import static com.renlero.photomotion.activity.SavingActivityTest.storeProject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.renlero.photomotion.R;
import com.renlero.photomotion.activity.SavingActivity;
import com.renlero.photomotion.customView.model.ProjectData;
import com.renlero.photomotion.photoAlbum.VideoPreviewActivity;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class VideoExporterTest {

    /**
     * Colours as 0xRRGGBB; LOGO is the colour expected inside the logo drawn at the frame's lower
     * right corner.
     */
    private static final int RED = 0xE01010;

    private static final int BLUE = 0x1010E0;

    private static final int LOGO = 0xFFC107;

    /**
     * Same path ProjectData.getPictures lists: the project's file name under the projects folder.
     */
    private static File folder(String fileName) {
        File folder = new File(ResourceUtils.getFolder(
                RuntimeEnvironment.getApplication().getString(R.string.project_folder)), fileName);
        folder.mkdirs();
        return folder;
    }

    private static void writePicture(String fileName, String name, int rgb) throws Exception {
        // A solid 160 by 90 image; the exporter scales it to the output size, so any pixel away
        // from the logo shows this colour.
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", new File(folder(fileName), name));
    }

    /**
     * Taps Save on the stored project and waits for the export to report back.
     */
    private static SavingActivity export(ProjectData project) throws Exception {
        SavingActivity activity = open(project).get();
        activity.findViewById(R.id.btSalvar).performClick();
        // Blocks until doInBackground returns; idling the main looper then runs the progress and
        // result callbacks posted to it.
        activity.exporter.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static File video(ProjectData project) {
        // The exporter's output as the screen is expected to name it: the file name plus .mp4 in
        // the videos folder.
        return new File(ResourceUtils.getFolder(RuntimeEnvironment.getApplication().getString(R.string.videos_folder)),
                project.getFileName() + ".mp4");
    }

    private static DemuxerTrackMeta videoMeta(File video) throws Exception {
        try (SeekableByteChannel channel = NIOUtils.readableChannel(video)) {
            return MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
        }
    }

    private static int pixel(Picture frame, int x, int y) {
        Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
        byte[] data = rgb.getPlaneData(0);
        int i = 3 * (y * frame.getWidth() + x);
        // Undoes jcodec's signed samples: adding 128 to a stored -128 gives 0, and to 127 gives
        // 255.
        return ((data[i] + 128) << 16) | ((data[i + 1] + 128) << 8) | (data[i + 2] + 128);
    }

    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            int difference = ((expected >> shift) & 0xff) - ((actual >> shift) & 0xff);
            // H.264 is lossy, so each channel may differ by up to 23.
            assertTrue(String.format("expected %06x, got %06x", expected, actual), Math.abs(difference) < 24);
        }
    }

    @Test
    public void saveWritesTheVideoAndOpensThePreview() throws Exception {
        ProjectData project = storeProject("trip", 1920, 1080, 4000, 800);
        writePicture("trip", "b.png", BLUE);
        // b.png is written first, but the pictures are taken in name order, so red is frame 0;
        // notes.txt is skipped by its extension.
        writePicture("trip", "a.png", RED);
        Files.write(new File(folder("trip"), "notes.txt").toPath(), new byte[]{1});

        SavingActivity activity = export(project);

        File video = video(project);
        DemuxerTrackMeta meta = videoMeta(video);
        assertEquals(2, meta.getTotalFrames());
        assertEquals(12.0, meta.getTotalDuration(), 0.01);
        // Ideal size 800 on a 16:9 project gives 800 by 450, both already even.
        assertEquals(800, meta.getVideoCodecMeta().getSize().getWidth());
        assertEquals(450, meta.getVideoCodecMeta().getSize().getHeight());
        Picture first = FrameGrab.getFrameFromFile(video, 0);
        assertColor(RED, pixel(first, 400, 225));
        // A pixel 48 left and 16 up from the lower right corner falls inside the logo.
        assertColor(LOGO, pixel(first, 800 - 48, 450 - 16));
        assertColor(BLUE, pixel(FrameGrab.getFrameFromFile(video, 1), 400, 225));

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is handed the video's path in the same extra VideoPreviewActivity reads.
        assertEquals(video.getPath(), preview.getStringExtra("video_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void projectWithoutPicturesShowsTheErrorAndCloses() throws Exception {
        SavingActivity activity = export(storeProject("empty", 1920, 1080, 6000, 800));

        // The message set by doInBackground for an empty folder reaches the user as a toast.
        assertEquals("The project has no pictures to export", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oddSideIsEncodedEvenAndEachPictureReportsProgress() throws Exception {
        ProjectData project = storeProject("portrait", 1080, 1920, 6000, 720);
        writePicture("portrait", "1.png", RED);
        writePicture("portrait", "2.png", BLUE);

        export(project);

        DemuxerTrackMeta meta = videoMeta(video(project));
        // 720 × 1080 / 1920 = 405 is odd; the exporter's width + width % 2 makes it 406.
        assertEquals(406, meta.getVideoCodecMeta().getSize().getWidth());
        assertEquals(720, meta.getVideoCodecMeta().getSize().getHeight());
        List<String> progress = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            progress.add(item.msg);
        }
        // With two pictures the exporter publishes 100 × 1 / 2 = 50 and 100 × 2 / 2 = 100, one log
        // line for each.
        assertEquals(List.of("Image Progress = 50 || P = 12", "Image Progress = 100 || P = 25"), progress);
    }
}

package com.renlero.photomotion.customView.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;

import com.renlero.photomotion.ApplicationClass;
import com.renlero.photomotion.customView.model.ProjectData;
import com.renlero.photomotion.listener.ExportListener;
import com.renlero.photomotion.listener.ProgressListener;
import com.renlero.photomotion.utils.ActivityHelper;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Writes a project's pictures as an H.264 MP4 video in the background: each picture scaled to the
 * output size, with the logo in its lower right corner, shown for the frame duration.
 * {@link #execute} takes the output path and the logo bitmap.
 */
public class VideoExporter extends AsyncTask<Object, Integer, String> {

    public static final int STAGE_ENCODING = 0;

    public static final int STAGE_WRITING = 1;

    private final ProjectData project;

    // the H.264 encoder takes only even sides
    private final int width;

    private final int height;

    private int frameDuration;

    private int idealSize;

    private boolean withSound;

    private ExportListener exportListener;

    private String errorMessage;

    // the stage last reported to the listener
    private int stage = -1;

    public VideoExporter(Activity activity, ProjectData project, int width, int height) {
        this.project = project;
        this.width = width + width % 2;
        this.height = height + height % 2;
        attachActivity(activity);
    }

    public void setFrameDuration(int frameDuration) {
        this.frameDuration = frameDuration;
    }

    public void setIdealSize(int idealSize) {
        this.idealSize = idealSize;
    }

    // The project holds no sound, so no audio track is written either way.
    public void setWithSound(boolean withSound) {
        this.withSound = withSound;
    }

    public void setExportListener(ExportListener exportListener) {
        this.exportListener = exportListener;
    }

    /**
     * Binds the exported project to the activity that now shows the export, after a configuration
     * change.
     */
    public void attachActivity(Activity activity) {
        project.attach(activity, ActivityHelper.create(activity));
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    @Override
    protected String doInBackground(Object... params) {
        String path = (String) params[0];
        Bitmap logo = (Bitmap) params[1];
        List<File> pictures = project.getPictures();
        if (pictures.isEmpty()) {
            errorMessage = "The project has no pictures to export";
            return null;
        }
        try (SeekableByteChannel channel = NIOUtils.writableChannel(new File(path))) {
            SequenceEncoder encoder = new SequenceEncoder(channel, Rational.R(1000, frameDuration),
                    Format.MOV, Codec.H264, null);
            for (int i = 0; i < pictures.size(); i++) {
                encoder.encodeNativeFrame(toFrame(pictures.get(i), logo));
                publishProgress(STAGE_ENCODING, 100 * (i + 1) / pictures.size());
            }
            publishProgress(STAGE_WRITING, 100);
            encoder.finish();
        } catch (IOException | RuntimeException e) {
            errorMessage = "Could not write the video: " + e.getMessage();
            return null;
        }
        return path;
    }

    /**
     * The picture decoded no larger than the ideal size needs, scaled to the output size, with the
     * logo drawn on it, as an RGB picture for the encoder.
     */
    private Picture toFrame(File file, Bitmap logo) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int longerSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (idealSize > 0 && longerSide / (options.inSampleSize * 2) >= idealSize) {
            options.inSampleSize *= 2;
        }
        Bitmap picture = BitmapFactory.decodeFile(file.getPath(), options);
        if (picture == null) {
            throw new IOException("Unreadable picture " + file.getName());
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawBitmap(Bitmap.createScaledBitmap(picture, width, height, true), 0, 0, null);
        if (logo != null) {
            canvas.drawBitmap(logo, width - logo.getWidth(), height - logo.getHeight(), null);
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Picture rgb = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = rgb.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            // jcodec keeps samples as signed bytes, 0 being mid-grey
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        return rgb;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values[0] != stage) {
            stage = values[0];
            exportListener.onStageChanged(stage);
        }
        exportListener.onProgress(values[1]);
        ProgressListener progressListener = ApplicationClass.getProgressListener();
        if (stage == STAGE_ENCODING && progressListener != null) {
            progressListener.onProgress(values[1]);
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            exportListener.onError(errorMessage);
        } else {
            exportListener.onSuccess(path);
        }
    }
}

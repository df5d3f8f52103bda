package com.renlero.photomotion.customView.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlero.photomotion.R;
import com.renlero.photomotion.customView.helper.ResourceUtils;
import com.renlero.photomotion.utils.ActivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A photo-motion project: its pictures, their size, the time each one shows and the size it is
 * exported at.
 */
public class ProjectData implements Parcelable {

    private static final List<String> PICTURE_TYPES = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp");

    private long id;

    private final String fileName;

    private final int width;

    private final int height;

    // time each picture shows, in ms
    private int tempo;

    // the size of the longer side the video is exported at
    private int idealSize;

    // the screen the project is shown on; its resources name the projects folder
    private Activity activity;

    public ProjectData(long id, String fileName, int width, int height, int tempo, int idealSize) {
        this.id = id;
        this.fileName = fileName;
        this.width = width;
        this.height = height;
        this.tempo = tempo;
        this.idealSize = idealSize;
    }

    protected ProjectData(Parcel in) {
        this(in.readLong(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public static final Creator<ProjectData> CREATOR = new Creator<ProjectData>() {
        @Override
        public ProjectData createFromParcel(Parcel in) {
            return new ProjectData(in);
        }

        @Override
        public ProjectData[] newArray(int size) {
            return new ProjectData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(fileName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(tempo);
        dest.writeInt(idealSize);
    }

    /**
     * Binds the project to the screen it is shown on, through which it finds its pictures. The
     * helper is the screen's; it is handed again to {@link #save(ActivityHelper)}.
     */
    public void attach(Activity activity, ActivityHelper helper) {
        this.activity = activity;
    }

    /**
     * The project's pictures: the image files in its folder under the projects folder, in name
     * order.
     */
    public List<File> getPictures() {
        File folder = new File(ResourceUtils.getFolder(activity.getString(R.string.project_folder)), fileName);
        List<File> pictures = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (PICTURE_TYPES.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                    pictures.add(file);
                }
            }
        }
        pictures.sort(null);
        return pictures;
    }

    /**
     * Stores the project; a new one gets its id here.
     */
    public void save(ActivityHelper helper) {
        id = helper.saveProject(this);
    }

    public long getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public int getIdealSize() {
        return idealSize;
    }

    public void setResolution(int resolution) {
        this.idealSize = resolution;
    }
}

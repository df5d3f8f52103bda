package com.renlero.photomotion.customView.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Resource and storage look-ups shared by the screens.
 */
public class ResourceUtils {

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    /**
     * The named folder under external storage, made when missing.
     */
    public static File getFolder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
        return folder;
    }
}

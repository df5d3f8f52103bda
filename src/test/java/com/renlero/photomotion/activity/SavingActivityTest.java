/*
 * Robolectric tests of the save screen: it opens with the stored tempo and size, saves slider
 * changes to the database when the finger lifts, applies the ideal size on tap, closes, and keeps
 * a running exporter across recreation. storeProject and open are shared with the exporter tests.
 */
package com.renlero.photomotion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlero.photomotion.R;
import com.renlero.photomotion.customView.helper.VideoExporter;
import com.renlero.photomotion.customView.model.ProjectData;
import com.renlero.photomotion.utils.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SavingActivityTest {

    /**
     * Saves through a helper on a freshly set-up MainActivity; id 0 makes this an insert, and save
     * writes the new id back into the returned project.
     */
    public static ProjectData storeProject(String fileName, int width, int height, int tempo, int size) {
        ProjectData project = new ProjectData(0, fileName, width, height, tempo, size);
        project.save(ActivityHelper.create(Robolectric.buildActivity(MainActivity.class).setup().get()));
        return project;
    }

    public static ActivityController<SavingActivity> open(ProjectData project) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavingActivity.class)
                .putExtra(SavingActivity.EXTRA_PROJECT, project);
        // setup drives the activity through create, start and resume, so its views hold the
        // project's values when it is returned.
        return Robolectric.buildActivity(SavingActivity.class, intent).setup();
    }

    private static String text(SavingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int idealSizeColor(SavingActivity activity) {
        return ((TextView) activity.findViewById(R.id.txTamanhoIdeal)).getCurrentTextColor();
    }

    private static void drag(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand
        // to act as a lifted finger.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void opensAtTheStoredTempoAndSize() {
        SavingActivity landscape = open(storeProject("landscape", 1920, 1080, 4000, 800)).get();
        assertEquals("6", text(landscape, R.id.txTempoSave));
        // 800 by 450 keeps the 1920 by 1080 ratio: 800 × 1080 / 1920 = 450.
        assertEquals("800x450", text(landscape, R.id.txResolucaoSave));
        assertEquals(landscape.getColor(R.color.color_dialog_hint_text), idealSizeColor(landscape));

        SavingActivity portrait = open(storeProject("portrait", 1080, 1920, 7000, 1080)).get();
        assertEquals("7", text(portrait, R.id.txTempoSave));
        // For the portrait project 1080 × 1080 / 1920 = 607.5, shown as 608; this text also has
        // spaces around the x.
        assertEquals("608 x 1080", text(portrait, R.id.txResolucaoSave));
        assertEquals(portrait.getColor(R.color.colorPrimary), idealSizeColor(portrait));
    }

    @Test
    public void slidersAreSavedWhenTheFingerLifts() {
        ProjectData stored = storeProject("sliders", 1920, 1080, 6000, 800);
        SavingActivity activity = open(stored).get();

        drag(activity.findViewById(R.id.seekTempoSave), 5500);
        drag(activity.resolutionSeekBar, 120);

        assertEquals("4.5", text(activity, R.id.txTempoSave));
        assertEquals("720x405", text(activity, R.id.txResolucaoSave));
        // Reads the row back from the database, proving the drags were stored and not only shown.
        ProjectData reloaded = activity.helper.loadProject(stored.getId());
        assertEquals(4500, reloaded.getTempo());
        assertEquals(720, reloaded.getIdealSize());
    }

    @Test
    public void idealSizeMovesTheSliderAndCloseFinishes() {
        SavingActivity activity = open(storeProject("ideal", 1920, 1080, 6000, 800)).get();

        activity.findViewById(R.id.txTamanhoIdeal).performClick();
        // Tapping the ideal-size label moves the slider to 480 and shows 1080 by 608 for the 16:9
        // project.
        assertEquals(480, activity.resolutionSeekBar.getProgress());
        assertEquals("1080x608", text(activity, R.id.txResolucaoSave));
        assertEquals(activity.getColor(R.color.colorPrimary), idealSizeColor(activity));

        activity.findViewById(R.id.btClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatingWhileExportingHandsTheExporterOn() throws Exception {
        ActivityController<SavingActivity> controller = open(storeProject("recreated", 1920, 1080, 6000, 800));
        controller.get().findViewById(R.id.btSalvar).performClick();
        VideoExporter exporter = controller.get().exporter;
        assertTrue(exporter.isRunning());

        controller.recreate();

        // The recreated activity must hold the very exporter started before, not a new one.
        assertSame(exporter, controller.get().exporter);
        // Waits for the background work, then idles the main looper so the result is delivered
        // before the test ends.
        exporter.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

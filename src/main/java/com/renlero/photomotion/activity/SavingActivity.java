/*
 * Lets the user pick a frame duration and an output resolution for a saved project, then exports
 * it as an MP4 and opens a preview. onCreate reloads the project by the intent's id and wires two
 * seek bars; their listeners write tempo and resolution into the project and fill outputWidth and
 * outputHeight, and releasing a bar saves the project. The save button shows the progress layout
 * and calls startExport, which builds a VideoExporter from those fields. On success it resets
 * ProjectManager, opens the preview and shows an interstitial ad. A running exporter passes to a
 * recreated instance through onRetainNonConfigurationInstance.
 */
package com.renlero.photomotion.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.designed_native_ads.AppnextDesignedNativeAdData;
import com.appnext.nativeads.designed_native_ads.interfaces.AppnextDesignedNativeAdViewCallbacks;
import com.appnext.nativeads.designed_native_ads.views.AppnextDesignedNativeAdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.renlero.photomotion.ApplicationClass;
import com.renlero.photomotion.R;
import com.renlero.photomotion.listener.ExportListener;
import com.renlero.photomotion.listener.ProgressListener;
import com.renlero.photomotion.customView.model.ProjectData;
import com.renlero.photomotion.customView.helper.ProjectManager;
import com.renlero.photomotion.customView.helper.ResourceUtils;
import com.renlero.photomotion.customView.helper.VideoExporter;
import com.renlero.photomotion.photoAlbum.VideoPreviewActivity;
import com.renlero.photomotion.utils.ActivityHelper;

import java.io.File;
import java.text.NumberFormat;

public class SavingActivity extends Activity {
    /**
     * Upper bound in pixels of the longer output side; with MIN_RESOLUTION it fixes the resolution
     * seek bar range of 0 to 480 and caps idealSize.
     */
    public static int MAX_RESOLUTION = 1080;

    // layout shown while the video is being exported
    private LinearLayout processLayout;

    // layout holding the save options
    private RelativeLayout saveLayout;

    // seek bar used to set the speed of transition of images
    private SeekBar tempoSeekBar;

    // seek bar used to set image resolution value
    public SeekBar resolutionSeekBar;

    // text showing the transition time of images in seconds
    public TextView tempoText;

    // text showing the output resolution
    public TextView resolutionText;

    /**
     * Loaded in onCreate through the helper; the seek bar listeners change its tempo and
     * resolution, and startExport reads it.
     */
    public ProjectData project;

    /**
     * Largest project side capped at MAX_RESOLUTION and rounded up to even, e.g. a 725 x 500
     * project gives 726; compared with the chosen resolution to colour the ideal size text.
     */
    public float idealSize;

    // intent extra key of the project to save
    public static String EXTRA_PROJECT = "PROJETO";

    /**
     * Set by startExport or taken over from the previous instance; cleared on success, so a later
     * configuration change hands nothing on.
     */
    public VideoExporter exporter;

    // exporter kept across a configuration change
    VideoExporter pendingExporter;

    ApplicationClass application;

    /**
     * Formats the tempo in seconds with at most one decimal in the device locale; it must exist
     * before the tempo seek bar is moved in onCreate, because that listener uses it.
     */
    public NumberFormat numberFormat;

    private Button saveButton;

    private Button closeButton;

    public ActivityHelper helper = ActivityHelper.create(this);

    /**
     * Output size for the exporter, written only by the resolution listener; the setProgress calls
     * in onCreate fill both before startExport can run.
     */
    public int outputWidth;

    public int outputHeight;
    /**
     * Lower bound of the longer output side; the resolution is MIN_RESOLUTION plus the seek bar
     * progress.
     */
    public static int MIN_RESOLUTION = 600;

    /**
     * Static initializers run in textual order, so this reads 1080 + 600 = 1680 once at class
     * load; later changes to the bounds update neither this nor midResolution.
     */
    static int resolutionTotal = MAX_RESOLUTION + MIN_RESOLUTION;

    /**
     * 1680 / 2 = 840, the stored size that chooses the branch in onCreate.
     */
    public static int midResolution = resolutionTotal / 2;

    // highlights the ideal size text when the chosen resolution matches it
    public void highlightIdealSize(int resolution) {

        TextView textSizeIdeal = findViewById(R.id.txTamanhoIdeal);

        // idealSize is a float, cast here; with an ideal of 1080, progress 479 (rounded up to
        // even) and 480 both match.
        if (resolution == (int) this.idealSize) {

            textSizeIdeal.setTextColor(ResourceUtils.getColor(this, R.color.colorPrimary));

        } else {

            textSizeIdeal.setTextColor(ResourceUtils.getColor(this, R.color.color_dialog_hint_text));

        }
    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    class IdealSizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Its listener then updates output size, text and colour; an ideal of 1080 gives
            // progress 480, and an ideal below 600 gives a negative value that the SeekBar clamps
            // to 0.
            resolutionSeekBar.setProgress((int) idealSize - MIN_RESOLUTION);

        }
    }


    /**
     * Metodo para iniciar a exportacao.
     *
     * @param withSound whether the video is exported with sound
     */
    public void startExport(boolean withSound) {

            // Keeps a touch outside the window from finishing the activity during the export.
            setFinishOnTouchOutside(false);

            // NOSENSOR ignores the orientation sensor for the length of the export; onSuccess and
            // onError switch back to SENSOR.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            // block touches while exporting
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // The size comes from the last resolution listener run, and the tempo is the frame
            // duration in milliseconds set by the tempo bar.
            this.exporter = new VideoExporter(this, this.project, this.outputWidth, this.outputHeight);

            this.exporter.setFrameDuration(this.project.getTempo());

            // Passes the project's stored ideal size, not the idealSize field computed in
            // onCreate.
            this.exporter.setIdealSize(this.project.getIdealSize());

            this.exporter.setWithSound(withSound);

            // The file lands in the folder named by the videos string resource, as the project
            // file name plus .mp4.
            String pathLoc = ResourceUtils.getFolder(getResources().getString(R.string.videos_folder)).getPath();

            String nameFile = this.project.getFileName();

            File videoFile = new File(pathLoc + "/" + nameFile + ".mp4");

            // Set a listener to the export task
            this.exporter.setExportListener(new ExportListener() {
                @Override
                public void onError(String errorMessage) {
                    // Only the toast is posted through runOnUiThread; the lines after it run on
                    // whichever thread called onError.
                    SavingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SavingActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                    setFinishOnTouchOutside(false);

                    // Undoes the orientation lock from startExport before closing.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                    finish();

                }

                @Override
                public void onStageChanged(int stage) {
                }

                @Override
                public void onProgress(int i) {
                }

                @Override
                public void onSuccess(String filePath) {

                    // Dropping the reference makes onRetainNonConfigurationInstance return null
                    // from here on.
                    SavingActivity.this.exporter = null;

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    setFinishOnTouchOutside(false);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                    // Clears the shared project state and sets its index to 0 before the preview
                    // opens; the source activity becomes MotionEditActivity's static instance.
                    ProjectManager projectManager = ProjectManager.getInstance();
                    projectManager.reset();

                    projectManager.setCurrentIndex(0);

                    ProjectManager.setSourceActivity(MotionEditActivity.instance);

                    Intent intent = new Intent(SavingActivity.this, VideoPreviewActivity.class);

                    // The preview gets the exported file path under the key video_path.
                    intent.putExtra("video_path", filePath);

                    startActivity(intent);

                    // Shows an interstitial only if one is loaded; otherwise it starts a load, and
                    // the ready callback set in onCreate does not show it.
                    if (IronSource.isInterstitialReady()) {

                        IronSource.showInterstitial();

                    } else {

                        IronSource.loadInterstitial();

                    }

                    // Finishes after starting the preview, so going back from the preview does not
                    // return here.
                    SavingActivity.this.finish();
                }
            });

            Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.nome_logo, null);

            // Run the exporter
            this.exporter.execute(videoFile.getPath(), logo);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must run before any content is set, so it precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save);

        //creating part of process progress
        processLayout = findViewById(R.id.rel_process);
        //creating part of saving design
        saveLayout = findViewById(R.id.rel_save);
        //changing the visibility of progress part to gone
        processLayout.setVisibility(View.GONE);
        //changing the visibility of saving part to visible
        saveLayout.setVisibility(View.VISIBLE);

        setFinishOnTouchOutside(false);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Intent intent = getIntent();

        ProjectData projectExtra = intent.getParcelableExtra(SavingActivity.EXTRA_PROJECT);

        // Only the id of the parcelled project is used; a missing extra leaves projectExtra null
        // and getId throws.
        this.project = helper.loadProject(projectExtra.getId());

        this.project.attach(this, this.helper);

        closeButton = findViewById(R.id.btClose);
        closeButton.setOnClickListener(new CloseClickListener());

        tempoSeekBar = findViewById(R.id.seekTempoSave);
        tempoSeekBar.setMax(8000);

        tempoText = findViewById(R.id.txTempoSave);

        tempoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With a max of 8000, progress / 8000 * 8000 gives back the progress, so tempo =
                // 10000 - progress ms, from 10000 at 0 down to 2000 at 8000; e.g. progress 2500
                // stores 7500 and shows 7.5.
                SavingActivity.this.project.setTempo(10000 - Math.round((progress / (float) seekBar.getMax()) * 8000));
                tempoText.setText("" + numberFormat.format(project.getTempo() / 1000F));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Saves once per drag when the user lets go; the setProgress calls in onCreate
                // change the project but do not save it.
                SavingActivity.this.project.save(helper);

            }
        });


        // Created after the tempo listener is set but before the first setProgress, since the
        // listener formats with it.
        this.numberFormat = NumberFormat.getInstance();

        this.numberFormat.setMaximumFractionDigits(1);

        int tempo = project.getTempo();

        // A stored tempo below 6000 ms is raised to 6000, so the bar starts at progress 4000 at
        // most; e.g. 3000 becomes 6000 and progress 4000.
        if (tempo < 6000) {

            tempo = 6000;
        }
        // A SeekBar notifies only on a real change, so it is moved to 1 and then 2 first: the
        // final value either differs from 2 or was already reported, and the listener always fills
        // the text. These calls also run setTempo, leaving the final value in the project.
        tempoSeekBar.setProgress(1);
        tempoSeekBar.setProgress(2);

        // E.g. a tempo of 7500 gives progress 2500, which the listener turns back into 7500.
        tempoSeekBar.setProgress(10000 - tempo);

        this.resolutionSeekBar = this.findViewById(R.id.seekResolucaoSave);

        // Range 0 to 480, one step per pixel above 600.
        this.resolutionSeekBar.setMax(MAX_RESOLUTION - MIN_RESOLUTION);

        this.resolutionText = findViewById(R.id.txResolucaoSave);

        this.resolutionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // With a max of 480 this is 600 + progress; odd values go up by one, e.g. progress
                // 101 gives 701 then 702, and 479 gives 1080.
                int resolution = MIN_RESOLUTION + Math.round(progress / (float) seekBar.getMax() * (MAX_RESOLUTION - MIN_RESOLUTION));

                // keep the resolution even
                if (resolution % 2 != 0) {
                    resolution += 1;
                }

                String texto;
                // The longer side takes the resolution and the other keeps the project's aspect
                // ratio; a square project takes the else branch. E.g. 1920 x 1080 at 1080 gives
                // height round(0.5625 * 1080) = round(607.5) = 608 and the text 1080x608.
                if (SavingActivity.this.project.getWidth() > SavingActivity.this.project.getHeight()) {

                    outputWidth = resolution;

                    outputHeight = Math.round((SavingActivity.this.project.getHeight() / (float) SavingActivity.this.project.getWidth()) * resolution);

                    texto = resolution + "x" + Math.round((SavingActivity.this.project.getHeight() / (float) SavingActivity.this.project.getWidth()) * resolution);
                } else {

                    // E.g. a 1080 x 1920 project at 720 gives width round(0.5625 * 720) = 405 and
                    // the text 405 x 720.
                    outputWidth = Math.round((SavingActivity.this.project.getWidth() / (float) SavingActivity.this.project.getHeight()) * resolution);

                    outputHeight = resolution;

                    texto = Math.round((SavingActivity.this.project.getWidth() / (float) SavingActivity.this.project.getHeight()) * resolution) + " x " + resolution;
                }
                resolutionText.setText(texto);

                highlightIdealSize(resolution);
                // Stores the even resolution in the project; it is saved only when the user
                // releases the bar.
                SavingActivity.this.project.setResolution(resolution);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SavingActivity.this.project.save(helper);
            }
        });


        // Computed after the listener is set but before the first setProgress below, because the
        // listener compares against it through highlightIdealSize; e.g. 1920 x 1080 gives
        // min(1920, 1080) = 1080.
        this.idealSize = Math.min(Math.max(this.project.getHeight(), this.project.getWidth()), MAX_RESOLUTION);

        // Rounds an odd value up by one; an even value, including the cap of 1080, stays.
        this.idealSize = (this.idealSize % 2) == 0 ? this.idealSize : this.idealSize + 1;

        // The stored size, not idealSize, sets the starting position; a value outside 600 to 1080
        // is clamped by the SeekBar to 0 or 480.
        int tamanho = this.project.getIdealSize();

        // Taken when the stored size is above midResolution, 840.
        if (tamanho > midResolution) {

            // Same 1-then-2 sequence as the tempo bar, so the listener sets outputWidth,
            // outputHeight and the text even when the final progress equals the current one.
            resolutionSeekBar.setProgress(1);
            resolutionSeekBar.setProgress(2);

            resolutionSeekBar.setProgress(tamanho - MIN_RESOLUTION);

            // A tap on the ideal size text moves the bar to idealSize.
            this.findViewById(R.id.txTamanhoIdeal).setOnClickListener(new IdealSizeClickListener());

            saveButton = this.findViewById(R.id.btSalvar);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the options for the progress layout before the export starts; both
                    // save handlers pass false, so no sound.
                    processLayout.setVisibility(View.VISIBLE);
                    saveLayout.setVisibility(View.GONE);
                    startExport(false);

                }
            });

            this.setFinishOnTouchOutside(false);

            // Non-null only when this instance replaces one whose onRetainNonConfigurationInstance
            // returned an exporter.
            this.pendingExporter = (VideoExporter) getLastNonConfigurationInstance();

        } else {

            // Taken for a stored size of 840 or less, with the same setup steps.
            resolutionSeekBar.setProgress(1);
            resolutionSeekBar.setProgress(2);

            resolutionSeekBar.setProgress(tamanho - MIN_RESOLUTION);

            this.findViewById(R.id.txTamanhoIdeal).setOnClickListener(new IdealSizeClickListener());

            saveButton = this.findViewById(R.id.btSalvar);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processLayout.setVisibility(View.VISIBLE);
                    saveLayout.setVisibility(View.GONE);
                    startExport(false);
                }
            });

            this.setFinishOnTouchOutside(false);

            this.pendingExporter = (VideoExporter) getLastNonConfigurationInstance();

        }


        //The pending exporter will be not NULL when the activity is recreated while it exports the project
        if (this.pendingExporter != null) {

            this.exporter = this.pendingExporter;

            // Points the carried exporter at this instance, since the old one has been replaced.
            this.exporter.attachActivity(this);

            //Block the activity if it's running
            if (this.exporter.isRunning()) {
                setFinishOnTouchOutside(false);
            }
        }

        // Registers the listener on a newly created ApplicationClass object, not on the
        // application instance of the running app.
        application = new ApplicationClass();
        application.setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(float current) {
                // Scales a 0 to 100 value to 0 to 25, e.g. current 80 gives 25 * 80 / 100 = 20;
                // the result is only logged.
                int progress = (int) (25 * current / 100);
                Log.e("TAG", "Image Progress = " + (int) current + " || P = " + progress);
            }
        });

        // Its only action is reloading after an ad closes, so a later onSuccess can find one
        // ready.
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called
             */
            @Override
            public void onInterstitialAdReady() {

            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function
             * @param ironSourceError - reason why Interstitial ad did not load
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            /**
             * Invoked when the Interstitial Ad Unit is opened
             */
            @Override
            public void onInterstitialAdOpened() {

            }

            /**
             * Invoked when the ad is closed and the user is about to return to the application
             */
            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
            }

            /**
             * Invoked when the Interstitial ad was shown, but did not succeed to show
             * @param ironSourceError - reason why Interstitial ad did not show
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            /**
             * Invoked when the Interstitial Ad Unit is Clicked
             */
            @Override
            public void onInterstitialAdClicked() {

            }

            /**
             * will be called right after an Interstitial is shown
             */
            @Override
            public void onInterstitialAdShowSucceeded() {

            }
        });
        // Starts loading now so an ad may be ready when onSuccess checks isInterstitialReady.
        IronSource.loadInterstitial();

        AppnextDesignedNativeAdView designedNativeAdsView = findViewById(R.id.designed_native_ads);
        // Loads a native ad into the layout's ad view; none of the callbacks take action.
        designedNativeAdsView.load("YOUR_APPNEXT_PLACEMENT_ID", new AppnextDesignedNativeAdViewCallbacks() {
            @Override
            public void onAdClicked(AppnextDesignedNativeAdData ad) {
            }

            @Override
            public void onAppnextAdsLoadedSuccessfully() {
            }

            @Override
            public void onAppnextAdsError(AppnextError error) {
            }
        });
    }

    // Hands the running exporter to the instance recreated after a configuration change.
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Non-null only while an export started here or taken over has not succeeded; a null
        // return leaves pendingExporter null in the new instance.
        return this.exporter;
    }

}

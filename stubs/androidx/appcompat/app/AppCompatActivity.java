package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity. AppCompat is served only as an AAR whose
 * androidx.core resources use android:lStar, which Debian's aapt cannot link, so here it is a
 * plain Activity and nothing more.
 */
public class AppCompatActivity extends Activity {
}

// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves. The app only
// calls members that android.app.Activity already has, so this adds none.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}

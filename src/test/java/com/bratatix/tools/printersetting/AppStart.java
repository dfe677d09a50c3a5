/*
 * Drives one whole launch and prints the settings screen rather than asserting on it, so its
 * output is meant to be read. MainActivity gets the launcher intent. If MainActivity starts an
 * activity while it is still alive, that activity is taken as the permission request and answered.
 * The activity started after that is built from its intent, and the text of each visible view in
 * it is printed.
 */
package com.bratatix.tools.printersetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratatix.tools.printersetting.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (README): launches the app under Robolectric as the launcher does, answers the
 * permission prompt as a user who allows everything, follows MainActivity to the settings screen
 * and prints what that screen shows. Run only when named: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // Null when no permission prompt was started; the isFinishing check skips answering a
        // prompt once MainActivity has already moved on.
        Intent prompt = shadow.getNextStartedActivity();
        if (prompt != null && !main.isFinishing()) {
            String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(main.getApplication()).grantPermissions(asked);
            // Left all zeros, which is PackageManager.PERMISSION_GRANTED, so every permission that
            // was asked for is reported as granted.
            int[] results = new int[asked.length];
            shadow.receiveResult(prompt, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        }
        // getNextStartedActivity consumes each entry it returns, so once the prompt has been taken
        // this yields what MainActivity started next; a null here would fail in classOf.
        Intent next = shadow.getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        System.out.println("Screen: " + screen.getTitle());
        print(screen.findViewById(android.R.id.content));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Robolectric.buildActivity needs a class, so the class is rebuilt from the intent's
            // component name; an intent without a component throws here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the text of each visible TextView and Button, in layout order. */
    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the recursion stops here for GONE
        // and INVISIBLE alike.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println((view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}

/*
 * Checks that MainActivity ends on ParamSettingActivity in every case: when the permission prompt
 * is denied, when it is granted, and when it is never shown. Also checks that the settings screen
 * reports the stored printer selection.
 */
package com.bratatix.tools.printersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bratatix.tools.printersetting.activitys.MainActivity;
import com.bratatix.tools.printersetting.activitys.ParamSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Jobs 1 and 2: the launch and the settings screen. */
public class LaunchTest extends PrinterTestBase {

    @Test
    public void deniedGrantedAndAlreadyGrantedAllOpenTheSettingsScreen() {
        // The denied round runs first. The grant in the second round stays on the shared
        // application, and that is what lets the last block find the permissions already held.
        for (boolean grant : new boolean[]{false, true}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowActivity shadow = shadowOf(main);
            Intent prompt = shadow.getNextStartedActivity();
            String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
            if (grant) shadowOf(main.getApplication()).grantPermissions(asked);
            // Both rounds report all-zero results; only the shadow application's grants differ
            // between them.
            shadow.receiveResult(prompt, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
            assertEquals(ParamSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            // Each path must leave MainActivity finishing once it has started the settings screen.
            assertTrue(main.isFinishing());
        }
        // Granted at install: no prompt, straight on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ParamSettingActivity.class.getName(), next.getComponent().getClassName());
        // Nothing else follows the settings screen, so no prompt was queued when the permissions
        // were already held.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsScreenShowsTitleAndSelectedPrinter() {
        ParamSettingActivity screen = settingsScreen();
        assertEquals("Printer Setting-1.0", screen.getTitle().toString());
        assertEquals("Printer not selected, please select a printer first", text(screen, R.id.tvPort));

        select(netPort("127.0.0.1"));
        // The new selection is checked on a newly built screen, where it shows as the port type
        // and address on a second line.
        assertEquals("Selected printer:\nNET: 127.0.0.1", text(settingsScreen(), R.id.tvPort));
    }
}

/*
 * Serves as the launch screen. It checks runtime permissions, asks for them when any are missing,
 * logs the intent that started it, then opens ParamSettingActivity and closes itself. Granted and
 * denied results lead to the same hand-off, so permissions only decide whether the prompt appears
 * first. Below API level M the check always passes, so the hand-off happens straight from
 * onCreate.
 */
package com.bratatix.tools.printersetting.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.tools.printersetting.common.UriUtils;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * This is matched in onRequestPermissionsResult so that results for other requests are
     * ignored.
     */
    private static final int RequestCode_RequestAllPermissions = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hasAllPermissions())
            onPermissionGranted();
        else
            requestAllPermissions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes the later getIntent call in handleIntent log the newest
        // intent and not the one from the first launch.
        this.setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RequestCode_RequestAllPermissions) {
            if (hasAllPermissions())
                onPermissionGranted();
            else
                onPermissionDenied();
        }
    }

    private boolean hasAllPermissions() {
        boolean accessFineLocationGranted = true;
        boolean cameraGranted = true;
        boolean writeExternalStorageGranted = true;

        // Below API level M there is no runtime check, so all three flags stay true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            accessFineLocationGranted = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            cameraGranted = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            writeExternalStorageGranted = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        // Only three of the five requested permissions are checked here. Coarse location and read
        // storage do not affect the result.
        return accessFineLocationGranted && cameraGranted && writeExternalStorageGranted;
    }

    private void requestAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for all five permissions at once. The single result comes back under
            // RequestCode_RequestAllPermissions.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    RequestCode_RequestAllPermissions);
        }
    }

    private void onPermissionGranted() {
        handleIntent();
        startActivity(new Intent(this, ParamSettingActivity.class));
        // Finishing removes this screen from the back stack, so pressing Back in the settings
        // screen does not come back here.
        finish();
    }

    private void onPermissionDenied() {
        handleIntent();
        startActivity(new Intent(this, ParamSettingActivity.class));
        finish();
    }

    /**
     * Only logs the action, MIME type and data URI. Nothing is dispatched from the intent.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Log.i(TAG, "action: " + intent.getAction() + " type: " + intent.getType()
                    + " uri:" + UriUtils.GetIntentDataUri(intent));
        }
    }

}

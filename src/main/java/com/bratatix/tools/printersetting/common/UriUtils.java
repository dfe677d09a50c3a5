package com.bratatix.tools.printersetting.common;

import android.content.Intent;
import android.net.Uri;

/**
 * Intent helpers for the launch screen.
 */
public class UriUtils {

    /**
     * A VIEW intent carries its URI as data, a SEND intent as EXTRA_STREAM, so both are looked at.
     * Null when the intent carries neither, as a plain launch does.
     */
    public static Uri GetIntentDataUri(Intent intent) {
        Uri uri = intent.getData();
        return uri != null ? uri : intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }
}

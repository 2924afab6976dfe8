package com.example.playwithme.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享: init with the showing activity, then openShare offers the text to the apps that take
 * plain text (Android's share chooser).
 */
public class UMUtils {
    private static UMUtils instance;
    private Activity activity;

    /**
     * One instance is kept and only its activity is replaced, so the activity passed to the latest
     * init is the one that shares.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            instance = new UMUtils();
        }
        instance.activity = activity;
    }

    /**
     * Null until init has run.
     */
    public static UMUtils getInstance() {
        return instance;
    }

    public void openShare(String content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser is shown even when only one app takes text/plain.
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}

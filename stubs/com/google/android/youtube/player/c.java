package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube player library's YouTubeInitializationResult, why a player could not
 * start: a() whether the user can put it right, a(activity, requestCode) the dialog that says how,
 * toString the reason.
 */
public enum c {
    SERVICE_MISSING(true),
    DEVELOPER_KEY_INVALID(false);

    private final boolean userRecoverable;

    c(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean a() {
        return userRecoverable;
    }

    public Dialog a(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).create();
    }
}

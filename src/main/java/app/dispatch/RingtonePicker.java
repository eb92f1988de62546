package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import channel.MethodResult;

/**
 * The ringtone picker CallbackRunnable kind 1 starts: requestCode ties the activity's result back to
 * it, and the picked sound's Uri goes to result as a string (null when nothing was picked).
 */
public final class RingtonePicker {
    public final int requestCode;
    public final MethodResult result;

    public RingtonePicker(int requestCode, MethodResult result) {
        this.requestCode = requestCode;
        this.result = result;
    }

    /** Returns whether the result was this picker's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null
                ? data.<Uri>getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) : null;
        result.success(uri != null ? uri.toString() : null);
        return true;
    }
}

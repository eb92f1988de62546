package com.dramevik.linco;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import channel.MethodResult;

/** Plays the Dart side of one call: records the reply the call gets. */
final class RecordingResult implements MethodResult {
    volatile boolean replied;
    Object value;
    String code;
    String message;
    boolean notImplemented;

    @Override
    public void success(Object result) {
        value = result;
        replied = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        code = errorCode;
        message = errorMessage;
        replied = true;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        replied = true;
    }

    /** Runs the main looper until the reply arrives: searches reply from the executor through it. */
    RecordingResult await() throws InterruptedException {
        for (int i = 0; i < 3000 && !replied; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!replied) {
                Thread.sleep(10);
            }
        }
        if (!replied) {
            throw new AssertionError("no reply");
        }
        return this;
    }
}

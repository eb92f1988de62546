// Stand-in for Play services' OnFailureListener (an AAR): told when a task fails.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

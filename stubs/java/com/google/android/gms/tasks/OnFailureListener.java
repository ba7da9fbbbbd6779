// Stand-in for Google Play services tasks OnFailureListener (not served by any registry here): told the exception of a failed task.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

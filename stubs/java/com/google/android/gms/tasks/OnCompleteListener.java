// Stand-in for Google Play services tasks OnCompleteListener (not served by any registry here): told when a task has finished.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

// Stand-in for Google Play services tasks OnSuccessListener (not served by any registry here): told the result of a successful task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

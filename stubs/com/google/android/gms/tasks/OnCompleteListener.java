/*
 * Stand-in for Google Play services, which cannot run here: only the members this project calls.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

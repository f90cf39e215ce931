// Stand-in for Firebase crash reporting, written for this project: a reported throwable is written
// to the Android log, so a failure stays visible there.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void report(Throwable throwable) {
        // Only logs here; the real report sends the throwable to Firebase as a non-fatal crash.
        Log.e("FirebaseCrash", "Reported", throwable);
    }
}

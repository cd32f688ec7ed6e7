// Stand-in for the Tune SDK: keeps the Android id that it is given; measured events
// are written to the log (tag "Tune").
package com.tune;

import android.util.Log;

public class Tune {

    private static final Tune instance = new Tune();
    private String androidId;

    public static Tune getInstance() {
        return instance;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void measureEvent(String eventName) {
        // Only logged; nothing is sent.
        Log.i("Tune", "measureEvent " + eventName);
    }
}

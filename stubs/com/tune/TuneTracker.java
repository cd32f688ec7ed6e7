// Stand-in for the Tune SDK's install referrer receiver: writes the received referrer
// to the log (tag "Tune").
package com.tune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TuneTracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs the referrer.
        Log.i("Tune", "referrer " + intent.getStringExtra("referrer"));
    }
}

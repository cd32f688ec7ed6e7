/*
 * Handles the install referrer broadcast. It passes the intent to TuneTracker, URL-decodes the
 * "referrer" extra into the shared Data holder and marks it received. The stored text is blanked
 * when the extra is missing or contains "utm". Finally it fires the Data callback so that a
 * waiting screen can go on.
 */
package train.digiperf.com.traintrailer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tune.TuneTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReceiver extends BroadcastReceiver {

    private static final String TAG = "InstallReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        new TuneTracker().onReceive(context, intent);

        String rawreferrer = intent.getStringExtra("referrer");
        if (rawreferrer != null && !rawreferrer.equals("")) {
            // If decoding throws, this stays empty, so the stored info becomes empty as well.
            String referrer="";
            try {
                referrer = URLDecoder.decode(rawreferrer, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Data.getInstance().setInfo(referrer);
            Data.getInstance().setStatus(true);
            // verify that referrer returned by install referrer api not contain utm key
            if (referrer.contains("utm")) {
                Data.getInstance().setInfo("");

            }
        } else {
            // The status is left unchanged in this branch, unlike the branch above.
            Data.getInstance().setInfo("");

        }
        Data.getInstance().runOnRecieve();

    }
}

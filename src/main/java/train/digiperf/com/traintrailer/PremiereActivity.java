/*
 * Splash screen that decides when to open the main game screen. It counts the stored user rows.
 * With a row, it goes on when online, or when offline with enough cached files. Otherwise it waits
 * for the referrer callback from Data or for a connectivity change reported through the static
 * listener. The received flag lets connectivity changes continue only after a row or a referrer
 * has been seen.
 */
package train.digiperf.com.traintrailer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.tune.Tune;

public class PremiereActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
InterstitialAd mInterstitialAd;
    private int SPLASH_DISPLAY_LENGTH = 5000;
/**
 * Set when a stored row exists or the referrer callback runs. It gates onNetworkConnectionChanged.
 */
boolean received=false;

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premiere);
        // The device's Android ID is handed to Tune before anything else on this screen.
        Tune.getInstance().setAndroidId(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        Log.e("TUNE_ANJDROID_ID",Tune.getInstance().getAndroidId().toString());

        //Display a loading Image
        // force the device to be oriented vertically
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        GifImageView gifImageView = (GifImageView) findViewById(R.id.GifImageView);
        gifImageView.setGifImageResource(R.drawable.loading_screen);

        // verify the free space in memory cache and
        // number of files in memory cache
        long taille = getApplicationContext().getCacheDir().getFreeSpace();
        Log.e("FROM PREMIEREACTIVITY" , "****FreeSpace" +Long.toString(taille));
        int nbfichier= getApplicationContext().getCacheDir().list().length;
        Log.e("FROM PREMIEREACTIVITY", "****" +"NOMBRE FICHIERS"+Integer.toString(nbfichier));

        // get the data fomi the data base
        int trouve;
        UtilisateurDataBase db = new UtilisateurDataBase(this);
        db.open();
        // The number of rows in the user table. It is 0 on a first launch until MainActivity
        // inserts one.
        trouve= db.getCount();
        db.close();

// minimum number of cached files, higher on pre-Lollipop devices

        int nbtest =2;
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            nbtest = 5;
        }
        // there is data
        if (trouve>0) {

            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            received = true;
        if (connMgr.getActiveNetworkInfo() !=null && connMgr.getActiveNetworkInfo().isConnected() ) {
            Intent mainIntent = new Intent(PremiereActivity.this, MainActivity.class);
            PremiereActivity.this.startActivity(mainIntent);
                PremiereActivity.this.finish();
        }
        else{
                    //first test connection  if no connection but there is files in the cache storage execute the subsequent test
                if(nbfichier>= nbtest){
                    Log.e("PREMIER*****","NB FICHIERS SUP nbtest");

                    Intent mainIntent = new Intent(PremiereActivity.this, MainActivity.class);
                    PremiereActivity.this.startActivity(mainIntent);
                    PremiereActivity.this.finish();
                }
                else {
                    Toast.makeText(getApplicationContext(),
                            "Please make sure your device is connected to the Internet", Toast.LENGTH_LONG).show();
                }


        }
        }
        else {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // With no stored row and no network, it only warns. The referrer callback or a later
        // connectivity change moves on.
        if (connMgr.getActiveNetworkInfo() == null || !connMgr.getActiveNetworkInfo().isConnected()  ) {
                Toast.makeText(getApplicationContext(),
                        "Please connect your device to internet", Toast.LENGTH_LONG).show();

    }

        }


// Registered after the checks above. This callback is what InstallReceiver fires, and MainActivity
// may later replace it.
Data.getInstance().onRecieve(new Runnable() {
    @Override
    public void run() {
        received=true;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected()) {
            Intent mainIntent = new Intent(PremiereActivity.this, MainActivity.class);
            PremiereActivity.this.startActivity(mainIntent);
            PremiereActivity.this.finish();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please make sure your device is connected to the Internet", Toast.LENGTH_LONG).show();
        }

    }
});
        // a referrer received before the splash opened runs the callback now
        if (trouve == 0 && Data.getInstance().getStatus()) {
            Data.getInstance().runOnRecieve();
        }

        }

    @Override
    protected void onResume() {
        super.onResume();

        // Register connection status listener
        setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // A change to connected opens the main screen only after a row or referrer has been seen.
        // Without that, the change is ignored.
        if (received && isConnected) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
           finish();
        }
    }

    // Register the listener notified on connectivity changes
public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
    // This writes the shared static slot, replacing any listener set before.
    ConnectivityReceiver.connectivityReceiverListener = listener;
}
}

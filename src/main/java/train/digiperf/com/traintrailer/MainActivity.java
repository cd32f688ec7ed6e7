/*
 * Hosts the game page in a WebView with an interstitial ad and analytics. onCreate fixes subid and
 * source: it reads them from the one stored user row, or from the referrer in Data, filling
 * defaults and saving a new row. It then configures the WebView and switches to cache-only loading
 * when offline with enough cached files. onStart uses source to pick the page URL and ad unit,
 * builds the ad once and loads the page. Console messages from the page trigger ads and win
 * events.
 */
package train.digiperf.com.traintrailer;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tune.Tune;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainActivity extends AppCompatActivity {

    /**
     * Page address chosen from source in onStart. It is built from jeu and the query-encoded
     * subid.
     */
    String url;
    private WebView mwebview;
    /**
     * Created in onStart. It stays null until then, and the console callback and
     * requestNewInterstitial use it.
     */
    InterstitialAd mInterstitialAd;
    String subid;
    String source;
    String jeu = "sample-game";
    String data;
    String ad2 = "YOUR_AD_UNIT_ID_2";
    String ad1 = "YOUR_AD_UNIT_ID_1";
    String ad3 = "YOUR_AD_UNIT_ID_3";
    /**
     * Ad unit chosen from ad1, ad2 or ad3 to match the page variant.
     */
    String ad;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG ="InstallReceiver" ;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // force the device to be oriented vertically
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    Log.d(TAG,Integer.toString(this.fileList().length));
    Log.d(TAG,this.fileList().toString());

//create a database
        final UtilisateurDataBase db = new UtilisateurDataBase(this);
        Log.e(TAG,"****NEW DATABADE");
        db.open();
        Log.e(TAG, "****DATABASE OPENED");
        // A subid that is not null means a row already exists. selectUser returns an Utilisateur
        // with null fields when the table is empty.
        if (db.selectUser().getSubid()!=null){ // check if the user already in the data base
            Utilisateur user = db.selectUser();
            // The row is turned back into "subid=X&source=Y" text so the getters below can parse
            // it. For example, a row ("abc","2") yields subid "abc" and source "2".
            Data.getInstance().setInfo(user.toString());
            Log.e(TAG,"****info depuis database  "+ Data.getInstance().getInfo());
            data = Data.getInstance().getInfo();
            subid   = Data.getInstance().getSubid();
            source = Data.getInstance().getSource();

            db.close();
        }
        else{ // the user not in the data base
            // get the data form "Data" instance
    Data.getInstance().onRecieve(new Runnable() {
        @Override
        public void run() {
            Data.getInstance().setStatus(true);
        }
    });

            Log.e(TAG, "****broadcast***");
            data = Data.getInstance().getInfo();
            Log.e(TAG, "data= " + data);
            subid = Data.getInstance().getSubid();
            source = Data.getInstance().getSource();

            // A referrer that has not arrived yet, or that was blanked, leaves these null or
            // empty, so the defaults below apply.
            if (subid == null || subid.equals("")) {
                subid = "organic-no-subid";
            }
            if (source == null || source.equals("")) {
                // Source "3" falls to the default branch of the switch in onStart.
                source = "3";
            }
            // The saved text is rebuilt from the final values, so it always holds both keys.
            data = "subid=" + subid + "&" + "source=" + source;
            Log.e(TAG, "****data after test=  " + data);

            Log.e(TAG, "****SUBID=  " + subid);
            Log.e(TAG, "****SOURCE=" + source);

            // create a user and insert into db
            Utilisateur user = new Utilisateur(subid,source);
            Log.e(TAG,"***user created");
            Log.e(TAG,user.getSubid());
            db.insert(user);

            Log.e(TAG,db.selectUser().toString());

            db.close();}
// initialize the webview

        mwebview = (WebView) findViewById(R.id.activity_main_webview);

        WebSettings websettings = mwebview.getSettings();
        // Script, popup windows, DOM storage and the app cache are enabled for the game page.
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportMultipleWindows(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setDomStorageEnabled(true);
        // Appcache

        websettings.setAppCacheEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        Log.e(TAG,"****PATH TO CACHE  "+ appCachePath);
        // The app cache is placed in the app's own cache directory, which is the directory whose
        // files are counted below.
        websettings.setAppCachePath(appCachePath);

        websettings.setAllowFileAccess(true);
        websettings.setAppCacheEnabled(true);
        websettings.setAllowFileAccess(true);
        websettings.setAllowContentAccess(true);
        websettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        long taille = getApplicationContext().getCacheDir().getFreeSpace();
        Log.e(TAG, "****Free space " + Long.toString(taille));
        int nbfichier= getApplicationContext().getCacheDir().list().length;
        Log.e(TAG,"****NOMBRE FICHIERS"+Integer.toString(nbfichier));
        // This is the minimum number of cached files needed to trust the cache: 2, or 5 below
        // Lollipop.
        int nbtest =2;

        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
             nbtest = 5;
            mwebview.getSettings().setBuiltInZoomControls(false);
            mwebview.getSettings().setSupportZoom(false);
        }
        Log.e("NBTEST********",Integer.toString(nbtest));
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The cache is used only when both conditions hold. For example, below Lollipop with 3
        // cached files and no network, the mode stays LOAD_DEFAULT.
        if(nbfichier>=nbtest && (connMgr.getActiveNetworkInfo() == null || !connMgr.getActiveNetworkInfo().isConnected())){
            Log.e("****","no connexion fichier> nbtest");
            websettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            Log.e(TAG,"**** LOADING FROM CACHE");
        }

        // hardware acceleration
        mwebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The view is hidden until shortly after the first page finishes loading, while a GIF
        // shows instead.
        mwebview.setVisibility(View.GONE); //initilally is gone


 //console message for ads
 mwebview.setWebChromeClient(new WebChromeClient(){
     @Override
     public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
          super.onConsoleMessage(consoleMessage);
        // A console message containing "native" asks for an ad. It shows the loaded interstitial,
        // or starts a new load so a later message can show it.
        if (consoleMessage.message().contains("native")){
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();

            }
            else {
                Log.e("*****NO ADS", "  to show");
                requestNewInterstitial();
            }
        }
        // A console message containing "TNT" counts as a win. It is logged to Firebase every time,
        // but sent to Tune only when source is "1" or "1=".
        if (consoleMessage.message().contains("TNT")) {
            Bundle win = new Bundle();
            win.putString("Win", "TNT");
            mFirebaseAnalytics.logEvent("Win_event",win);
            if (source.equals("1")|| source.equals("1=")){ // call tune for TJ only
                Log.e("*****WIN EVENT","SOURCE TJ");
                Tune.getInstance().measureEvent("Win_event");
            }
        }

            return true;
     }
 });


    }
/**
 * String.valueOf turns a null subid into the text "null" before encoding. UTF-8 is always
 * supported, so the catch only wraps an impossible case.
 */
private static String encodeQueryValue(String value) {
    try {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
    }
}
/**
 * Each call starts a fresh load. When it completes, isLoaded turns true for the next "native"
 * message.
 */
private void requestNewInterstitial() {
    AdRequest adRequest = new AdRequest.Builder().build();

    mInterstitialAd.loadAd(adRequest);

}
    @Override
    protected void onStart() {
        super.onStart();
        // This guard keeps the page and ad from being rebuilt each time the activity becomes
        // visible again.
        if (mInterstitialAd != null) { // page and ad are set up once; a return to the foreground keeps them
            return;
        }
        //Create and call AD
        Log.e(TAG,"source:   "+source);
        Log.e(TAG,"subid : "+ subid);
        Bundle params = new Bundle();

        // Source must be non-null here, because a switch on a null String throws
        // NullPointerException. "1" and "1=" pick the TJ page, "2" picks the FY page, and any
        // other value picks the TP page.
        switch (source) {
            case "1":
            case "1=":
                url = "http://" + jeu + ".example/index_tjapp.php?subid=" + encodeQueryValue(subid);
                ad = ad1;
                FirebaseAnalytics.getInstance(this).setUserProperty("SOURCE", "TJ");
                params.putString("sourceJeu", "sourceTJ");
                mFirebaseAnalytics.logEvent("test_source", params);
                break;
            case "2":
                url = "http://" + jeu + ".example/index_fyapp.php?subid=" + encodeQueryValue(subid);
                ad = ad2;
                FirebaseAnalytics.getInstance(this).setUserProperty("SOURCE", "FY");
                params.putString("sourceJeu", "sourceFY");
                mFirebaseAnalytics.logEvent("test_source", params);
                break;
            default:
                url = "http://" + jeu + ".example/index_tpapp.php?subid=" + encodeQueryValue(subid);
                ad = ad3;
                FirebaseAnalytics.getInstance(this).setUserProperty("SOURCE", "TP");
                params.putString("sourceJeu", "sourceTP");
                mFirebaseAnalytics.logEvent("test_source", params);
                break;
            }
// admob ad unit
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(ad);
        Log.e("AD*****",ad);

        // Closing an ad preloads the next one. A failed load is not retried here, only on the next
        // "native" message.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {


            }


            @Override
            public void onAdOpened() {
//firebaseanalytics
                Bundle ad = new Bundle();
                ad.putString("Ad", "interstitiel");
                mFirebaseAnalytics.logEvent("Ad_opened", ad);

            }
        });
        // The first ad is loaded before the page, so one may be ready by the time the page asks.
        requestNewInterstitial();

    // load the url in the webview
       mwebview.loadUrl(url);

        //gitview on webview
        final GifImageView gifImageView = (GifImageView) findViewById(R.id.GifImageView);
        gifImageView.setGifImageResource(R.drawable.loadinganimation);
        gifImageView.setVisibility(View.VISIBLE);
        gifImageView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

     // webviewclient
   mwebview.setWebViewClient(new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The swap waits 5000 ms after every finished page. The WebView set to GONE in
                // onCreate becomes visible here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        gifImageView.setVisibility(View.GONE);
                        mwebview.setVisibility(View.VISIBLE);

                    }
                }, 5000);
                // This logs how many files the cache directory holds after the load, to compare
                // with the count taken in onCreate.
                int nbfichier= MainActivity.this.getApplicationContext().getCacheDir().list().length;
                Log.e(MainActivity.TAG,"****NOMBRE FICHIERS AFTER LOADING"+Integer.toString(nbfichier));
            }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
             super.onPageStarted(view, url, favicon);
         }

         @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
         @Override
         public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
         }


     });

        // A wide viewport is enabled, then disabled again below Lollipop.
        mwebview.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
        mwebview.getSettings().setUseWideViewPort(false);
    }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. The activity closes only when there is no earlier
        // page.
        if(mwebview.canGoBack()) {
            mwebview.goBack();
        } else {
            // Let the system handle the back button
            super.onBackPressed();
        }
    }

}

/*
 * Robolectric tests that launch MainActivity with a referrer already placed in the Data singleton,
 * then check the stored user table, the WebView's URL, visibility and cache mode, and the lines
 * logged under the analytics, ads and Tune tags. Each test starts with the user database deleted
 * and the log cleared. Tests that launch twice call setUp again in between, so the first launch's
 * stored user or log lines don't decide the second result. Page-to-app messages are simulated by
 * feeding console messages through the WebView's chrome client.
 */
package train.digiperf.com.traintrailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

// the user record, the game page, ads, win and back
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this, a user stored by an earlier launch would be read back and the referrer
        // passed to launch would be ignored.
        app.deleteDatabase("utilisateur.db");
        ShadowLog.clear();
    }

    /**
     * The referrer must be in Data before the activity is built, since setup() runs create, start
     * and resume and the page URL and ad unit are already chosen when it returns.
     */
    private static MainActivity launch(String referrer) {
        Data.getInstance().setInfo(referrer);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static WebView webView(MainActivity main) {
        return (WebView) main.findViewById(R.id.activity_main_webview);
    }

    /**
     * The page signals the app through console messages such as "show native ad" or "TNT", so
     * calling onConsoleMessage directly stands for the page sending one.
     */
    private static void console(MainActivity main, String message) {
        shadowOf(webView(main)).getWebChromeClient()
                .onConsoleMessage(new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
    }

    /**
     * Matches by substring, so "SOURCE=TJ" is found inside a longer user-property line.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens its own connection and so reads what the activity wrote, not any state held by the
     * activity.
     */
    private Utilisateur storedUser() {
        UtilisateurDataBase db = new UtilisateurDataBase(app);
        db.open();
        Utilisateur user = db.selectUser();
        db.close();
        return user;
    }

    @Test
    public void firstRunStoresReferrerUserLaterRunsReadItBack() {
        launch("id=abc&source=2");
        assertEquals("subid=abc&source=2", storedUser().toString());

        // A second launch with another referrer neither overwrites the row nor uses its own
        // referrer: it gets subid abc and source 2 back from the first run.
        MainActivity later = launch("id=xyz&source=1");
        assertEquals("abc", later.subid);
        assertEquals("2", later.source);
    }

    @Test
    public void firstRunWithoutReferrerStoresDefaults() {
        launch("");
        assertEquals("subid=organic-no-subid&source=3", storedUser().toString());
    }

    @Test
    public void sourcePicksGamePageAndAdUnit() {
        // Each row is source, page suffix, analytics SOURCE value, ad unit suffix; source 7,
        // neither 1 nor 2, lands on tp, TP and unit 3.
        String[][] cases = {{"1", "tj", "TJ", "1"}, {"2", "fy", "FY", "2"}, {"7", "tp", "TP", "3"}};
        for (String[] c : cases) {
            setUp();
            MainActivity main = launch("id=a b/c&source=" + c[0]);
            // The subid is form-encoded into the query: "a b/c" becomes "a+b%2Fc".
            assertEquals("http://sample-game.example/index_" + c[1] + "app.php?subid=a+b%2Fc",
                    shadowOf(webView(main)).getLastLoadedUrl());
            assertTrue(logged("FirebaseAnalytics", "SOURCE=" + c[2]));
            assertTrue(logged("FirebaseAnalytics", "test_source"));
            // The ad load is posted to the main looper; this line shows it has already run by the
            // time setup returns.
            assertTrue(logged("Ads", "blank ad loaded for YOUR_AD_UNIT_ID_" + c[3]));
        }
    }

    @Test
    public void loadingGifShowsUntilFiveSecondsAfterPageFinished() {
        MainActivity main = launch("id=abc&source=1");
        WebView web = webView(main);
        View gif = main.findViewById(R.id.GifImageView);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // Calling onPageFinished by hand stands for the page load ending; the swap is then timed
        // from this call.
        shadowOf(web).getWebViewClient().onPageFinished(web, main.url);
        // At 4999 ms the WebView is still hidden, and one more millisecond, exactly five seconds,
        // hides the GIF and shows the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(View.GONE, web.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, gif.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void enoughCachedFilesLoadFromCacheOnlyWhenOffline() throws Exception {
        ConnectivityManager connectivity = SplashTest.connectivity(app);
        // Kept so the test can go back online at the end.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        SplashTest.goOffline(app);
        // Offline with no cached files the default mode stays; two files in the cache directory
        // switch it to cache-only, and being online again restores the default.
        assertEquals(WebSettings.LOAD_DEFAULT, webView(launch("")).getSettings().getCacheMode());
        SplashTest.cacheFiles(app, 2);
        assertEquals(WebSettings.LOAD_CACHE_ONLY, webView(launch("")).getSettings().getCacheMode());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertEquals(WebSettings.LOAD_DEFAULT, webView(launch("")).getSettings().getCacheMode());
    }

    @Test
    public void returningToForegroundKeepsPageAndAd() {
        Data.getInstance().setInfo("id=abc&source=1");
        // Built by hand rather than through launch because the controller is needed to drive the
        // lifecycle afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        InterstitialAd ad = main.mInterstitialAd;
        shadowOf(webView(main)).getWebViewClient().onPageFinished(webView(main), main.url);
        // The GIF is already hidden here, so the check after the pause-to-resume cycle proves the
        // cycle doesn't show it again or replace the ad object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop().restart().start().resume();
        assertSame(ad, main.mInterstitialAd);
        assertEquals(View.GONE, main.findViewById(R.id.GifImageView).getVisibility());
    }

    @Test
    public void nativeMessageShowsLoadedInterstitialThenAsksForNext() {
        MainActivity main = launch("id=abc&source=2");
        assertTrue(main.mInterstitialAd.isLoaded());
        // show() opens and closes the ad at once, clearing its loaded flag; the reload asked for
        // on close is only posted, so the ad counts as loaded again only after the looper idles.
        console(main, "show native ad");
        assertTrue(logged("FirebaseAnalytics", "Ad_opened"));
        assertFalse(main.mInterstitialAd.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mInterstitialAd.isLoaded());
    }

    @Test
    public void winLogsEventAndReachesTuneForSourceOneOnly() {
        console(launch("id=abc&source=1"), "TNT");
        assertTrue(logged("FirebaseAnalytics", "Win_event"));
        assertTrue(logged("Tune", "measureEvent Win_event"));

        // Clears the log so that the source 1 run's Tune line can't make the source 2 check pass
        // or fail.
        setUp();
        console(launch("id=abc&source=2"), "TNT");
        assertTrue(logged("FirebaseAnalytics", "Win_event"));
        assertFalse(logged("Tune", "measureEvent"));
    }

    @Test
    public void backGoesThroughWebHistoryThenLeaves() {
        MainActivity main = launch("");
        // With history, back calls goBack once and the activity stays open; without history, back
        // finishes it.
        shadowOf(webView(main)).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(webView(main)).getGoBackInvocations());
        assertFalse(main.isFinishing());

        shadowOf(webView(main)).setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

/*
 * Robolectric tests of PremiereActivity, the app's launcher screen, which either opens
 * MainActivity and finishes, shows a toast asking for a connection, or waits. Its inputs are a
 * stored user, the network state, the number of files in the cache directory, install-referrer
 * broadcasts decoded into the Data singleton, and connectivity broadcasts. Each test fixes the
 * Android id and resets Data's info and status first. The static helpers for the database, the
 * cache directory and the network are also used by MainActivityTest.
 */
package train.digiperf.com.traintrailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

// the splash, the install referrer and the network coming back
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Exact toast text checked both for a stored user offline with too few cached files and for an
     * unusable referrer offline.
     */
    static final String CHECK_CONNECTION = "Please make sure your device is connected to the Internet";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Gives the device a fixed Android id so that reads of it return a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // Data is a singleton that outlives a single test, so a referrer or status left by one
        // test would otherwise open MainActivity in the next.
        Data.getInstance().setInfo(null);
        Data.getInstance().setStatus(false);
    }

    /**
     * A stored row is what the splash treats as a returning user; the values abc and 1 are the
     * ones later read back.
     */
    static void storeUser(Context context) {
        UtilisateurDataBase db = new UtilisateurDataBase(context);
        db.open();
        db.insert(new Utilisateur("abc", "1"));
        db.close();
    }

    /**
     * Creates empty files cached0, cached1 and so on; only their count matters: two are enough
     * offline, one is not.
     */
    static void cacheFiles(Context context, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            new File(context.getCacheDir(), "cached" + i).createNewFile();
        }
    }

    static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A null active network is how the tests make the device read as offline.
     */
    static void goOffline(Context context) {
        shadowOf(connectivity(context)).setActiveNetworkInfo(null);
    }

    /**
     * Checks first that the manifest's launcher intent points at PremiereActivity, then starts the
     * activity with that intent.
     */
    private PremiereActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PremiereActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PremiereActivity.class, launcher).setup().get();
    }

    private static void assertOpensMain(PremiereActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * The referrer arrives URL-encoded, as in a real install broadcast; idling the main looper
     * lets the registered receivers run before the asserts.
     */
    private void sendReferrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedUserOpensMainWhenOnlineOrCached() throws Exception {
        storeUser(app);
        assertOpensMain(launch());

        goOffline(app);
        cacheFiles(app, 2);
        assertOpensMain(launch());
    }

    @Test
    public void storedUserOfflineWithoutCacheAsksForConnection() throws Exception {
        storeUser(app);
        goOffline(app);
        // One cached file is below the threshold, so the splash shows the toast and starts
        // nothing.
        cacheFiles(app, 1);
        PremiereActivity splash = launch();
        assertEquals(CHECK_CONNECTION, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noStoredUserWaitsForReferrer() {
        PremiereActivity splash = launch();
        // With no stored user and no referrer, the splash online neither toasts nor moves on;
        // offline it shows a differently worded toast.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        goOffline(app);
        launch();
        assertEquals("Please connect your device to internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installReferrerIsDecodedAndOpensMain() {
        PremiereActivity splash = launch();
        // Decoded once, "id%3Dab%2Bc%26source%3D2" gives id=ab+c&source=2, and the plus stays
        // literal in the subid rather than becoming a space.
        sendReferrer("id%3Dab%2Bc%26source%3D2");
        assertEquals("ab+c", Data.getInstance().getSubid());
        assertEquals("2", Data.getInstance().getSource());
        assertTrue(Data.getInstance().getStatus());
        assertOpensMain(splash);
    }

    @Test
    public void referrerBeforeAnySplashIsKeptAndOpensMainAtLaunch() {
        Data.getInstance().onRecieve(null);
        // The referrer is handled before any splash exists; Data keeps the subid and status, so a
        // later launch opens main straight away.
        sendReferrer("id%3Dabc%26source%3D2");
        assertEquals("abc", Data.getInstance().getSubid());
        assertOpensMain(launch());
    }

    @Test
    public void utmReferrerLeavesInfoEmptyAndOfflineAsksForConnection() {
        goOffline(app);
        PremiereActivity splash = launch();
        // A utm-only referrer has no id or source keys, so info stays empty and, being offline,
        // the splash asks for a connection.
        sendReferrer("utm_source%3Dgoogle-play%26utm_medium%3Dorganic");
        assertEquals("", Data.getInstance().getInfo());
        assertEquals(CHECK_CONNECTION, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void networkBackOpensMainOnceUserOrReferrerSeen() {
        PremiereActivity waiting = launch();
        // A connectivity broadcast while nothing is stored and no referrer has arrived opens
        // nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(waiting).getNextStartedActivity());

        NetworkInfo online = connectivity(app).getActiveNetworkInfo();
        storeUser(app);
        goOffline(app);
        // Offline with a stored user but no cache files, the splash waits; restoring the network
        // and broadcasting the change then opens main.
        PremiereActivity splash = launch();
        shadowOf(connectivity(app)).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensMain(splash);
    }
}

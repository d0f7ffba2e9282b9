package com.talverel.dev.cng.pump;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.PlacesServer;
import standin.PricePageServer;

/** The host's part for the tests and the start: stand-in servers, device state, waiting. */
public final class TestSupport {

    static PlacesServer places_server;
    static PricePageServer price_server;

    /** Starts the stand-in servers once and points the app's settings at them. */
    public static void useStandInServers() {
        if (places_server == null) {
            places_server = PlacesServer.start(new File("stubs/data/places.json"));
            price_server = PricePageServer.start(new File("stubs/data/prices.csv"));
        }
        AppHelper.places_base_url = places_server.baseUrl();
        AppHelper.petrol_base_url = price_server.petrolBaseUrl();
        AppHelper.diesel_base_url = price_server.dieselBaseUrl();
        setOnline(true);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the device a GPS fix and the permissions the screens ask for. */
    public static void setLocation(double latitude, double longitude) {
        shadowOf((android.app.Application) context()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CALL_PHONE);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Sets the device's WIFI and MOBILE networks connected (WIFI active) or all disconnected. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", online);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(manager).setActiveNetworkInfo(online ? wifi : null);
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // advances the clock a frame, so layout passes run too
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    public static void waitGone(View view) throws InterruptedException {
        waitFor(() -> view.getVisibility() == View.GONE);
    }

    /** Taps the list's row at the given child index with a down and up touch. */
    public static void tapRow(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks a view and, when Dexter opens its permission activity, runs that activity. */
    public static void clickThroughDexter(Activity activity, View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity.getApplication()).peekNextStartedActivity();
        if (next != null && DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(activity.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(DexterActivity.class, next).setup();
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Creates the activity that the given one started last. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started: " + next,
                next != null && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }
}

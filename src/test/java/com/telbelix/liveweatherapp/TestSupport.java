/*
 * Shared plumbing for the screen tests. startServer routes the app's HTTP to the replacement
 * server once per JVM, and mainWith stores zips before starting MainActivity. waitFor and settle
 * pump the main looper so posted answers are delivered. pull and text act and read through the
 * views the way a user would, and city finds a listed city by zip.
 */
package com.telbelix.liveweatherapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ServiceStubServer;

/** Starts the replacement server, points the app's HTTP at it, and waits for answers. */
final class TestSupport {

    private TestSupport() {
    }

    static void startServer() throws IOException {
        // The proxy property doubles as a started flag. The first caller in the JVM starts the
        // server and later test classes reuse it; a proxy set from outside also skips the start.
        if (System.getProperty("http.proxyPort") == null) {
            // Port 0 takes a free port, and the one actually bound is read back from the server's
            // address.
            int port = ServiceStubServer.start(0, Path.of("stubs/server/places.csv")).getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    /** Runs the main looper until done holds; answers observed on it arrive only that way. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 seconds; between checks it sleeps 20 ms, then runs every task due on
        // the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for that long, for answers that may or may not come. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Waits on time alone, so it ends once millis has passed, but times out when millis
        // exceeds 15000.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** MainActivity started as the launcher starts it, with these zips stored, its rows loaded. */
    static MainActivity mainWith(String... zips) throws InterruptedException {
        WeatherDbHelper database = new WeatherDbHelper(RuntimeEnvironment.getApplication());
        for (String zip : zips) {
            database.insertZip(zip);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counts only the zips passed here; zips stored earlier can make the list longer or land
        // later.
        waitFor(() -> MainActivity.getWeatherList(main).size() == zips.length);
        return main;
    }

    static City city(MainActivity main, String zip) {
        for (City city : MainActivity.getWeatherList(main)) {
            if (city.getZip().equals(zip)) {
                return city;
            }
        }
        // Null when no listed city has that zip, which the delete test checks for.
        return null;
    }

    /** The user's pull: SwipeRefreshLayout calls the listener the activity gave it. */
    static void pull(MainActivity main) throws ReflectiveOperationException {
        // Depends on the support library's private field name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefresh))).onRefresh();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

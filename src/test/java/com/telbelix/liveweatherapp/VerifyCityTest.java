/*
 * Robolectric tests of verifyCityActivity against the replacement server: a zip the server knows
 * opens MainActivity with it, while an unknown or empty zip starts nothing. The helper starts the
 * screen with the units and listData extras, presses verify, and pumps the looper until the status
 * text equals the expected string resource. Only then does it look at what was started.
 */
package com.telbelix.liveweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerifyCityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** Types the zip, presses verify and waits for the message; what it started, if anything. */
    private static Intent verify(String zip, int message) throws Exception {
        Intent intent = new Intent().putExtra("units", true).putParcelableArrayListExtra("listData", new ArrayList<City>());
        verifyCityActivity verify = Robolectric.buildActivity(verifyCityActivity.class, intent).setup().get();
        ((TextView) verify.findViewById(R.id.zipCodeInput)).setText(zip);
        verify.findViewById(R.id.verifyCityButton).performClick();
        String expected = verify.getString(message);
        TestSupport.waitFor(() -> TestSupport.text(verify.getWindow().getDecorView(), R.id.statusText).equals(expected));
        return shadowOf(verify).getNextStartedActivity();
    }

    @Test
    public void knownZipOpensMainWhichStoresItOnce() throws Exception {
        Intent toMain = verify("85365", R.string.zip_valid);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("85365", toMain.getStringExtra("zipCode"));
        // Main is started twice from the same intent, yet the table must hold 85365 only once.
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(Arrays.asList("85365"), new WeatherDbHelper(RuntimeEnvironment.getApplication()).getAllZips());
        TestSupport.waitFor(() -> MainActivity.getWeatherList(main).size() == 1);
        assertEquals("Yuma", MainActivity.getWeatherList(main).get(0).getCityName());
    }

    @Test
    public void unknownOrEmptyZipIsInvalidAndStartsNothing() throws Exception {
        assertNull(verify("00000", R.string.zip_invalid));
        // An empty zip must give the same invalid message as one the server does not know.
        assertNull(verify("", R.string.zip_invalid));
    }
}

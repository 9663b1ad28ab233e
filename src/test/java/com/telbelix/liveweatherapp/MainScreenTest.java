/*
 * Robolectric tests of MainActivity against the replacement server. They cover rows per stored
 * zip, the verify screen when nothing is stored, pull to refresh, the unit toggle, delete by long
 * press, clear and reset from the menu, the Up round trip through the verify screen, and answers
 * that cannot be used. Each test stores zips, starts the activity through TestSupport.mainWith,
 * and reads the result back from the adapter, MainActivity.getWeatherList and the database.
 */
package com.telbelix.liveweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * A new helper on the test application, opening the same database the activity reads its zips
     * from.
     */
    private static WeatherDbHelper database() {
        return new WeatherDbHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsOneRowPerStoredZip() throws Exception {
        MainActivity main = TestSupport.mainWith("48197", "85365");
        // The unit button reads °F while Fahrenheit is in use, which is the state on a fresh
        // start.
        assertEquals("°F", TestSupport.text(main.findViewById(R.id.content), R.id.tempButton));
        ListView list = main.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows may come in either order, so each row is identified by its zip before its name,
            // temperature text and glyph are checked.
            boolean yuma = TestSupport.text(row, R.id.vv_zipCode).equals("85365");
            assertEquals(yuma ? "Yuma" : "Ypsilanti", TestSupport.text(row, R.id.vv_cityName));
            assertEquals(yuma ? "88°F" : "41°F", TestSupport.text(row, R.id.vv_temperature));
            assertEquals(yuma ? "J" : "A", TestSupport.text(row, R.id.lv_weatherCondition));
        }
    }

    @Test
    public void withoutZipsOpensVerifyScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no zip stored, the activity starts verifyCityActivity at once and nothing else, so
        // the second poll must come back empty.
        assertEquals(verifyCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pullRebuildsListFromEveryStoredZip() throws Exception {
        MainActivity main = TestSupport.mainWith("48197");
        // The zip is stored behind the activity's back; only a pull, which reads every stored zip
        // again, brings it into the list.
        database().insertZip("10001");
        TestSupport.pull(main);
        TestSupport.waitFor(() -> MainActivity.getWeatherList(main).size() == 2);
        assertEquals("New York", TestSupport.city(main, "10001").getCityName());
        assertEquals("Ypsilanti", TestSupport.city(main, "48197").getCityName());

        // A second pull while the first one's answers are still on their way lists each zip once.
        TestSupport.pull(main);
        TestSupport.pull(main);
        // There is no condition to wait for, so the looper just runs for a second to let both
        // pulls' answers land before counting.
        TestSupport.settle(1000);
        assertEquals(2, MainActivity.getWeatherList(main).size());
    }

    @Test
    public void recycledRowDropsTheGlyphOfAnUnlistedCondition() throws Exception {
        MainActivity main = TestSupport.mainWith("85365");
        // A Mist condition for zip 11111, fed in straight as JSON without the server.
        main.addWeatherEntry(JsonParser.parseString("{\"name\":\"Foggy\",\"weather\":[{\"main\":\"Mist\"}],"
                + "\"main\":{\"temp\":50,\"temp_min\":45,\"temp_max\":55}}").getAsJsonObject(), "11111");
        ListView list = main.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("J", TestSupport.text(row, R.id.lv_weatherCondition));
        // Row 1 reuses row 0's view, which showed J. The Mist row must clear the glyph to empty
        // text rather than keep the old one.
        assertEquals("", TestSupport.text(list.getAdapter().getView(1, row, list), R.id.lv_weatherCondition));
    }

    @Test
    public void unitButtonConvertsEachTemperatureOnce() throws Exception {
        MainActivity main = TestSupport.mainWith("48197");
        View content = main.findViewById(R.id.content);
        content.findViewById(R.id.tempButton).performClick();
        assertEquals("°C", TestSupport.text(content, R.id.tempButton));
        ListView list = main.findViewById(R.id.listView);
        // The stored values are converted too, to two places. For example, 41.5°F gives (41.5 -
        // 32) * 5 / 9 = 5.277…, stored as 5.28 and shown as 5°C.
        assertEquals("5°C", TestSupport.text(list.getAdapter().getView(0, null, list), R.id.vv_temperature));
        City city = TestSupport.city(main, "48197");
        assertEquals(5.28, city.getTemperature(), 0);
        assertEquals(8.28, city.getMaxTemperature(), 0);
        assertEquals(1.78, city.getMinTemperature(), 0);

        // A pull while in Celsius must fetch Celsius again rather than convert the fetched values
        // a second time, so the temperature stays 5.28.
        TestSupport.pull(main);
        TestSupport.waitFor(() -> MainActivity.getWeatherList(main).size() == 1);
        assertEquals(5.28, TestSupport.city(main, "48197").getTemperature(), 0);

        content.findViewById(R.id.tempButton).performClick();
        assertEquals("°F", TestSupport.text(content, R.id.tempButton));
        city = TestSupport.city(main, "48197");
        // Converting back from the rounded Celsius gives 5.28 * 9 / 5 + 32 = 41.504, hence the
        // 0.011 tolerance instead of an exact match.
        assertEquals(41.5, city.getTemperature(), 0.011);
        assertEquals(46.9, city.getMaxTemperature(), 0.011);
        assertEquals(35.2, city.getMinTemperature(), 0.011);
    }

    @Test
    public void longPressDeletesOnlyOnDelete() throws Exception {
        MainActivity main = TestSupport.mainWith("48197", "85365");
        ListView list = main.findViewById(R.id.listView);
        int position = MainActivity.getWeatherList(main).indexOf(TestSupport.city(main, "48197"));
        // Calls the long-click listener directly with the row's index, found by zip because the
        // row order is not fixed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Ypsilanti", TestSupport.text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        // The negative button keeps the city: once the looper has run, both the list and the table
        // still hold two entries.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MainActivity.getWeatherList(main).size());
        assertEquals(2, database().getCount());

        // Same row again, now confirmed with the positive button: the city leaves the adapter, the
        // weather list and the table.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertNull(TestSupport.city(main, "48197"));
        assertEquals(Arrays.asList("85365"), database().getAllZips());
    }

    @Test
    public void clearEmptiesListAndDatabase() throws Exception {
        MainActivity main = TestSupport.mainWith("48197");
        // Clear empties both the list and the table. The earlier test, run on a fresh activity,
        // then shows that no stored zip leads to the verify screen.
        shadowOf(main).clickMenuItem(R.id.action_clear);
        assertEquals(0, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(0, database().getCount());
        withoutZipsOpensVerifyScreen();
    }

    @Test
    public void resetRestoresDefaultZipsInFahrenheit() throws Exception {
        MainActivity main = TestSupport.mainWith("10001");
        View content = main.findViewById(R.id.content);
        // Switching to Celsius first gives reset a unit to undo. Afterwards the button reads °F,
        // and the three defaults are the only zips stored, with 10001 gone.
        content.findViewById(R.id.tempButton).performClick();
        shadowOf(main).clickMenuItem(R.id.action_reset);
        assertEquals("°F", TestSupport.text(content, R.id.tempButton));
        assertEquals(new HashSet<>(Arrays.asList("48197", "85365", "99703")), new HashSet<>(database().getAllZips()));
        TestSupport.waitFor(() -> MainActivity.getWeatherList(main).size() == 3);
        // An exact 41.5 shows the reloaded values were fetched in Fahrenheit, not converted back
        // from Celsius.
        assertEquals(41.5, TestSupport.city(main, "48197").getTemperature(), 0);
    }

    @Test
    public void verifyButtonAndItsUpKeepUnitAndList() throws Exception {
        MainActivity main = TestSupport.mainWith("48197");
        main.findViewById(R.id.content).findViewById(R.id.tempButton).performClick();
        main.findViewById(R.id.content).findViewById(R.id.verifyButton).performClick();
        Intent toVerify = shadowOf(main).getNextStartedActivity();
        // units false carries the Celsius choice to the verify screen, and the one city goes along
        // in listData.
        assertFalse(toVerify.getBooleanExtra("units", true));
        assertEquals(1, toVerify.getParcelableArrayListExtra("listData").size());

        verifyCityActivity verify = Robolectric.buildActivity(verifyCityActivity.class, toVerify).setup().get();
        shadowOf(verify).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(verify).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(back.getBooleanExtra("units", true));
        assertEquals(1, back.getParcelableArrayListExtra("listData").size());

        // Starting main from the Up intent restores Celsius and, once fetched, 5.28 for 48197, so
        // the unit survives both hops.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("°C", TestSupport.text(again.findViewById(R.id.content), R.id.tempButton));
        TestSupport.waitFor(() -> MainActivity.getWeatherList(again).size() == 1);
        assertEquals(5.28, TestSupport.city(again, "48197").getTemperature(), 0);
    }

    @Test
    public void unreadableOrErrorAnswerLeavesListAsItWas() throws Exception {
        // 00000 is stored but unknown to the server, and mainWith waits only for the one zip it
        // was given. The settle lets the error answer arrive, and it must add no row. JSON without
        // weather and main must add none either.
        database().insertZip("00000");
        MainActivity main = TestSupport.mainWith("48197");
        TestSupport.settle(1000);
        main.addWeatherEntry(JsonParser.parseString("{\"name\":\"Nowhere\"}").getAsJsonObject(), "11111");
        assertEquals(1, MainActivity.getWeatherList(main).size());
        assertEquals("Ypsilanti", MainActivity.getWeatherList(main).get(0).getCityName());
    }
}

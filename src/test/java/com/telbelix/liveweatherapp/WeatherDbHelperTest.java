/*
 * Robolectric tests of WeatherDbHelper's zip table. Defaults go in only when the table is empty,
 * containsZip ignores case while deleteZip matches case exactly, and resetTable removes every row.
 */
package com.telbelix.liveweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDbHelperTest {

    private final WeatherDbHelper database = new WeatherDbHelper(RuntimeEnvironment.getApplication());

    @Test
    public void defaultZipsInsertedOnlyIntoAnEmptyTable() {
        database.insertDefaultZips();
        // The second call finds rows and adds nothing, so each default appears once, in this
        // order.
        database.insertDefaultZips();
        assertEquals(Arrays.asList("48197", "85365", "99703"), database.getAllZips());
    }

    @Test
    public void containsIgnoresCaseDeleteMatchesAndResetEmpties() {
        database.insertZip("k1a0b1");
        assertTrue(database.containsZip("K1A0B1"));
        assertFalse(database.containsZip("10001"));
        database.deleteZip("K1A0B1");
        assertEquals(1, database.getCount());
        database.deleteZip("k1a0b1");
        assertFalse(database.containsZip("k1a0b1"));
        database.insertDefaultZips();
        database.resetTable();
        assertEquals(0, database.getCount());
    }
}

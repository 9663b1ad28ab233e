package com.telbelix.liveweatherapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void listsOneRowPerStoredZip() throws Exception {
        MainActivity main = TestSupport.mainWith("48197", "85365");
        ListView list = main.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(TestSupport.text(row, R.id.vv_zipCode) + " " + TestSupport.text(row, R.id.vv_cityName) + " " + TestSupport.text(row, R.id.vv_temperature) + " " + TestSupport.text(row, R.id.lv_weatherCondition));
        }
    }
}

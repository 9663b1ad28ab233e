/*
 * Robolectric tests of the detail screen and of City's Parcel round trip, run against the
 * replacement server that is started once for the class. The main test taps a list row and starts
 * DetailedViewActivity from the intent that tap produced. It then checks that the pager and its
 * CirclePageIndicator start on the tapped page and show that city's fields, that the indicator
 * follows a page change, and what the Up intent carries back to MainActivity.
 */
package com.telbelix.liveweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.telbelix.liveweatherapp.ViewPagerIndicator.CirclePageIndicator;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Reads the indicator's private currentPage by reflection, so renaming that field breaks these
     * tests at run time rather than at compile time.
     */
    private static int markedPage(CirclePageIndicator indicator) throws ReflectiveOperationException {
        Field page = CirclePageIndicator.class.getDeclaredField("currentPage");
        page.setAccessible(true);
        return page.getInt(indicator);
    }

    @Test
    public void tappedRowOpensItsPageAndUpReturnsListAndUnit() throws Exception {
        MainActivity main = TestSupport.mainWith("48197", "85365", "99703");
        ListView list = main.findViewById(R.id.listView);
        // Row 1 is clicked as both position and id; the intent it starts must carry position 1 and
        // is passed unchanged to the detail screen.
        list.performItemClick(null, 1, 1);
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(1, toDetail.getIntExtra("position", -1));

        DetailedViewActivity detail = Robolectric.buildActivity(DetailedViewActivity.class, toDetail).setup().get();
        ViewPager pager = detail.findViewById(R.id.vv_vpContainer);
        CirclePageIndicator indicator = detail.findViewById(R.id.vv_vpiCIndicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, markedPage(indicator));
        City city = MainActivity.getWeatherList(main).get(1);
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(city.getCityName(), TestSupport.text(page, R.id.cityName));
        assertEquals(city.getWeatherPicture(), TestSupport.text(page, R.id.weatherCondition));
        // Accepts any glyph among these letters rather than the one for this city's condition.
        assertTrue("ACJGHI".contains(TestSupport.text(page, R.id.weatherPicture)));
        assertEquals(city.getTemperature() + "°F", TestSupport.text(page, R.id.currentTemp));
        assertEquals("\nHigh: " + city.getMaxTemperature() + "°F\nLow: " + city.getMinTemperature() + "°F", TestSupport.text(page, R.id.highLowTemp));
        assertTrue(TestSupport.text(page, R.id.threeDayForecast).contains("°F"));

        // setCurrentItem reports the selection to listeners at once, so the indicator's mark is
        // already 2 without running the looper.
        pager.setCurrentItem(2);
        assertEquals(2, markedPage(indicator));
        View next = (View) pager.getAdapter().instantiateItem(pager, 2);
        assertEquals(MainActivity.getWeatherList(main).get(2).getCityName(), TestSupport.text(next, R.id.cityName));

        shadowOf(detail).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Up must send units true, the Fahrenheit state a fresh start is in, and all three cities
        // back in listData.
        assertTrue(back.getBooleanExtra("units", false));
        assertEquals(3, back.getParcelableArrayListExtra("listData").size());
    }

    @Test
    public void cityCrossesScreensIntact() {
        Parcel parcel = Parcel.obtain();
        // The assertion reads the getters in the constructor's argument order: name, temperature,
        // zip, state, condition, min, max. A field written or read out of place shows up as a
        // mismatch in this string.
        new City("Yuma", 88.3, "85365", "AZ", "Clear", 74.1, 95.0).writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what was just written.
        parcel.setDataPosition(0);
        City city = City.CREATOR.createFromParcel(parcel);
        assertEquals("Yuma 88.3 85365 AZ Clear 74.1 95.0", city.getCityName() + " " + city.getTemperature() + " " + city.getZip() + " "
                + city.getState() + " " + city.getWeatherPicture() + " " + city.getMinTemperature() + " " + city.getMaxTemperature());
    }
}

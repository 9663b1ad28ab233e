/*
 * Shows one swipeable page per city with its name, condition, current, high and low temperatures
 * and a three-day strip, starting at the city the caller picked. onCreate reads the unit flag, the
 * city list and the start index from the launching intent, then attaches DetailPagerAdapter and a
 * CirclePageIndicator to the pager. The adapter reads the activity's weatherList and unitSymbol
 * each time it builds a page. The Up button starts MainActivity with the same list and unit flag.
 */
package com.telbelix.liveweatherapp

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telbelix.liveweatherapp.ViewPagerIndicator.CirclePageIndicator
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DetailedViewActivity : AppCompatActivity() {

    /**
     * Index of the page to open first, taken from the intent's "position" extra; with 5 cities and
     * position 2 the pager opens on the third city.
     */
    private var position = 0
    private var viewPager: ViewPager? = null
    private var typeface: Typeface = Typeface.DEFAULT
    /**
     * Either "F" or "C", chosen in onCreate from useFahrenheit and appended after every degree
     * sign on a page.
     */
    private var unitSymbol: String = ""
    private var useFahrenheit = false
    private var weatherList: ArrayList<City>? = null

    /**
     * Builds one page per city in weatherList by inflating content_detailedview into the pager's
     * container. The inflated layout itself is returned as the page key, which is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    inner class DetailPagerAdapter(private val context: Context) : PagerAdapter() {
        override fun getCount(): Int {
            return weatherList!!.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.content_detailedview, collection, false) as ViewGroup
            val cityName: TextView = layout.findViewById(R.id.cityName) as TextView
            val weatherCondition: TextView = layout.findViewById(R.id.weatherCondition) as TextView
            val weatherPicture: TextView = layout.findViewById(R.id.weatherPicture) as TextView
            val currentTemp: TextView = layout.findViewById(R.id.currentTemp) as TextView
            val highLowTemp: TextView = layout.findViewById(R.id.highLowTemp) as TextView
            val threeDayForecast: TextView = layout.findViewById(R.id.threeDayForecast) as TextView

            val today = Calendar.getInstance()

            // The labels are today and the next two days, e.g. on a Monday "Mon", "Tue", "Wed".
            val dayToday: Date = today.time

            today.add(Calendar.DAY_OF_YEAR, 1) // increase one day in the current date

            val dayTomorrow: Date = today.time

            today.add(Calendar.DAY_OF_YEAR, 1)
            val dayAfterTomorrow: Date = today.time

            // The first line holds the three English weekday labels separated by tabs; the second
            // holds three fixed temperatures, each followed by the current unit symbol.
            threeDayForecast.text = "\n" + SimpleDateFormat("EE", Locale.ENGLISH).format(dayToday.time) + "\t\t\t\t\t" + SimpleDateFormat("EE", Locale.ENGLISH).format(dayTomorrow.time) + "\t\t\t\t" + SimpleDateFormat("EE", Locale.ENGLISH).format(dayAfterTomorrow.time) + "\n" +
                    "61°" + unitSymbol + "\t\t\t94°" + unitSymbol + "\t\t\t78°" + unitSymbol

            cityName.text = weatherList!![position].cityName
            // The condition label shows the raw weatherPicture string, and the glyph below is
            // picked from the same string.
            weatherCondition.text = weatherList!![position].weatherPicture
            currentTemp.text = weatherList!![position].temperature.toString() + "°" + unitSymbol
            // A max of 75.5 and a min of 60.5 in Celsius render as a newline, "High: 75.5°C", a
            // newline and "Low: 60.5°C"; values are not truncated here, unlike the list rows.
            highLowTemp.text = "\n" + "High: " + weatherList!![position].maxTemperature.toString() + "°" + unitSymbol + "\n" + "Low: " + weatherList!![position].minTemperature.toString() + "°" + unitSymbol
            // The icon font is loaded from assets on every page build. The letters below are
            // glyphs in that font, and a condition with no match keeps the text the layout was
            // inflated with.
            typeface = Typeface.createFromAsset(assets, "fonts/WeatherIcons.ttf")
            weatherPicture.typeface = typeface
            when (weatherList!![position].weatherPicture) {
                "Thunderstorm" -> weatherPicture.text = "I"
                "Drizzle" -> weatherPicture.text = "G"
                "Rain" -> weatherPicture.text = "G"
                "Snow" -> weatherPicture.text = "H"
                "Clear" -> weatherPicture.text = "J"
                "Clouds" -> weatherPicture.text = "A"
            }
            collection.addView(layout)
            return layout
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View?)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailedview)

        if (intent != null) {
            // "units" selects Fahrenheit when true, "listData" is the list the adapter indexes,
            // and "position" is the starting page.
            useFahrenheit = intent.extras!!.getBoolean("units")
            weatherList = intent.extras!!.getParcelableArrayList<City>("listData")
            position = intent.extras!!.getInt("position")
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        viewPager = findViewById(R.id.vv_vpContainer) as ViewPager
        viewPager!!.adapter = DetailPagerAdapter(this)

        val indicator = findViewById(R.id.vv_vpiCIndicator) as CirclePageIndicator
        indicator.setViewPager(viewPager)
        // Every page the adapter builds appends this symbol to its temperatures.
        unitSymbol = if (useFahrenheit) "F" else "C"
        // Opens on the city chosen on the previous screen; the indicator follows because it is
        // bound to this pager.
        viewPager!!.currentItem = position

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_detailedview, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Only the action bar's Up arrow is handled here, and the item is still passed on to the
        // superclass afterwards.
        if (id == android.R.id.home) {
            navigateToMain(true)
        }

        return super.onOptionsItemSelected(item)
    }

    // Returns to the main screen, passing the city list and unit choice back
    private fun navigateToMain(returnToMain: Boolean) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putParcelableArrayListExtra("listData", weatherList)
        intent.putExtra("units", useFahrenheit)
        // A new MainActivity is started with the list and flag, and overridePendingTransition
        // applies the given enter and exit animations to this switch.
        startActivity(intent)
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }
}

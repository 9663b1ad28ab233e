/*
 * Supplies list rows, one per City, filling in the zip, name, state, whole-number temperature with
 * a unit letter, and a condition glyph from the icon font. Rows may be recycled through
 * convertView, so getView rewrites every field on each call.
 */
package com.telbelix.liveweatherapp

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import java.util.ArrayList

class WeatherListAdapter(private val context: Context, private val cities: ArrayList<City>) : BaseAdapter() {
    /**
     * The unit letter shown after each temperature stays "F" until setUnits is called, and is read
     * only when a row is bound in getView.
     */
    private var units = "F"

    fun setUnits(units: String) {
        this.units = units
    }

    override fun getCount(): Int {
        return cities.size
    }

    override fun getItem(position: Int): Any {
        return cities[position]
    }

    /**
     * Row ids are the positions themselves, so an id follows the slot rather than the city when
     * the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is; my_listcell is inflated, without a parent, only when no
        // row is offered.
        val view: View = convertView ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.my_listcell, null)
        var zipCode = view.findViewById(R.id.vv_zipCode) as TextView
        zipCode.text = cities[position].zip
        var cityName = view.findViewById(R.id.vv_cityName) as TextView
        cityName.text = cities[position].cityName
        var temp = view.findViewById(R.id.vv_temperature) as TextView
        // toInt truncates toward zero, so 72.9 with units "F" shows "72°F" and -3.7 shows "-3°F".
        temp.text = cities[position].temperature.toInt().toString() + "°" + units
        var state = view.findViewById(R.id.vv_state) as TextView
        state.text = cities[position].state
        var weatherCondition = view.findViewById(R.id.lv_weatherCondition) as TextView
        // The icon font is created from assets on each bind. The else branch below matters because
        // a recycled row would otherwise keep the previous city's glyph.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/WeatherIcons.ttf")
        weatherCondition.typeface = typeface
        // Conditions not listed here show no glyph.
        when (cities[position].weatherPicture) {
            "Thunderstorm" -> weatherCondition.text = "I"
            "Drizzle" -> weatherCondition.text = "G"
            "Rain" -> weatherCondition.text = "G"
            "Snow" -> weatherCondition.text = "H"
            "Clear" -> weatherCondition.text = "J"
            "Clouds" -> weatherCondition.text = "A"
            else -> weatherCondition.text = ""
        }
        return view
    }
}

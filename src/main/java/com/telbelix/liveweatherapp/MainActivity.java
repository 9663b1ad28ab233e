/*
 * Shows current weather for a list of US zip codes kept in a WeatherDbHelper database, one row per
 * zip. On every resume and on pull-to-refresh, the row list is cleared, the zips are reloaded from
 * the database, and fetchWeather starts one asynchronous request per zip. Each answer is parsed by
 * addWeatherEntry and appended to weatherList, the list that WeatherListAdapter displays. The
 * useFahrenheit flag records which unit the stored temperatures are in; the temperature button
 * flips it and converts every stored row in place. When no zips are stored, verifyCityActivity is
 * opened, and the row list and unit flag travel between screens as intent extras.
 */
package com.telbelix.liveweatherapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelix.liveweatherapp.databinding.ActivityMainBinding;
import com.telbelix.liveweatherapp.databinding.ContentMainBinding;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AppCompatActivity {
   private WeatherDbHelper database;
   private ListView listView;
   private TextView hintText;
   /**
    * The adapter is built on this exact list object, so after onCreate it is only cleared and
    * appended to, never replaced; replacing it would leave the adapter showing a stale list.
    */
   private ArrayList<City> weatherList;
   /**
    * Loaded from the database; fetchWeather iterates it, so its order sets request order, but rows
    * appear in the order answers arrive.
    */
   private ArrayList<String> zipCodes;
   private WeatherListAdapter adapter;
   private SwipeRefreshLayout swipeRefresh;
   private Button verifyButton;
   private Button tempButton;
   /**
    * Both the unit shown and the unit the temperatures inside weatherList are currently stored in;
    * the two conversion methods rely on this flag being accurate.
    */
   private boolean useFahrenheit = true;
   // True from onCreate opening verifyCityActivity until the onResume that follows, which then does
   // not open it a second time.
   private boolean verifyStarted;
   // The weather requests still running; each fetchWeather and onDestroy drops their answers.
   private final CompositeDisposable requests = new CompositeDisposable();
   private final String tag = "MAIN";

   /**
    * Converts to Celsius rounded to two decimals: 100.0 gives 68 * 5/9 = 37.777..., times 100 is
    * 3777.77, rounded to 3778, divided by 100 is 37.78.
    */
   public final double toCelsius(double fahrenheit) {
      return (double) Math.round((fahrenheit - 32.0D) * 0.5555555555555556D * 100) / 100;
   }

   /**
    * The anonymous listeners created in onCreate read and write the activity's state through these
    * static accessors.
    */
   public static final SwipeRefreshLayout getSwipeRefresh(MainActivity activity) {
      return activity.swipeRefresh;
   }

   public static final void setZipCodes(MainActivity activity, ArrayList<String> zipCodes) {
      activity.zipCodes = zipCodes;
   }

   public static final void setUseFahrenheit(MainActivity activity, boolean useFahrenheit) {
      activity.useFahrenheit = useFahrenheit;
   }

   public static final ArrayList<City> getWeatherList(MainActivity activity) {
      return activity.weatherList;
   }

   public static final ArrayList<String> getZipCodes(MainActivity activity) {
      return activity.zipCodes;
   }

   public static final WeatherDbHelper getDatabase(MainActivity activity) {
      return activity.database;
   }

   public static final boolean getUseFahrenheit(MainActivity activity) {
      return activity.useFahrenheit;
   }

   public static final WeatherListAdapter getAdapter(MainActivity activity) {
      return activity.adapter;
   }

   public static final Button getTempButton(MainActivity activity) {
      return activity.tempButton;
   }

   public static final String getTag(MainActivity activity) {
      return activity.tag;
   }

   /**
    * Turns one weather response into a City row and appends it. Temperatures in the response are
    * treated as Fahrenheit and converted when the Celsius flag is set. Any missing or mistyped
    * field throws inside the try, so that response is logged and no row is added.
    */
   public final void addWeatherEntry(JsonObject jsonObject, String zipCode) {
      StringBuilder city = new StringBuilder();
      StringBuilder state = new StringBuilder();
      StringBuilder weatherPicture = new StringBuilder();

      try {
         city.append(jsonObject.get("name").getAsString());
         JsonObject main = jsonObject.getAsJsonObject("main");
         double currTemperature = main.get("temp").getAsDouble();
         if (!this.useFahrenheit) {
            currTemperature = this.toCelsius(currTemperature);
         }

         // The state field of every row built here is empty.
         state.append("");
         // Uses the "main" text of the first element of the "weather" array as the row's picture
         // key.
         weatherPicture.append(jsonObject.get("weather").getAsJsonArray().get(0).getAsJsonObject().get("main").getAsString());
         double minTemperature = main.get("temp_min").getAsDouble();
         double maxTemperature = main.get("temp_max").getAsDouble();
         if (!this.useFahrenheit) {
            minTemperature = this.toCelsius(minTemperature);
            maxTemperature = this.toCelsius(maxTemperature);
         }

         ArrayList<City> list = this.weatherList;
         if (list != null) {
            String cityName = city.toString();
            String stateName = state.toString();
            String picture = weatherPicture.toString();
            City entry = new City(cityName, currTemperature, zipCode, stateName, picture, minTemperature, maxTemperature);
            list.add(entry);
         }

         // Rows arrive one at a time on the main thread, so the adapter is notified after each
         // append.
         if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
         }

         city.setLength(0);
         state.setLength(0);
         weatherPicture.setLength(0);
      } catch (Exception e) {
         Log.e(this.tag, e.getMessage(), e);
      }

   }

   /**
    * Inverse of toCelsius, also rounded to two decimals: 37.78 gives 1.8 * 37.78 + 32 = 100.004,
    * times 100 rounded is 10000, so 100.0. Because of the rounding, repeated round trips can drift
    * by a hundredth.
    */
   public final double toFahrenheit(double celsius) {
      return (double) Math.round(100 * (1.8D * celsius + 32.0D)) / 100;
   }

   /**
    * Starts one request per zip in zipCodes and adds each response to weatherList through
    * addWeatherEntry. The results are appended, so callers clear weatherList first to avoid
    * duplicates.
    */
   public final void fetchWeather() {
      // Disposes subscriptions from the previous round so their late answers cannot append rows to
      // the freshly cleared list; clear, unlike dispose, keeps the container usable.
      this.requests.clear();
      for (final String zip : this.zipCodes) {
         WeatherApi api = new WeatherApi();
         HashMap params = new HashMap();
         // The API receives the zip with a ",us" country suffix, e.g. "10001,us".
         params.put("zip", zip + ",us");
         params.put("appid", this.getString(R.string.api_key));
         params.put("units", this.getString(R.string.units));
         Observable<JsonObject> request = api.fetchWeather(params);
         if (request != null) {
            // The network call runs on the IO scheduler, and the callbacks run on the main thread,
            // where weatherList and the adapter may be touched.
            Observable<JsonObject> subscribed = request.subscribeOn(Schedulers.io());
            if (subscribed != null) {
               Observable<JsonObject> observed = subscribed.observeOn(AndroidSchedulers.mainThread());
               if (observed != null) {
                  observed.subscribe(new Observer<JsonObject>() {
                     @Override
                     public void onSubscribe(Disposable d) {
                        // Registers the subscription so that the next fetchWeather or onDestroy
                        // can cancel it.
                        MainActivity.this.requests.add(d);
                     }

                     @Override
                     public void onNext(JsonObject jsonObject) {
                        Log.i(MainActivity.getTag(MainActivity.this), jsonObject.toString());
                        // The zip is captured from the loop, so each row keeps the zip it was
                        // requested for, which the delete dialog later needs.
                        MainActivity.this.addWeatherEntry(jsonObject, zip);
                     }

                     @Override
                     public void onError(Throwable e) {
                        Log.e(MainActivity.getTag(MainActivity.this), e.getMessage(), e);
                     }

                     @Override
                     public void onComplete() {
                        Log.i(MainActivity.getTag(MainActivity.this), "Completed weather call");
                     }
                  });
               }
            }
         }
      }

   }

   /**
    * Converts every stored row from Fahrenheit to Celsius in place. It must run only while the
    * rows hold Fahrenheit; a second call would convert them again. An empty list skips the loop
    * and only notifies the adapter.
    */
   public final void convertEntriesToCelsius() {
      int last = this.weatherList.size() - 1;
      if (0 <= last) {
         int index = 0;

         while(true) {
            City entry = this.weatherList.get(index);
            entry.setTemperature(this.toCelsius(this.weatherList.get(index).getTemperature()));
            entry = this.weatherList.get(index);
            entry.setMaxTemperature(this.toCelsius(this.weatherList.get(index).getMaxTemperature()));
            entry = this.weatherList.get(index);
            entry.setMinTemperature(this.toCelsius(this.weatherList.get(index).getMinTemperature()));
            if (index == last) {
               break;
            }

            ++index;
         }
      }

      this.adapter.notifyDataSetChanged();
   }

   /**
    * Mirror of convertEntriesToCelsius; it must run only while the rows hold Celsius.
    */
   public final void convertEntriesToFahrenheit() {
      int last = this.weatherList.size() - 1;
      if (0 <= last) {
         int index = 0;

         while(true) {
            City entry = this.weatherList.get(index);
            entry.setTemperature(this.toFahrenheit(this.weatherList.get(index).getTemperature()));
            entry = this.weatherList.get(index);
            entry.setMaxTemperature(this.toFahrenheit(this.weatherList.get(index).getMaxTemperature()));
            entry = this.weatherList.get(index);
            entry.setMinTemperature(this.toFahrenheit(this.weatherList.get(index).getMinTemperature()));
            if (index == last) {
               break;
            }

            ++index;
         }
      }

      this.adapter.notifyDataSetChanged();
   }

   /**
    * Restores the database to its default zips, switches back to Fahrenheit, and refetches. The
    * flag is reset before fetchWeather so that the new rows are stored unconverted, matching the
    * "F" units.
    */
   public final void resetAll() {
      this.database.resetTable();
      this.database.insertDefaultZips();
      this.weatherList.clear();
      this.zipCodes = this.database.getAllZips();
      this.useFahrenheit = true;
      this.adapter.setUnits("F");
      this.tempButton.setText(R.string.temp_F);
      this.fetchWeather();
   }

   /**
    * Empties the database, zips and rows without refetching, leaving an empty list in Fahrenheit.
    */
   public final void clearAll() {
      this.database.resetTable();
      this.zipCodes.clear();
      this.weatherList.clear();
      this.useFahrenheit = true;
      this.adapter.setUnits("F");
      this.tempButton.setText(R.string.temp_F);
      this.adapter.notifyDataSetChanged();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // All views come from the data-binding layout; the content binding is read afresh each time.
      ActivityMainBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
      this.setSupportActionBar(binding.toolbar);
      ContentMainBinding content = binding.content;
      this.tempButton = content != null ? content.tempButton : null;
      this.database = new WeatherDbHelper(this);
      this.weatherList = new ArrayList<>();
      content = binding.content;
      this.hintText = content != null ? content.hintText : null;
      this.hintText.setText(R.string.pull_to_refresh);
      this.zipCodes = new ArrayList<>();
      content = binding.content;
      this.swipeRefresh = content != null ? content.swipeRefresh : null;
      if (this.swipeRefresh != null) {
         this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
               SwipeRefreshLayout layout = MainActivity.getSwipeRefresh(MainActivity.this);
               if (layout != null) {
                  layout.setRefreshing(true);
               }

               ArrayList<City> list = MainActivity.getWeatherList(MainActivity.this);
               if (list != null) {
                  list.clear();
               }

               WeatherDbHelper helper = MainActivity.getDatabase(MainActivity.this);
               MainActivity.setZipCodes(MainActivity.this, helper != null ? helper.getAllZips() : null);
               MainActivity.this.fetchWeather();
               // Answers are delivered on the main thread, which is running this callback, so none
               // has arrived yet; the list is still empty here, and rows arriving later are
               // converted in addWeatherEntry.
               if (!MainActivity.getUseFahrenheit(MainActivity.this)) {
                  WeatherListAdapter listAdapter = MainActivity.getAdapter(MainActivity.this);
                  if (listAdapter != null) {
                     listAdapter.setUnits("C");
                  }

                  MainActivity.this.convertEntriesToCelsius();
               }

               WeatherListAdapter refreshedAdapter = MainActivity.getAdapter(MainActivity.this);
               if (refreshedAdapter != null) {
                  refreshedAdapter.notifyDataSetChanged();
               }

               // The spinner stops as soon as the requests are started, not when they answer.
               SwipeRefreshLayout refreshedLayout = MainActivity.getSwipeRefresh(MainActivity.this);
               if (refreshedLayout != null) {
                  refreshedLayout.setRefreshing(false);
               }

            }
         });
      }

      // green refresh indicator
      this.swipeRefresh.setColorSchemeColors(Color.GREEN);
      // Extras from another screen: a zip to add, the row list, and the unit flag.
      if (this.getIntent() != null) {
         Bundle extras = this.getIntent().getExtras();
         String zipCode;
         if (extras != null) {
            zipCode = extras.getString("zipCode");
         } else {
            // "Empty" marks that no zip was passed, so the insert below is skipped.
            zipCode = "Empty";
         }

         if (zipCode != null && !zipCode.equalsIgnoreCase("Empty")) {
            // Only new zips are inserted, so the same zip passed twice is stored once.
            if (!this.database.containsZip(zipCode)) {
               WeatherDbHelper helper = this.database;
               if (helper != null) {
                  helper.insertZip(zipCode);
               }
            }
         }

         if (this.getIntent().hasExtra("listData")) {
            // Replaces the row list before the adapter is created from it; onResume, which follows
            // onCreate, clears it and refetches anyway.
            this.weatherList = this.getIntent().getExtras().getParcelableArrayList("listData");
         }

         if (this.getIntent().hasExtra("units")) {
            extras = this.getIntent().getExtras();
            this.useFahrenheit = extras.getBoolean("units");
         }
      }

      WeatherDbHelper helper = this.database;
      // Read after the insert above, so a zip passed in the intent is already included.
      this.zipCodes = helper != null ? helper.getAllZips() : null;
      ArrayList<City> list = this.weatherList;
      this.adapter = list != null ? new WeatherListAdapter(this, list) : null;
      content = binding.content;
      this.listView = content != null ? content.listView : null;
      if (this.listView != null) {
         this.listView.setAdapter(this.adapter);
      }

      // With no stored zips, the user is sent straight to verifyCityActivity, and verifyStarted
      // keeps the following onResume from opening it again.
      if (this.zipCodes.isEmpty()) {
         Intent intent = new Intent(this, verifyCityActivity.class);
         intent.putExtra("units", this.useFahrenheit);
         intent.putParcelableArrayListExtra("listData", this.weatherList);
         this.startActivity(intent);
         this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
         this.verifyStarted = true;
      }

      // Restores the Celsius state carried in the intent to the button and adapter; the rows
      // themselves are refetched in onResume.
      if (!this.useFahrenheit) {
         if (this.tempButton != null) {
            Button button = this.tempButton;
            button.setText(R.string.temp_C);
         }

         if (this.adapter != null) {
            this.adapter.setUnits("C");
         }
      }

      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the whole row list, the unit flag and the tapped position to
            // DetailedViewActivity.
            Intent intent = new Intent(MainActivity.this, DetailedViewActivity.class);
            intent.putParcelableArrayListExtra("listData", MainActivity.getWeatherList(MainActivity.this));
            intent.putExtra("units", MainActivity.getUseFahrenheit(MainActivity.this));
            intent.putExtra("position", position);
            MainActivity.this.startActivity(intent);
            MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
         }
      });
      this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
         @Override
         public final boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            StringBuilder title = (new StringBuilder()).append("Delete ");
            ArrayList<City> entries = MainActivity.getWeatherList(MainActivity.this);
            String cityName = entries.get(position).getCityName();
            // A row without a city name throws here before the dialog is built.
            if (cityName == null) {
               throw new NullPointerException();
            }

            builder.setTitle(title.append(cityName).toString());
            builder.setMessage("Are you sure you want to remove this entry from the list?").setCancelable(true).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  // The row's zip leaves the database and zipCodes, whose order can differ from
                  // the list's, and the row leaves weatherList.
                  ArrayList<City> entries = MainActivity.getWeatherList(MainActivity.this);
                  String zip = entries.get(position).getZip();
                  if (zip != null) {
                     WeatherDbHelper helper = MainActivity.getDatabase(MainActivity.this);
                     helper.deleteZip(zip);
                  }

                  entries = MainActivity.getWeatherList(MainActivity.this);
                  // Removes by index, matching the row that was long-pressed, while the zip list
                  // below is removed by value.
                  entries.remove(position);
                  ArrayList<String> zips = MainActivity.getZipCodes(MainActivity.this);
                  zips.remove(zip);
                  WeatherListAdapter listAdapter = MainActivity.getAdapter(MainActivity.this);
                  listAdapter.notifyDataSetChanged();
               }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
               }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
         }
      });
      content = binding.content;
      this.verifyButton = content.verifyButton;
      this.verifyButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Passes the current unit flag and rows to verifyCityActivity, the same extras this
            // activity reads back in onCreate.
            Intent intent = new Intent(MainActivity.this, verifyCityActivity.class);
            intent.putExtra("units", MainActivity.getUseFahrenheit(MainActivity.this));
            intent.putParcelableArrayListExtra("listData", MainActivity.getWeatherList(MainActivity.this));
            MainActivity.this.startActivity(intent);
            MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
         }
      });
      if (this.tempButton != null) {
         this.tempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // Each press flips the flag and converts the stored rows once, keeping the flag and
               // the row values in the same unit.
               if (MainActivity.getUseFahrenheit(MainActivity.this)) {
                  Button button = MainActivity.getTempButton(MainActivity.this);
                  button.setText(R.string.temp_C);
                  MainActivity.setUseFahrenheit(MainActivity.this, false);
                  WeatherListAdapter listAdapter = MainActivity.getAdapter(MainActivity.this);
                  listAdapter.setUnits("C");
                  MainActivity.this.convertEntriesToCelsius();
               } else {
                  Button button = MainActivity.getTempButton(MainActivity.this);
                  button.setText(R.string.temp_F);
                  MainActivity.setUseFahrenheit(MainActivity.this, true);
                  WeatherListAdapter listAdapter = MainActivity.getAdapter(MainActivity.this);
                  listAdapter.setUnits("F");
                  MainActivity.this.convertEntriesToFahrenheit();
               }

            }
         });
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_main, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Clear empties everything; reset restores the default zips and refetches.
      switch(item.getItemId()) {
      case R.id.action_clear:
         this.clearAll();
         break;
      case R.id.action_reset:
         this.resetAll();
         break;
      default:
         break;
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * Every return to this screen rebuilds the rows from the database, so zips added or removed on
    * other screens show up here.
    */
   @Override
   protected void onResume() {
      super.onResume();
      ArrayList<City> list = this.weatherList;
      if (list != null) {
         list.clear();
      }

      this.zipCodes = this.database != null ? this.database.getAllZips() : null;
      Boolean noZips = this.zipCodes != null ? this.zipCodes.isEmpty() : null;
      // Opens verifyCityActivity when no zips are stored, unless onCreate has just done so.
      if (noZips && !this.verifyStarted) {
         Intent intent = new Intent(this, verifyCityActivity.class);
         intent.putExtra("units", this.useFahrenheit);
         intent.putParcelableArrayListExtra("listData", this.weatherList);
         this.startActivity(intent);
         this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
      }

      // The flag only suppresses the first resume after onCreate; later resumes with no zips open
      // verifyCityActivity again.
      this.verifyStarted = false;
      this.fetchWeather();
   }

   @Override
   protected void onDestroy() {
      // Cancels pending requests so their callbacks do not touch the destroyed activity's views or
      // list.
      this.requests.dispose();
      super.onDestroy();
   }

   public MainActivity() {
   }
}

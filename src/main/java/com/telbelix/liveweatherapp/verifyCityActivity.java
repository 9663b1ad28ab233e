/*
 * Screen where a typed zip code is checked against the zip lookup service. A button click starts
 * an asynchronous lookup. A reply with an "error" key shows an invalid message, any other reply
 * opens MainActivity carrying the zip, and a failed request is logged and shows a failure message.
 * The units flag and city list received from MainActivity are held only so the Up button can hand
 * them back.
 */
package com.telbelix.liveweatherapp;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telbelix.liveweatherapp.databinding.ActivityVerifycityBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class verifyCityActivity extends AppCompatActivity {

    private ArrayList<City> cities;

    private boolean useFahrenheit;

    private final String tag;

    // The zip lookups still running; onDestroy drops their answers.
    private final CompositeDisposable lookups = new CompositeDisposable();

    public verifyCityActivity() {

        super();

        this.tag = "VerifyCityActivity";

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivityVerifycityBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_verifycity);

        final TextView statusView = binding.statusText;

        final EditText zipInput = binding.zipCodeInput;

        if (this.getIntent() != null) {

            // Both extras come from the launching Intent; they are kept unchanged and only sent
            // back in navigateToMain.
            this.useFahrenheit = this.getIntent().getExtras().getBoolean("units");

            this.cities = this.getIntent().getExtras().getParcelableArrayList("listData");

            ActionBar actionBar = this.getSupportActionBar();

            // Enables the Up arrow, whose click reaches onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        binding.verifyCityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {

                // The text is read at click time, so each click starts a separate lookup for
                // whatever is typed then.
                String query = zipInput.getText().toString();

                // Looks the zip code up off the main thread and handles the answer on it.
                ZipApi.Companion.fetchZip(query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                        // Each click adds its own subscription, and earlier ones are not
                        // cancelled, so several answers may arrive in turn.
                        lookups.add(d);

                    }



                    // An unknown code arrives as a normal response carrying an "error" key, so it
                    // reaches this method rather than onError.
                    public void onZipResult(JsonObject jsonObject) {

                        if (jsonObject.has("error")) {

                            statusView.setText(R.string.zip_invalid);

                        }

                        else {

                            statusView.setText(R.string.zip_valid);

                            Intent intent = new Intent(verifyCityActivity.this, MainActivity.class);

                            // Only the zip code goes to MainActivity here; the units flag and city
                            // list are not attached.
                            intent.putExtra("zipCode", zipInput.getText().toString());

                            verifyCityActivity.this.startActivity(intent);

                            verifyCityActivity.this.overridePendingTransition(R.anim.anim_slide_in_right,

                                    R.anim.anim_slide_out_right);

                        }

                    }



                    @Override
                    public void onError(Throwable e) {

                        // Network and parse failures land here instead of in onNext.
                        Log.e(tag, e.getMessage(), e);

                        statusView.setText(R.string.zip_lookup_failed);

                    }



                    @Override
                    public void onNext(Object o) {

                        // The cast assumes every emitted item is a JsonObject.
                        onZipResult((JsonObject) o);

                    }



                    @Override
                    public void onComplete() {

                        Log.i(tag, "Completed zip call");

                    }

                });

            }

        });

    }



    @Override
    protected void onDestroy() {

        // Disposing also marks the container as disposed, so any subscription added afterwards is
        // disposed at once.
        this.lookups.dispose();

        super.onDestroy();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_verifycity, menu);

        return true;

    }



    /**
     * Restarts MainActivity with the units flag and city list received at creation, using the same
     * slide animations as a successful lookup.
     */
    private final void navigateToMain(boolean reverse) {

        Intent intent = new Intent(this, MainActivity.class);

        intent.putExtra("units", this.useFahrenheit);

        intent.putParcelableArrayListExtra("listData", this.cities);

        this.startActivity(intent);

        this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            this.navigateToMain(true);

        }

        // Every item, home included, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);

    }

}

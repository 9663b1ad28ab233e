/*
 * Looks up a zip code at the Ziptastic service, whose URL takes the code as its only path segment,
 * and returns the JSON answer as an RxJava Observable.
 */
package com.telbelix.liveweatherapp;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public final class ZipApi {

    private static String BASE_URL = "http://ziptasticapi.com";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final String getBaseUrl() {

            return ZipApi.BASE_URL;

        }



        /**
         * Creates the Retrofit service per call through ServiceGenerator; nothing is sent until
         * the Observable is subscribed.
         */
        public final Observable<JsonObject> fetchZip(String zipCode) {

            ZipService service = ServiceGenerator.Companion.getInstance().createService(getBaseUrl(), ZipService.class);

            return service.lookupZip(zipCode);

        }

    }

    public interface ZipService {
        @GET("/{zipCode}")
        Observable<JsonObject> lookupZip(@Path("zipCode") String zipCode);
    }
}

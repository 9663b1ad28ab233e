/*
 * Fetches current weather as raw JSON from the OpenWeatherMap "weather" endpoint, passing the
 * caller's map straight through as query parameters.
 */
package com.telbelix.liveweatherapp;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

public final class WeatherApi {

    private final String baseUrl;

    public WeatherApi() {

        this.baseUrl = "http://api.openweathermap.org/data/2.5/";

    }



    /**
     * Builds the Retrofit service through ServiceGenerator on every call; the returned Observable
     * sends nothing until subscribed.
     */
    public Observable<JsonObject> fetchWeather(Map<String, String> map) {

        WeatherService service = ServiceGenerator.Companion.getInstance().createService(baseUrl, WeatherService.class);

        return service.getWeather(map);

    }

    public interface WeatherService {
        @GET("weather")
        Observable<JsonObject> getWeather(@QueryMap Map<String, String> map);
    }
}

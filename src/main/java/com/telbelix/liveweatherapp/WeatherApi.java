package com.telbelix.liveweatherapp;

import com.b.a.m;

import e.c.u;

import java.util.Map;

public final class WeatherApi {

    private final String baseUrl;

    public WeatherApi() {

        // The trailing slash matters: the relative path "weather" resolves beneath 2.5/ instead of
        // replacing it.
        this.baseUrl = "http://api.openweathermap.org/data/2.5/";

    }



    public a.a.e_2<m> fetchWeather(Map<String, String> map) {

        WeatherService service = ServiceGenerator.Companion.getInstance().createService(baseUrl, WeatherService.class);

        return service.getWeather(map);

    }

    public interface WeatherService {
        @e.c.f(a = "weather")
        a.a.e_2<m> getWeather(@u Map<String, String> map);
    }
}

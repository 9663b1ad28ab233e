/*
 * Keeps one lazily created instance that builds Retrofit service interfaces. These all share one
 * OkHttp client with 60-second connect, write and read timeouts, Gson conversion and RxJava 2 call
 * adaptation.
 */
package com.telbelix.liveweatherapp

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ServiceGenerator {

    companion object {
        private var instance: ServiceGenerator? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): ServiceGenerator {
            if (readInstance() == null) {
                setInstance(ServiceGenerator())
            }
            return readInstance() as ServiceGenerator
        }

        private fun setInstance(serviceGenerator: ServiceGenerator) {
            instance = serviceGenerator
        }

        private fun readInstance(): ServiceGenerator? {
            return instance
        }

    }


    private val client = OkHttpClient.Builder().
            connectTimeout(60, TimeUnit.SECONDS).
            writeTimeout(60, TimeUnit.SECONDS).
            readTimeout(60, TimeUnit.SECONDS).
            build()

    /**
     * One builder is kept and reused, so each createService call overwrites its base URL before
     * building.
     */
    private val builder = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)


    fun <T> createService(baseUrl: String, serviceClass: Class<T>): T {
        // Retrofit rejects a base URL whose path does not end in a slash. Each call builds a new
        // Retrofit, so services from earlier calls keep their own base URL.
        val retrofit = builder.baseUrl(baseUrl).build()
        return retrofit.create(serviceClass)
    }


}

package com.telbelix.liveweatherapp

import c.x
import e.a.a.h
import e.b.a.a
import e.n
import java.util.concurrent.TimeUnit

class ServiceGenerator {

    companion object {
        private var instance: ServiceGenerator? = null

        /**
         * Created on the first call and returned afterwards, so the client and builder below are
         * built only once.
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


    /**
     * Three settings, each 60 seconds.
     */
    private val client = x.a().
            a(60, TimeUnit.SECONDS).
            c(60, TimeUnit.SECONDS).
            b(60, TimeUnit.SECONDS).
            a()

    private val builder = n.a()
            .a(a.a())
            .a(h.a())
            .a(client)


    fun <T> createService(baseUrl: String, serviceClass: Class<T>): T {
        val retrofit = builder.a(baseUrl).a()
        return retrofit.a(serviceClass)
    }


}

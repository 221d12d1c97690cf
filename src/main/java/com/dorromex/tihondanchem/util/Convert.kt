/*
 * Wraps Gson for converting between JSON and objects, with overloads for string or Reader input,
 * Class or Type targets, and a JsonReader. Every call creates a new default Gson, so no custom
 * adapters or settings apply and no instance is shared between calls; parse errors from Gson
 * propagate to the caller.
 */
package com.dorromex.tihondanchem.util

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader

import java.io.Reader
import java.lang.reflect.Type

class Convert {
    companion object {

        private fun create(): Gson {
            return Gson()
        }

        @Throws(JsonIOException::class, JsonSyntaxException::class)
        fun <T> fromJson(json: String, type: Class<T>): T {
            return create().fromJson(json, type)
        }

        /**
         * The Type overloads serve generic targets such as lists, whose element type a plain Class
         * cannot carry.
         */
        fun <T> fromJson(json: String, type: Type): T {
            return create().fromJson(json, type)
        }

        @Throws(JsonIOException::class, JsonSyntaxException::class)
        fun <T> fromJson(reader: JsonReader, typeOfT: Type): T {
            return create().fromJson(reader, typeOfT)
        }

        @Throws(JsonSyntaxException::class, JsonIOException::class)
        fun <T> fromJson(json: Reader, classOfT: Class<T>): T {
            return create().fromJson(json, classOfT)
        }

        @Throws(JsonIOException::class, JsonSyntaxException::class)
        fun <T> fromJson(json: Reader, typeOfT: Type): T {
            return create().fromJson(json, typeOfT)
        }

        fun toJson(src: Any): String {
            return create().toJson(src)
        }

        /**
         * Serializes using the given declared type instead of the runtime class of src.
         */
        fun toJson(src: Any, typeOfSrc: Type): String {
            return create().toJson(src, typeOfSrc)
        }

    }

}

/*
 * Converts objects to and from JSON with Gson, adding adapters so Joda DateTime and Instant values
 * round-trip. Every call builds a fresh Gson from newGsonInstance, so both adapters are always
 * registered and no instance is shared. toJson swallows failures and returns null, while fromJson
 * lets them reach the caller. Instants travel as epoch milliseconds and DateTimes as ISO text,
 * with two fallback formats when reading.
 */
package com.bratarel.loginlib.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class JSONParser {

    /**
     * Returns null when serialization throws, and the stack trace goes to DebugLog.
     */
    public static String toJson(Object obj) {
        String json = null;
        try {
            Gson gson = newGsonInstance();
            json = gson.toJson(obj);
        } catch (Exception e) {
            DebugLog.w(Log.getStackTraceString(e));
        }
        return json;
    }

    /**
     * Parse errors such as JsonSyntaxException are thrown to the caller rather than logged.
     */
    public static <T> T fromJson(String json, Class<T> clazz) throws Throwable {
        T result = null;
        Gson gson = newGsonInstance();
        result = gson.fromJson(json, clazz);
        return result;
    }

    private static Gson newGsonInstance() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeAdapter());
        gsonBuilder.registerTypeAdapter(Instant.class, new InstantAdapter());
        return gsonBuilder.create();
    }

    /**
     * Raw adapter types: Gson calls this adapter only for Instant, as registered above, so the
     * cast in serialize holds.
     */
    static class InstantAdapter implements JsonDeserializer, JsonSerializer {

        private InstantAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {

            return deserializeInstant(json, typeOfT, context);

        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc,
                                     JsonSerializationContext context) {

            return serializeInstant((Instant) src, typeOfSrc, context);

        }

        public JsonElement serializeInstant(Instant src, Type typeOfSrc,
                                            JsonSerializationContext context) {

            Instant instant = src;
            // Written as a JSON number of milliseconds since the epoch.
            return new JsonPrimitive(instant.getMillis());

        }

        public Instant deserializeInstant(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) throws JsonParseException {

            // A non-numeric element makes getAsLong throw NumberFormatException; a JSON string of
            // digits is accepted.
            return new Instant(json.getAsLong());

        }
    }

    static class DateTimeAdapter implements JsonDeserializer, JsonSerializer {

        private DateTimeAdapter() {}

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
            return deserializeDateTime(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            return serializeDateTime((DateTime) src, typeOfSrc, context);

        }

        public JsonElement serializeDateTime(DateTime src, Type typeOfSrc,
                                             JsonSerializationContext context) {
            DateTime dateTime = src;
            // toString gives the ISO 8601 form with offset, which the first parse step below reads
            // back.
            return new JsonPrimitive(dateTime.toString());
        }

        public DateTime deserializeDateTime(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {
            DateTime dateTime;

            try {
                // First attempt: Joda's ISO 8601 parsing through the Object constructor; text it
                // cannot read throws IllegalArgumentException.
                dateTime = new DateTime(json.getAsString());
            } catch (IllegalArgumentException e) {
                try {
                    // Second attempt: Gson's built-in Date reading in its default date format,
                    // which throws JsonSyntaxException when that fails too.
                    final Date date = context.deserialize(json, Date.class);
                    dateTime = new DateTime(date);
                } catch (JsonSyntaxException e1) {
                    // Last attempt: the space-separated date and time pattern in the default time
                    // zone. If this fails, the IllegalArgumentException from parse reaches Gson
                    // uncaught.
                    final DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm:ss").toFormatter();
                    dateTime = DateTime.parse(json.getAsString(), formatter);
                }
            }

            return dateTime;
        }
    }
}

/*
 * Gives Retrofit JSON converters that share one Gson. Responses are decoded by a ResponseConverter
 * that wraps Gson's type adapter for the declared type. Request bodies are serialized with toJson
 * and sent as UTF-8 JSON.
 */
package com.zenrara.kangoo.api.factories;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.zenrara.kangoo.api.factories.deserializers.CoordinateDeserializer;
import com.zenrara.kangoo.api.models.data.Coordinate;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import retrofit.Converter;

/**
 * Reads response bodies with ResponseConverter and writes every @Body as JSON, both with one Gson
 * that knows the coordinate lists.
 */
public class ConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson mGson;

    public static ConverterFactory create() {
        return new ConverterFactory();
    }

    private ConverterFactory() {
        mGson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<Coordinate>>(){}.getType(), new CoordinateDeserializer())
                .create();
    }

    @Override
    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
        return new ResponseConverter<>(mGson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> toRequestBody(final Type type, Annotation[] annotations) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // The declared type, not the value's runtime class, drives serialization, so
                // generic parameters are kept.
                return RequestBody.create(MEDIA_TYPE, mGson.toJson(value, type));
            }
        };
    }
}

package com.zenrara.kangoo.api.listfactories.factories;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.zenrara.kangoo.api.factories.ConverterFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Converter;

/**
 * Reads response bodies that hold a JSON array with ResponseListConverter. Request bodies are
 * written as JSON the same way as for the single-object API.
 */
public class ConverterListFactory extends Converter.Factory {

    private final Converter.Factory mRequestBodyFactory = ConverterFactory.create();

    public static ConverterListFactory create() {
        return new ConverterListFactory();
    }

    private ConverterListFactory() {
    }

    /**
     * ResponseListConverter parses with its own Gson and never reads the adapter, so none is built:
     * building one reflects over the declared type (e.g. the User inside a referral), which can
     * fail for types that are never read here.
     */
    @Override
    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
        return new ResponseListConverter<>(null);
    }

    @Override
    public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
        return mRequestBodyFactory.toRequestBody(type, annotations);
    }
}

/*
 * Turns an HTTP response body into a typed object by streaming its characters through the Gson
 * TypeAdapter given at construction.
 */
package com.zenrara.kangoo.api.factories;

import com.google.gson.TypeAdapter;
import com.zenrara.kangoo.utils.LogsUtil;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.Reader;

import retrofit.Converter;

public class ResponseConverter <T> implements Converter<ResponseBody, T> {

    private static final String LOG_TAG = ResponseConverter.class.getSimpleName();

    private final TypeAdapter<T> adapter;

    public ResponseConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        LogsUtil.i(LOG_TAG, "convert(ResponseBody value)");
        Reader reader = value.charStream();
        // The reader is closed in finally whether parsing succeeds or throws; an IOException from
        // close is swallowed so it cannot replace the parsed value or the parse exception.
        try {
            return adapter.fromJson(reader);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

/*
 * Converts a response body by reading its characters with a newly created Gson against a List type
 * token, closing the reader once parsing ends.
 */
package com.zenrara.kangoo.api.listfactories.factories;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenrara.kangoo.utils.LogsUtil;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import retrofit.Converter;

public class ResponseListConverter <T> implements Converter<ResponseBody, T> {

    private static final String LOG_TAG = ResponseListConverter.class.getSimpleName();

    private final TypeAdapter<T> adapter;

    public ResponseListConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        LogsUtil.i(LOG_TAG, "convert(ResponseBody value)");
        Reader reader = value.charStream();
        Type listType = new TypeToken<List<T>>() {}.getType();
        try {
            // A default Gson is built on each call, so no adapters or deserializers registered on
            // other Gson instances apply here.
            return new Gson().fromJson(reader, listType);
        } finally {
            // Closing runs whether parsing succeeds or throws; close errors are swallowed so they
            // cannot mask the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

/*
 * Turns a JSON array into a list of Coordinate, accepting either nested pairs like [[lon, lat],
 * ...] or a flat run like [lon, lat, lon, lat]. Each pair is read longitude first and swapped into
 * LatLng's latitude-first order.
 */
package com.zenrara.kangoo.api.factories.deserializers;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zenrara.kangoo.api.models.data.Coordinate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CoordinateDeserializer implements JsonDeserializer<List<Coordinate>> {

    @Override
    public List<Coordinate> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        List<Coordinate> myList = new ArrayList<Coordinate>() {};

        JsonArray jarr = json.getAsJsonArray();

        int size = jarr.size();
        // The first element decides the form for the whole array; an empty array takes the flat
        // branch and yields an empty list.
        if (size > 0 && jarr.get(0).isJsonArray()) {
            for (int i = 0; i < size; i++) {
                JsonArray elem = jarr.get(i).getAsJsonArray();
                JsonElement lon = elem.get(0);
                JsonElement lat = elem.get(1);
                double longitude = lon.getAsDouble();
                double latitude = lat.getAsDouble();

                // For example [2.35, 48.85] becomes LatLng(48.85, 2.35).
                myList.add(new Coordinate(new LatLng(latitude, longitude)));
            }
        } else {
            // The flat form needs an even count of values, since each step reads index i and i +
            // 1.
            for (int i = 0; i < size; i += 2) {
                JsonElement lon = jarr.get(i);
                JsonElement lat = jarr.get(i + 1);
                double longitude = lon.getAsDouble();
                double latitude = lat.getAsDouble();

                myList.add(new Coordinate(new LatLng(latitude, longitude)));
            }
        }

        return myList;
    }
}

// Stand-in for Google Play services' GeoDataApi (Places is not served here). Autocomplete
// predicts one place: what was typed. Its id is "<lat>,<lng>;<text>" with the search bounds'
// centre (or ";<text>" without bounds), so getPlaceById needs no shared state: the place's name
// and address are the text, its LatLng is the first android.location.Geocoder match for the text,
// or else that centre. An id that gives neither answers with an error status.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoDataApi {
    private static final String LOG_TAG = GeoDataApi.class.getSimpleName();

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        String text = query == null ? "" : query.trim();
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (text.length() > 0) {
            LatLng centre = bounds == null ? null : bounds.getCenter();
            String coordinates = centre == null ? "" : centre.latitude + "," + centre.longitude;
            predictions.add(new AutocompletePrediction(coordinates + ";" + text, text, ""));
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(Status.SUCCESS), predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> places = new ArrayList<>();
        for (String placeId : placeIds) {
            Place place = findPlace(client, placeId);
            if (place == null) {
                return new PendingResult<>(new PlaceBuffer(
                        new Status(Status.ERROR, "Unknown place id: " + placeId), Collections.<Place>emptyList()));
            }
            places.add(place);
        }
        return new PendingResult<>(new PlaceBuffer(new Status(Status.SUCCESS), places));
    }

    private static Place findPlace(GoogleApiClient client, String placeId) {
        int separator = placeId == null ? -1 : placeId.indexOf(';');
        if (separator < 0) {
            return null;
        }
        String text = placeId.substring(separator + 1);
        LatLng latLng = geocode(client, text);
        if (latLng == null && separator > 0) {
            String[] coordinates = placeId.substring(0, separator).split(",");
            try {
                latLng = new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
            } catch (RuntimeException e) {
                return null;
            }
        }
        return latLng == null ? null : new Place(placeId, text, text, latLng);
    }

    private static LatLng geocode(GoogleApiClient client, String text) {
        try {
            List<Address> addresses = new ArrayList<>();
            Geocoder geocoder = new Geocoder(client.getContext());
            if (Build.VERSION.SDK_INT >= 33) {
                // The listener form does not hold the caller's thread; a late answer is not awaited.
                geocoder.getFromLocationName(text, 1, addresses::addAll);
            } else {
                addresses.addAll(geocoder.getFromLocationName(text, 1));
            }
            if (!addresses.isEmpty()
                    && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()) {
                return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Geocoder failed for " + text + ": " + e);
        }
        return null;
    }
}

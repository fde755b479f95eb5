/*
 * Lists past deliveries. Each row shows a map marker at the destination, the price, the
 * recipient's name, a two-line address, the phone number and the rating. Each holder owns a
 * MapView, which is created once when the holder is built and resumed on every bind.
 * onBindViewHolder stores the delivery on the holder and calls refreshHolderLayout. That method
 * asks for the map asynchronously and places the marker when the map is ready, but sets the text
 * fields immediately.
 */
package com.zenrara.kangoo.fragments.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.stetho.common.LogUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.api.models.data.Destination;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PastDeliveryAdapter extends RecyclerView.Adapter<PastDeliveryAdapter.ViewHolder> {
    private static final String LOG_TAG = PastDeliveryAdapter.class.getSimpleName();
    private List<Delivery> mDataset;


    public PastDeliveryAdapter(List<Delivery> deliveries) {
        LogUtil.i(LOG_TAG, "PastDeliveryAdapter");

        mDataset = deliveries;
    }


    @Override
    public PastDeliveryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        int layoutId = R.layout.past_delivery_list_item;
        View v = LayoutInflater.from(parent.getContext())
                                        .inflate(layoutId, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null)
            return;

        // The position indexes mDataset directly, and getItemCount reports its size.
        Delivery delivery = mDataset.get(position);
        holder.mCallback = delivery.getCallback();
        holder.mPosition = position;
        holder.mDelivery = delivery;

        refreshHolderLayout(holder, delivery);
    }


    private static int STANDARD_VIEW_TYPE = 0;

    @Override
    public int getItemViewType(int position) {
        return STANDARD_VIEW_TYPE;
    }


    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public int mPosition;
        /**
         * This is the row view's context. The map callback uses its application context to
         * initialise Maps.
         */
        public Context mContext;
        /**
         * This stays null until getMapAsync delivers a map for this holder.
         */
        public GoogleMap mGoogleMap;
        public Delivery mDelivery;
        public MapView mMapView;
        public TaskHandler<Delivery> mCallback;
        public TextView mDeliveryPrice;

        public TextView mUserNameTextView;
        public TextView mAddressOneTextView;
        public TextView mAddressTwoTextView;
        public TextView mPhoneNumberTextView;
        public TextView mRatingTextView;


        public ViewHolder(View view) {
            super(view);

            mContext = view.getContext();
            mMapView = (MapView) view.findViewById(R.id.delivery_map);
            mDeliveryPrice = (TextView) view.findViewById(R.id.delivery_price);

            mUserNameTextView = (TextView) view.findViewById(R.id.delivery_user_nameTextView);
            mAddressOneTextView = (TextView) view.findViewById(R.id.delivery_address_oneTextView);
            mAddressTwoTextView = (TextView) view.findViewById(R.id.delivery_address_twoTextView);
            mPhoneNumberTextView = (TextView) view.findViewById(R.id.delivery_user_phoneNumberTextView);
            mRatingTextView = (TextView) view.findViewById(R.id.delivery_rating);



            if(mMapView != null) {
                // A MapView needs onCreate before it can be used. Null means there is no saved
                // state to restore.
                mMapView.onCreate(null);
            }

        }


    }

    /**
     * Two tasks are handled here. The map is updated later, in a callback, while every text field
     * is set before this method returns.
     */
    public void refreshHolderLayout(final ViewHolder holder, Delivery delivery) {

        Destination destination = delivery.getDestination();

        if(holder.mMapView != null)
        {
            // This is called on each bind so the reused MapView draws. It comes before
            // getMapAsync.
            holder.mMapView.onResume();


            holder.mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    MapsInitializer.initialize(holder.mContext.getApplicationContext());

                    holder.mGoogleMap = googleMap;


                    // A reused holder's map still shows the previous delivery's marker, so it is
                    // cleared before the new one is added.
                    holder.mGoogleMap.clear();


                    // The coordinate comes from the destination captured by this bind.
                    LatLng latLng = destination.getGeometry().getCoordinate().getLatLng();


                    holder.mGoogleMap.addMarker(new MarkerOptions().position(latLng));
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
                    // The camera moves to centre on the destination. newLatLng leaves the zoom
                    // level unchanged.
                    holder.mGoogleMap.moveCamera(cameraUpdate);
                }
            });
        }

        String addressOne = destination.getAddressOne();
        String addressTwo = destination.getAddressTwo();


        // The two address parts are used as they are only when both are present. If either is
        // null, both are rebuilt from the full address.
        if (addressOne != null && addressTwo != null) {
        }
        else
        {
            // Fall back to splitting the full address: first part, then the rest joined
            ArrayList<String> splitAddress = new
                    ArrayList<String>(Arrays.asList(destination.getAddress().split(",")));

            // The first comma-separated piece becomes line one, and the remaining pieces are
            // joined with no separator. For example, "12 Main St, Springfield, IL" gives "12 Main
            // St" and " Springfield IL": the commas are dropped and the leading spaces kept. An
            // address with no comma gives the whole address on line one and an empty line two.
            addressOne = splitAddress.get(0);
            splitAddress.remove(0);

            StringBuilder tempAddressTwoBuilder = new StringBuilder();

            for (String word : splitAddress) {
                tempAddressTwoBuilder.append(word);
            }

            addressTwo = tempAddressTwoBuilder.toString();
        }

        // The empty-string prefix turns the formatted total into text for setText.
        holder.mDeliveryPrice.setText("" + Utils.getCurrency(delivery.getTotal()));
        holder.mUserNameTextView.setText(destination.getmName());
        holder.mAddressOneTextView.setText(addressOne);
        holder.mAddressTwoTextView.setText(addressTwo);
        holder.mPhoneNumberTextView.setText(destination.getPhone());
        // A rating of 0 is shown as "N/A". Any other value is shown as its number.
        holder.mRatingTextView.setText(delivery.getRating() == 0 ? "N/A" : String.valueOf(delivery.getRating()));

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}

/*
 * Shows a courier the route and amount after a delivery is paid. Origin and destination
 * coordinates and the amount are read once from the fragment arguments, and the amount falls back
 * to the application's last courier amount when it is absent. The map fragment then gets two
 * markers, and a PaymentCompleteEvent received over EventBus replaces the displayed amount. The
 * EventBus registration in onCreateView is paired with the unregistration in onDestroyView. The
 * Done button starts the main activity with a refresh flag and pops this fragment off the back
 * stack.
 */
package com.zenrara.kangoo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.eventbus.models.PaymentCompleteEvent;
import com.zenrara.kangoo.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourierReviewFragment extends BaseFragment implements OnMapReadyCallback {

    private static final String LOG_TAG = CourierReviewFragment.class.getSimpleName();

    /**
     * Argument keys read by getLatLng; the two coordinates are taken only when both keys are
     * present.
     */
    public static final String ORIGIN_KEY = "origin";
    public static final String DESTINATION_KEY = "destination";
    public static final String AMOUNT_PAID_KEY = "amount_paid";

    private View mView;
    private LatLng mOriginAddress;
    private LatLng mDeliveryAddress;
    /**
     * -1 means no amount known; initViews writes the text only for values above zero, so -1 or 0
     * leaves the layout's default text.
     */
    private int mAmountPaid = -1;
    private TextView mPaidAmountTextView;
    private Context mContext;
    private Resources mRes;
    private Button mDoneButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");

        EventBus.getDefault().register(this);
        mContext = getActivity();
        mRes = mContext.getResources();

        // The inflated view is reused, so detach it from its old parent first
        if (mView != null) {
            ViewGroup parentViewGroup = (ViewGroup) mView.getParent();
            if (parentViewGroup != null)
                parentViewGroup.removeView(mView);
        }

        // Arguments are read and views wired only on the first creation; later calls return the
        // kept view, so arguments changed afterwards are not picked up.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_courier_review, container, false);
            Bundle args = getArguments();
            getLatLng(args);
            initViews(mView);
        }

        return mView;
    }

    /**
     * Fills the coordinate and amount fields from the arguments. A null bundle leaves all
     * defaults: null coordinates (blank map) and amount -1. For example, a bundle holding only
     * amount 1500 gives no markers but shows 1500, and a bundle with coordinates but no amount
     * uses the application's last courier amount.
     */
    private void getLatLng(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(ORIGIN_KEY) && bundle.containsKey(DESTINATION_KEY)) {
                this.mOriginAddress = (LatLng) bundle.getParcelable(ORIGIN_KEY);
                this.mDeliveryAddress = (LatLng) bundle.getParcelable(DESTINATION_KEY);
            }

            if (bundle.containsKey(AMOUNT_PAID_KEY)) {
                this.mAmountPaid = bundle.getInt(AMOUNT_PAID_KEY);
            } else {
                this.mAmountPaid = KangooApplication.getApp().getLastCourierAmount();
            }

            Log.i(LOG_TAG, "mAmountPaid: " + mAmountPaid);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.i(LOG_TAG, "onViewCreated()");
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The map fragment is looked up by id in the activity's fragment manager, so it is removed
        // here before the view is torn down.
        removeMapFragment(R.id.courier_review_map);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        mPaidAmountTextView = (TextView) view.findViewById(R.id.paid_amount_text_view);
        mDoneButton = (Button) view.findViewById(R.id.doneButton);

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle courierMapsBundle = new Bundle();
                courierMapsBundle.putBoolean("refresh_home_fragment", true);

                Intent intent = Utils.getMainActivityIntent(mContext, courierMapsBundle);

                mContext.startActivity(intent);

                // The main activity is started first, and then this fragment is popped so the
                // stack no longer holds the review screen.
                router.popBackStack();
            }
        });

        if (mAmountPaid > 0) {
            mPaidAmountTextView.setText(Utils.getAmountString(mAmountPaid));
        }

        initMap(R.id.courier_review_map);
    }

    /**
     * Uses the activity's fragment manager rather than a child manager. If no MapFragment has this
     * id, onMapReady is never called and no markers appear.
     */
    private void initMap(int mapId) {
        MapFragment mapFragment = (MapFragment) getActivity()
                .getFragmentManager().findFragmentById(mapId);
        if (mapFragment != null) mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // With either coordinate missing, the map is left as it is rather than showing one marker.
        if (mOriginAddress == null || mDeliveryAddress == null || googleMap == null) {
            return;
        }

        googleMap.addMarker(new MarkerOptions().position(mOriginAddress));
        googleMap.addMarker(new MarkerOptions().position(mDeliveryAddress));
        // Only the centre moves to the origin; the zoom level is not changed.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(mOriginAddress));
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the text view can be updated
     * directly. The event's amount overrides whatever the arguments supplied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentCompleteEvent(PaymentCompleteEvent paymentCompleteEvent) {
        if (paymentCompleteEvent != null) {
            mPaidAmountTextView.setText(Utils.getAmountString(paymentCompleteEvent.getAmount()));

            Log.i(LOG_TAG, "event.getAmount(): " + paymentCompleteEvent.getAmount());
        }
    }
}

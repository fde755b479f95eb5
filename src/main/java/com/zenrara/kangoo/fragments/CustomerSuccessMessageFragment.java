/*
 * Shows a customer the finished delivery: the drop-off photo, the courier's name, rating and
 * picture, call and SMS shortcuts, and a map marking the destination. The inflated view is kept,
 * so the active delivery is read from the customer session and the views are wired only on the
 * first creation. mContext and mDialogUtils are set later in onViewCreated and are used only from
 * callbacks. Done marks the current user offline, saves the user and posts CustomerSuccessComplete
 * on EventBus; this fragment does no navigation itself.
 */
package com.zenrara.kangoo.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.eventbus.models.navigation.CustomerSuccessComplete;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class CustomerSuccessMessageFragment extends BaseFragment implements OnMapReadyCallback {

    private static String LOG_TAG = CustomerSuccessMessageFragment.class.getSimpleName();
    private Delivery mDelivery;
    private Button mDoneButton;
    private View mView;
    private Context mContext;
    private ImageView mDeliveryPackageImageView;
    private TextView mCourierNameTextView;
    private TextView mDeliveryRatingTextView;
    private ImageView mCourierProfileImageView;
    private ImageView mCourierMarkerImageView;
    private User mCourier;
    private View mCallContainer;
    private View mSmsContainer;
    private User mUser;
    private DialogUtils mDialogUtils;
    private GoogleMap mGoogleMap;
    private MapFragment mMapFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");

        // On the first creation the customer session must hold an active delivery, because its
        // courier is read without a null check. The courier itself may be null, and the labels and
        // click handlers cover that case.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_customer_success_message, container, false);
            mDelivery = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();
            mCourier = mDelivery.getCourier();

            initViews(mView);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated()");

        mContext = getActivity();
        mDialogUtils = new DialogUtils(mContext);
    }

    @Override
    public void onDestroyView() {
        // The map fragment belongs to the activity's fragment manager, so it is removed here by id
        // before the view goes away.
        removeMapFragment(R.id.delivery_address_map);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads the drop-off photo with Picasso, rotated 90 degrees, then fitted and centre-cropped
     * into the image view. The map is requested only while no GoogleMap has arrived.
     */
    private void initViews(View view) {
        // The activity layout must hold a MapFragment with this id, because the lookup result is
        // used directly.
        if (mGoogleMap == null) {
            mMapFragment = (MapFragment) getActivity()
                    .getFragmentManager().findFragmentById(R.id.delivery_address_map);
            mMapFragment.getMapAsync(this);
        }

        mDeliveryPackageImageView = (ImageView) view.findViewById(R.id.delivery_package_image_view);
        mDoneButton = (Button) view.findViewById(R.id.done_Button);
        mCallContainer = view.findViewById(R.id.callContainer);
        mSmsContainer = view.findViewById(R.id.smsContainer);
        mCourierNameTextView = (TextView) view.findViewById(R.id.courier_nameTextView);
        mDeliveryRatingTextView = (TextView) view.findViewById(R.id.delivery_rating);
        mCourierProfileImageView = (ImageView) view.findViewById(R.id.courier_profileImageView);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneClicked();
            }
        });

        mCourierMarkerImageView = (ImageView) view.findViewById(R.id.courier_markerImageView);
        // Raises the marker image above its siblings in the same parent so it draws on top.
        mCourierMarkerImageView.bringToFront();

        mCallContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCourier == null) {
                    mDialogUtils.showToast("No courier available");
                    return;
                }

                // ACTION_DIAL opens the dialer with the courier's number filled in but does not
                // place the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String uri = "tel:" + mCourier.getPhonenumber();
                intent.setData(Uri.parse(uri));
                v.getContext().startActivity(intent);
            }
        });

        mSmsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCourier == null) {
                    mDialogUtils.showToast("No courier available");
                    return;
                }

                // An sms: URI with ACTION_VIEW opens a messaging app addressed to the courier's
                // number.
                String uri = "sms:" + mCourier.getPhonenumber();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                v.getContext().startActivity(i);
            }
        });

        // mContext is only set in onViewCreated, so use the activity directly here
        Picasso.with(getActivity())
                .load(mDelivery.getDeliveryCompletePhotoUrl())
                .rotate(90.0F)
                .fit()
                .centerCrop()
                .into(mDeliveryPackageImageView);
        mDeliveryPackageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same photo URL that Picasso loaded, in a dialog.
                mDialogUtils.showImageDialog(mDelivery.getDeliveryCompletePhotoUrl());
            }
        });

        if (mCourier != null) {
            mCourierNameTextView.setText(mCourier.getName());

            // An empty rating shows "N/A"; otherwise the value goes through
            // Utils.getFormattedRating.
            mDeliveryRatingTextView.setText(StringUtils.isStringEmpty(mCourier.getRating())
                    ? "N/A"
                    : Utils.getFormattedRating(mCourier.getRating()));

            KangooServiceManager.getInstance().loadImageFromCloudinary(
                    KangooApplication.getApp(), mCourierProfileImageView, mCourier);
        } else {
            // With no courier, the rating and profile image keep their layout defaults.
            mCourierNameTextView.setText(R.string.na);
        }
    }

    private void doneClicked() {
        // The user is read at click time rather than at view creation, so the current session user
        // is the one switched offline.
        mUser = ApplicationSession.currentSession().getCurrentUser();
        mUser.setDeliveryMode(DeliveryMode.OFFLINE);
        mUser.save();

        // Posted after saving, so any subscriber that reacts sees the user already offline.
        EventBus.getDefault().post(new CustomerSuccessComplete());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map marks it as ready, so initViews will not request it again.
        mGoogleMap = googleMap;
        // Turning on the my-location layer needs location permission at run time, otherwise the
        // map throws a SecurityException; without it the layer stays off.
        if (Utils.hasLocationPermission(mContext)) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        // With no destination, no marker is added and the camera keeps its default position.
        if (mDelivery.getDestination() != null) {
            LatLng latLng = new LatLng(
                    mDelivery.getDestination().getLat(), mDelivery.getDestination().getLng());
            mGoogleMap.addMarker(new MarkerOptions().position(latLng));
            // Only the centre moves; the zoom level stays as it was.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }
}

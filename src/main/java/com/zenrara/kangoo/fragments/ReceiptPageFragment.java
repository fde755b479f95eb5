/*
 * Shows a receipt for the active delivery in the current session: the amount paid, the courier's
 * name and photo, a map with origin and destination markers, and a five-star rating row.
 * onCreateView inflates the layout once and caches it, reading the user, delivery and courier from
 * ApplicationSession at that moment. Tapping a star fills the stars up to it and stores that
 * number on the delivery. The rate button then sends the delivery to
 * KangooServiceManager.rateDelivery. On success the user is set offline and saved, and the
 * session's active delivery is cleared. Both outcomes post a RateDeliveryComplete event on the
 * default EventBus.
 */
package com.zenrara.kangoo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.eventbus.models.navigation.RateDeliveryComplete;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment to show a summary-like page for the user to be able to provide feedback for the delivery.
 */
public class ReceiptPageFragment extends BaseFragment implements OnMapReadyCallback {

    private static final String LOG_TAG = ReceiptPageFragment.class.getSimpleName();

    // Layout
    private View mView;
    private TextView mPaidAmountTextView;
    private TextView mHowDidCourierDoTextView;
    private TextView mAddCommentTextView;
    private ImageView mCourierImageView;
    private ImageView mStar1;
    private ImageView mStar2;
    private ImageView mStar3;
    private ImageView mStar4;
    private ImageView mStar5;
    /**
     * Holds the stars in display order, so index i is star number i + 1; the rating listener fills
     * and empties stars by this index.
     */
    private ImageView[] mStarImageViews;
    private Button mRateThisDeliveryButton;
    private ImageView mMapImageView;

    // Utils
    private Context mContext;
    /**
     * Created in onViewCreated and used by the rating callbacks to show toasts.
     */
    private DialogUtils mDialogUtils;
    private Resources mRes;

    // Data
    private User mCourier;
    private User mUser;
    private Delivery mDelivery;

    /**
     * Reuses the cached view on later calls, so the data and listeners are set up only on the
     * first inflation; mContext and mRes are still refreshed on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");
        mContext = getActivity();
        mRes = mContext.getResources();

        // Detach the cached view from its previous parent before reusing it
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }

        // Session data is read only here, so a delivery that changes in the session after the
        // first inflation is not picked up by this fragment.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_receipt_page, container, false);

            mUser = ApplicationSession.currentSession().getCurrentUser();
            mDelivery = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();
            // Without an active delivery, the courier stays null, so the courier text and image
            // are skipped and the map gets no markers.
            mCourier = mDelivery != null ? mDelivery.getCourier() : null;
            initViews(mView);
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated()");
        mDialogUtils = new DialogUtils(mContext);
    }

    @Override
    public void onDestroyView() {
        // The same map id that initMap looks up is passed to removeMapFragment before the base
        // teardown runs.
        removeMapFragment(R.id.receipt_map);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the widgets and attaches the star and button listeners, then fills in the amount and
     * courier details and starts loading the map.
     */
    private void initViews(View view) {
        mPaidAmountTextView = (TextView) view.findViewById(R.id.paid_amount_text_view);
        mHowDidCourierDoTextView = (TextView) view.findViewById(R.id.how_did_courier_do_text_view);
        mAddCommentTextView = (TextView) view.findViewById(R.id.add_comment_text_view);
        mCourierImageView = (ImageView) view.findViewById(R.id.courier_profileImageView);
        mRateThisDeliveryButton = (Button) view.findViewById(R.id.rate_this_delivery_button);
        mStar1 = (ImageView) view.findViewById(R.id.star_1);
        mStar2 = (ImageView) view.findViewById(R.id.star_2);
        mStar3 = (ImageView) view.findViewById(R.id.star_3);
        mStar4 = (ImageView) view.findViewById(R.id.star_4);
        mStar5 = (ImageView) view.findViewById(R.id.star_5);
        mStarImageViews = new ImageView[]{mStar1, mStar2, mStar3, mStar4, mStar5};
        // Set rating options
        setOnClickListenersForStarRatings();

        // Rate delivery button
        mRateThisDeliveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog progressDialog = showProgressDialog(
                        mRes.getString(R.string.uploading_rating), mRes.getString(R.string.please_wait)
                );

                // Request Delivery Rating
                KangooServiceManager manager = KangooServiceManager.getInstance();
                // The delivery is sent with whatever rating the star listener last stored on it.
                manager.rateDelivery(mDelivery, new TaskHandler<String>() {
                    @Override
                    public void onSuccess(String result) {
                        dismissDialog(progressDialog);
                        LogsUtil.i(LOG_TAG, "rating success!");

                        // set user to offline upon exiting this page
                        mUser = ApplicationSession.currentSession().getCurrentUser();
                        // The user is fetched from the session again, not taken from the field,
                        // and then set to OFFLINE and saved before the active delivery is cleared.
                        mUser.setDeliveryMode(DeliveryMode.OFFLINE);
                        mUser.save();

                        // Refresh customer session object
                        ApplicationSession.currentSession().currentCustomerSession().setActiveDelivery(null);

                        mDialogUtils.showToast(R.string.success);
                        // This event is posted on failure as well, so listeners leave the page
                        // whatever the upload result.
                        EventBus.getDefault().post(new RateDeliveryComplete());
                    }

                    @Override
                    public void onFailure(Throwable errorMessage) {
                        dismissDialog(progressDialog);
                        LogsUtil.i(LOG_TAG, "rating failed");
                        mDialogUtils.showToast(R.string.error);
                        EventBus.getDefault().post(new RateDeliveryComplete());
                    }
                });
            }
        });

        // Amount paid
        if (mDelivery != null && mDelivery.getAmount() > 0) {
            // Only a positive amount is formatted; zero, a negative amount, or a missing delivery
            // shows the "na" string.
            mPaidAmountTextView.setText(Utils.getAmountString(mDelivery.getAmount()));
        } else {
            mPaidAmountTextView.setText(mRes.getString(R.string.na));
        }

        // Courier name and image
        if (mCourier != null) {
            // The sentence is assembled as the how_did text, a space, the courier name, a space,
            // then the courier_do text; without a courier, the view keeps its layout text.
            String howDidCourierDoText = mRes.getString(R.string.how_did) + " " + mCourier.getName() + " "
                    + mRes.getString(R.string.courier_do);
            mHowDidCourierDoTextView.setText(howDidCourierDoText);
            // Load courier image
            KangooServiceManager.getInstance().loadImageFromCloudinary(
                    KangooApplication.getApp(), mCourierImageView, mCourier);
        }

        // Add comment
        mAddCommentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Map view
        initMap(R.id.receipt_map);
    }

    /**
     * One shared listener serves all five stars and works out which star was tapped from that
     * star's resource id.
     */
    private void setOnClickListenersForStarRatings() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enable the rating button
                if (!mRateThisDeliveryButton.isEnabled()) mRateThisDeliveryButton.setEnabled(true);

                // Star number is taken from the resource entry name, e.g. "star_3"
                int imageViewNumber = Integer.parseInt(
                        getResources().getResourceEntryName(view.getId()).split("_")[1]
                );

                // Holds the rating computed below. For example, tapping star_3 gives
                // imageViewNumber 3, the first loop fills indexes 0 to 2 and ends with
                // deliveryRating = 3, and the second loop empties indexes 3 and 4.
                int deliveryRating = 0;

                // Change icon for current rating
                int i = 0;
                while (i < imageViewNumber) {
                    Picasso.with(mContext).load(R.drawable.star_filled)
                            .into(mStarImageViews[i]);
                    deliveryRating = i+1;
                    i++;
                }

                // Change icon stars after selected rating
                while (i < 5) {
                    Picasso.with(mContext).load(R.drawable.startup_empty)
                            .into(mStarImageViews[i]);
                    i++;
                }

                // With no delivery the stars still change on screen, but no rating is stored.
                if (mDelivery != null) mDelivery.setRating(deliveryRating);
            }
        };

        for(ImageView starImage : mStarImageViews){
            starImage.setOnClickListener(onClickListener);
        }
    }

    /**
     * Looks the MapFragment up through the activity's framework fragment manager rather than the
     * child manager; if it is not found, onMapReady is never called.
     */
    private void initMap(int fragmentId) {
        com.google.android.gms.maps.MapFragment mapFragment =
                (com.google.android.gms.maps.MapFragment) getActivity()
                        .getFragmentManager()
                        .findFragmentById(fragmentId);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Runs once the map is ready, which can be after the rest of the view is filled in.
        if (mDelivery != null && googleMap != null) {
            LatLng originAddress = mDelivery.getOrigin().getPoint();
            LatLng deliveryAddress = mDelivery.getDestination().getPoint();

            // Add markers for origin and destination
            googleMap.addMarker(new MarkerOptions().position(originAddress));
            // Places one marker each at the origin and the destination; newLatLng moves the camera
            // to the origin without changing the zoom.
            googleMap.addMarker(new MarkerOptions().position(deliveryAddress));
            // Move camera to origin
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(originAddress));

        }

    }
}

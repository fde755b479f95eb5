/*
 * Runs the home screen: a map, a sliding panel with a list of rows, and one submit button whose
 * label and click action follow the current user's mode (customer or courier) and delivery mode.
 * The map arrives asynchronously in onMapReady, and refreshLayout does nothing until then; after
 * that, toggleUserMode hands off to toggleCustomerMode or toggleCourierMode, which rebuild the
 * adapter's shared list, rebind the button and draw routes through the drawRoute helpers. Server
 * calls through KangooServiceManager answer via TaskHandler callbacks that update the session and
 * refresh the layout on the UI thread. Camera moves feed a short list of recent map targets for an
 * offline non-courier user, and incoming events or courier requests change the delivery mode and
 * then refresh.
 */
package com.zenrara.kangoo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.os.ResultReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.stetho.common.LogUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.activities.AddressLookupActivity;
import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.api.models.data.Destination;
import com.zenrara.kangoo.api.models.data.Origin;
import com.zenrara.kangoo.api.models.data.Routes;
import com.zenrara.kangoo.eventbus.models.CourierLocationUpdateEvent;
import com.zenrara.kangoo.eventbus.models.DeliveryCloseEvent;
import com.zenrara.kangoo.eventbus.models.PickupCloseEvent;
import com.zenrara.kangoo.fragments.adapters.HomeFragmentAdapter;
import com.zenrara.kangoo.fragments.views.KangooMapFragment;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.application.CourierSession;
import com.zenrara.kangoo.models.application.CustomerSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.models.data.Event;
import com.zenrara.kangoo.models.data.EventType;
import com.zenrara.kangoo.models.data.PreviousLocation;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.sensor.KangooLocationManager;
import com.zenrara.kangoo.sensor.MockLocationManager;
import com.zenrara.kangoo.services.GoogleAPISupplier;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.RefreshLayout;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.services.interfaces.NewCourierRequestHandler;
import com.zenrara.kangoo.services.interfaces.UserModeChange;
import com.zenrara.kangoo.utils.Configuration;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.MapUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements RefreshLayout, NewCourierRequestHandler, UserModeChange, OnMapReadyCallback {
    /**
     * Key under which the saved PreviousLocation's id is put in the arguments bundle handed to
     * SetItemSizeFragment.
     */
    public static final String PREVIOUS_LOCATION = "previous_location_id";
    /**
     * Both flags are set to true in the bundle passed to the main activity intent when a
     * CUSTOMER_CANCEL event arrives.
     */
    public static final String REFRESH_HOME_FRAGMENT_REQUEST = "refresh_home_fragment";
    public static final String DISPLAY_COURIER_CANCEL_REQUEST = "display_courier_cancel_request";
    private static final String LOG_TAG = HomeFragment.class.getSimpleName();
    /**
     * Cap on the number of rows in the recent-locations list; it is also the count requested from
     * PreviousLocation.getPreviousLocations.
     */
    private static final int NUM_ITEMS_IN_LIST = 5;
    /**
     * Length of the marker animation window; once elapsed time reaches it, the interpolated t hits
     * 1 and the frame loop stops reposting.
     */
    private static final int MARKER_ANIMATE_TIME = 500; // 500 milliseconds
    /**
     * Pixel padding passed to CameraUpdateFactory.newLatLngBounds in drawRoute. Being static, a
     * value set by one instance is seen by all.
     */
    private static int MAP_PADDING = 300; // applied to each side of the map
    /**
     * Last-resort camera target in refreshMap, used only when neither a stored previous location
     * nor the device's last known location is valid.
     */
    private static LatLng DEFAULT_STARTING_LOCATION = new LatLng(25.764066, -80.19427);
    /**
     * Attached to the map fragment in onViewCreated and restored in the customer default case;
     * both toggle methods detach it first by passing null.
     */
    View.OnTouchListener mMapTouchListener;
    /**
     * Cached root view, so onCreateView inflates and wires the views only once per fragment
     * instance and returns the same view on later calls.
     */
    private View mView;
    private View mMapContainer;
    private SlidingUpPanelLayout mLayout;
    private Button mSubmitButton;
    private LinearLayout mCourierCancelLinearLayout;
    private LinearLayout mCourierStatusLinearLayout;
    private RecyclerView mRecyclerView;
    /**
     * HomeFragmentAdapter built over mPreviousLocations; because the list is shared, every change
     * to it must be followed by notifyDataSetChanged.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The list instance is never reassigned, only cleared, refilled and trimmed, so the adapter
     * keeps reading the same object.
     */
    private List<PreviousLocation> mPreviousLocations = new ArrayList<>();
    /**
     * Listeners swapped onto mSubmitButton according to the current mode: set pickup, arrive at
     * pickup, go online, go offline, arrive at destination.
     */
    private android.view.View.OnClickListener mSetPickupLocationClickListener;
    private View.OnClickListener mArriveAtPickupLocationClickListener;
    private View.OnClickListener mGoOnlineClickListener;
    private View.OnClickListener mGoOfflineClickListener;
    private View.OnClickListener mArriveAtDestinationLocationClickListener;
    private ImageView mGreenOval;
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mGoogleMap;
    private KangooMapFragment mMapFragment;
    private Resources mRes;
    private User mUser;
    private TextView mCourierStatusTextView;
    private ImageView mCourierStatusIconImageView;
    private DialogUtils mDialogUtils;
    private Context mContext;
    /**
     * Location the map was last moved to by code; the next camera change puts it at the top of the
     * list instead of recording the raw camera target, and updatePreviousLocations then clears it.
     */
    private PreviousLocation mZoomingToLocation;
    /**
     * Attached to each customer list row. On success it opens address lookup when the row equals
     * the first row, and otherwise zooms the map to that row.
     */
    private TaskHandler<PreviousLocation> mCallback;
    /**
     * Set by the drawRoute runnable; onCourierLocationUpdate moves mOriginMarker. clearRoute only
     * drops these references, while markers on the map go away through mGoogleMap.clear() in
     * hideCleanup.
     */
    private Marker mOriginMarker;
    private Marker mDestinationMarker;
    /**
     * Segments added by the last drawRoute call.
     */
    private List<Polyline> mPolylines = new ArrayList<Polyline>();
    /**
     * Bound to the looper of the thread that constructs the fragment; the marker animation frames
     * are posted on it.
     */
    final Handler mMapMarkerHandler = new Handler();
    /**
     * Linear, so for inputs in 0..1 t equals elapsed / MARKER_ANIMATE_TIME; for example 250 ms
     * gives 0.5.
     */
    final android.view.animation.Interpolator mMapMarkerInterpolator = new LinearInterpolator();


    /**
     * Receives the Address Lookup information back from the Intent
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {

        // Each path releases the PlaceBuffer before leaving, as the Places API requires for its
        // buffers.
        @Override
        public void onResult(PlaceBuffer places) {

            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e(LOG_TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            } else {
                // Get the Place object from the buffer.
                Place place = places.get(0);
                Log.i(LOG_TAG, "Place details received: " + place.getName());
                // The chosen place is stored in mZoomingToLocation before zooming, so the camera
                // change that follows moves this entry to the top of the list rather than adding
                // the raw camera target.
                PreviousLocation previousLocation = new PreviousLocation(place.getLatLng());
                previousLocation.setAddressName(place.getName().toString());
                mZoomingToLocation = previousLocation;

                Location location = previousLocation == null ? null : previousLocation.getLocation();
                MapUtil.zoomToMyLocation(getActivity(), mGoogleMap, location);

                places.release();
            }
        }
    };
    /**
     * Results from AddressLookupActivity are delivered through this handler's looper.
     */
    private Handler mResultReceiverHandler = new Handler();
    /**
     * Result Receiver that is called back from the Address Lookup Activity
     */
    private final ResultReceiver mPickupAddressResultReceiver =
            new ResultReceiver(mResultReceiverHandler) {
                // Accepts only the RequestACourierFragment result code with the selected place id
                // extra, then asks GeoDataApi for the place details, which arrive in
                // mUpdatePlaceDetailsCallback. If the API client is missing or disconnected, the
                // id is dropped without any message.
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {

                    if (resultCode == RequestACourierFragment.RESULT_RECEIVER_RESULT_CODE && resultData != null && resultData.containsKey("com.zenrara.kangoo.activities.AddressLookupActivity.extras.SELECTED_PLACE_EXTRA")) {
                        String deliveryAddressPlacesID = resultData.getString("com.zenrara.kangoo.activities.AddressLookupActivity.extras.SELECTED_PLACE_EXTRA");

                        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {

                            PendingResult<PlaceBuffer> placeResult =
                                    Places.GeoDataApi.getPlaceById(mGoogleApiClient, deliveryAddressPlacesID);
                            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
                        }
                    }
                    else {
                        // Reached for a wrong result code, null data or a missing place id key.
                        LogsUtil.w(LOG_TAG, "Unable to find the delivery address.");
                    }
                }
            };

    /**
     * mUser is re-read on every call, but views, the API client and mCallback are set up only on
     * the first inflation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogsUtil.i(LOG_TAG, "onCreateView()");
        mUser = ApplicationSession.currentSession().getCurrentUser();

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home, container, false);

            // The API client comes from the host activity only when it implements
            // GoogleAPISupplier; otherwise it stays null and the result receiver skips place
            // lookups.
            if (getActivity() instanceof GoogleAPISupplier) {
                mGoogleApiClient = ((GoogleAPISupplier) getActivity()).getGoogleApiClient();
            }

            mCallback = new TaskHandler<PreviousLocation>() {

                @Override
                public void onSuccess(PreviousLocation result) {

                    // The list is needed here because the decision below compares the result with
                    // its first row; an invalid location does nothing.
                    if (result != null &&
                            Utils.isValidLocation(result.getLocation()) &&
                            mPreviousLocations != null &&
                            mPreviousLocations.size() > 0) {

                        PreviousLocation firstPreviousLocation = mPreviousLocations.get(0);
                        // The first row (the newest entry) acts as "pick an address near here" and
                        // opens AddressLookupActivity at its coordinates. Any other row is made
                        // mZoomingToLocation and zoomed to, so the next camera change promotes it
                        // to the top.
                        if (result.equals(firstPreviousLocation)) {
                            Location location = result.getLocation();
                            launchAddressLookupActivity(new LatLng(location.getLatitude(), location.getLongitude()));
                        } else {
                            mZoomingToLocation = result;
                            Location location = result == null ? null : result.getLocation();
                            MapUtil.zoomToMyLocation(getActivity(), mGoogleMap, location);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable errorMessage) {
                    LogsUtil.e(LOG_TAG, "Should never be here...");
                }
            };

            // Runs only on first inflation, because mView is cached.
            initViews(mView, mUser);

        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogsUtil.i(LOG_TAG, "onViewCreated()");
        // mContext and mRes are first set here, so drawRoute, the toggle methods and the click
        // listeners rely on this step having run.
        mContext = getActivity();
        mRes = mContext.getResources();
        // Replaces the static default of 300 for every instance of the fragment. getDimension
        // already gives pixels.
        MAP_PADDING = (int) mRes.getDimension(R.dimen.map_padding);
        mDialogUtils = new DialogUtils(mContext);

        // The map is requested only while mGoogleMap is unset. The fragment is looked up in the
        // activity's fragment manager, and onMapReady later assigns mGoogleMap and triggers the
        // first layout refresh.
        if (mGoogleMap == null) {
            mMapFragment = ((KangooMapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map));
            mMapFragment.setOnTouchListener(mMapTouchListener);
            mMapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * initializeSlidingUpPanelLayout runs first because the adapter built further down is given
     * mLayout.
     */
    private void initViews(View view, User user) {
        initializeSlidingUpPanelLayout(view);
        mSubmitButton = (Button) view.findViewById(R.id.set_pickup_locationButton);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.previous_location_recycler_view);

        mGreenOval = (ImageView) view.findViewById(R.id.green_oval);

        mCourierStatusIconImageView = (ImageView) view.findViewById(R.id.courier_status_icon_image_view);
        mCourierStatusTextView = (TextView) view.findViewById(R.id.courier_status_text_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mCourierStatusLinearLayout = (LinearLayout) view.findViewById(R.id.courier_status_linear_layout);
        mCourierCancelLinearLayout = (LinearLayout) view.findViewById(R.id.courier_cancel_linear_layout);
        // The cancel strip asks for confirmation. Accepting sends cancelCurrentDelivery for mUser,
        // and the outcome is only logged; the layout is changed later by events, not here.
        mCourierCancelLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String title = getResources().getString(R.string.cancel_request);
                String message = getResources().getString(R.string.cancelation_request_message);
                String cancelBtnLabel = getResources().getString(R.string.decline);
                String okBtnLabel = getResources().getString(R.string.accept);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        KangooServiceManager.getInstance().cancelCurrentDelivery(mUser, new TaskHandler<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse result) {
                                Log.d(LOG_TAG, "Delivery Cancel Successful");
                            }

                            @Override
                            public void onFailure(Throwable errorMessage) {
                                Log.d(LOG_TAG, "Delivery Cancel Failed :(");
                            }
                        });
                    }
                };
                showOkCancelAlert(title, message, cancelBtnLabel, okBtnLabel, cancelListener, okListener);
            }
        });

        // The adapter reads mPreviousLocations directly, so later list mutations show up after
        // notifyDataSetChanged without rebuilding the adapter.
        mAdapter = new HomeFragmentAdapter(mPreviousLocations, mLayout);

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getActivity().getResources().getColor(R.color.divider))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.normal_margin, R.dimen.normal_margin)
                .build());
        // The view type is chosen before the adapter is attached; notifyDataSetChanged chooses it
        // again on each refresh, since the user type can change.
        setAdapterItemViewType(HomeFragmentAdapter.getViewTypeByUserType());
        mRecyclerView.setAdapter(mAdapter);

        // Customer action: the pickup point is the newest list row, or fixed coordinates in mock
        // mode. It is saved so it has an id, and that id is passed to SetItemSizeFragment through
        // PREVIOUS_LOCATION.
        mSetPickupLocationClickListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogsUtil.i(LOG_TAG, "SetPickupLocation clicked");

                PreviousLocation previousLocation;

                if (Configuration.isMockLocationEnabled()) {
                    previousLocation = new PreviousLocation(new LatLng(39.010982, -77.490948));
                    previousLocation.save();
                } else {
                    previousLocation = mPreviousLocations.isEmpty() ? null : mPreviousLocations.get(0);
                    // An empty list or an invalid location shows a toast and leaves the screen
                    // unchanged.
                    if (previousLocation == null || !Utils.isValidLocation(previousLocation.getLocation())) {
                        mDialogUtils.showToast(R.string.unable_to_get_valid_location_please_try_again);
                        return;
                    }
                    previousLocation.save();
                }

                Bundle bundle = new Bundle();
                bundle.putLong(PREVIOUS_LOCATION, previousLocation.getId());
                SetItemSizeFragment fragment = new SetItemSizeFragment();
                fragment.setArguments(bundle);
                router.addFragmentToBackStack(fragment);

            }
        };

        // Going online is allowed when location services are enabled or mock location is on;
        // toggleCourierMode(ONLINE) then calls goOnline.
        mGoOnlineClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogsUtil.i(LOG_TAG, "mGoOnlineClickListener clicked");
                if (Utils.isLocationEnabled(mContext, true) || Configuration.isMockLocationEnabled()) {
                    toggleCourierMode(DeliveryMode.ONLINE);
                }
            }
        };

        mGoOfflineClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogsUtil.i(LOG_TAG, "mGoOfflineClickListener clicked");
                toggleCourierMode(DeliveryMode.OFFLINE);
            }
        };

        // Courier action at the pickup point. In mock mode the mock location manager first loads
        // the destination so simulated movement heads there. Then a chain runs: pickUpDelivery,
        // getCurrentDelivery, getProfile, and finally refreshLayout on the UI thread.
        mArriveAtPickupLocationClickListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogsUtil.i(LOG_TAG, "mArriveAtPickupLocationClickListener onclicked");
                if (Configuration.isMockLocationEnabled()) {

                    KangooLocationManager manager = KangooApplication.getApp().getKangooLocationManager();
                    if (manager instanceof MockLocationManager) {
                        ((MockLocationManager) manager).loadDestinationLocation();
                    }
                }

                final KangooServiceManager manager = KangooServiceManager.getInstance();
                manager.pickUpDelivery(ApplicationSession.currentSession().currentCourierSession().getActiveDelivery(), new TaskHandler<Delivery>() {

                    @Override
                    public void onSuccess(Delivery result) {
                        LogsUtil.i(LOG_TAG, "pickUpDelivery() - success");

                        manager.getCurrentDelivery(new TaskHandler<Delivery>() {

                            @Override
                            public void onSuccess(final Delivery deliveryResult) {

                                LogUtil.i(LOG_TAG, "Got refreshed delivery");
                                User user = ApplicationSession.currentSession().getCurrentUser();

                                if (user != null) {
                                    // The mode is set locally to DROP_OFF_ENROUTE before the
                                    // profile fetch, so the refresh that follows shows the
                                    // drop-off layout.
                                    user.setDeliveryMode(DeliveryMode.DROP_OFF_ENROUTE);
                                }

                                ApplicationSession.currentSession().currentCourierSession().setActiveDelivery(deliveryResult);

                                manager.getProfile(user.getUserId(), new TaskHandler<User>() {

                                    @Override
                                    public void onSuccess(User result) {

                                        // The courier's own fetched profile is stored as the
                                        // courier of the refreshed delivery.
                                        deliveryResult.setCourier(result);

                                        // The refresh is posted to the activity's UI thread
                                        // because it touches views; it runs whether the profile
                                        // fetch succeeds or fails, but only when mContext is an
                                        // Activity.
                                        if (mContext instanceof Activity) {
                                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    refreshLayout();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable errorMessage) {
                                        LogsUtil.e(LOG_TAG, "Unable to get Courier profile information: " + Utils.getErrorMessage(errorMessage));

                                        if (mContext instanceof Activity) {
                                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    refreshLayout();
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable errorMessage) {
                                // If the refreshed delivery cannot be fetched, the failure is only
                                // logged and the layout is not refreshed.
                                String errorMsg = Utils.getErrorLabel(errorMessage);
                                LogUtil.i(LOG_TAG, "onFailure(): " + errorMsg);
                            }
                        });
                    }

                    // If the pickup call itself fails, the user gets a short toast and can press
                    // the button again.
                    @Override
                    public void onFailure(Throwable errorMessage) {
                        LogsUtil.e(LOG_TAG, "pickUpDelivery() - " + Utils.getErrorLabel(errorMessage));
                        Toast.makeText(mContext, "Error, please try again", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };

        // Courier action at the destination: the active delivery's type picks the proof screen, a
        // photo for PICTURE_DROPOFF or a security code for CODE_RELEASE; other types do nothing.
        mArriveAtDestinationLocationClickListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogsUtil.i(LOG_TAG, "mArriveAtDestinationLocationClickListener onclicked");

                Delivery delivery = ApplicationSession.currentSession().currentCourierSession().getActiveDelivery();
                switch (delivery.getDeliveryType()) {
                    case PICTURE_DROPOFF:
                        PhotoDropoffFragment photoDropoffFragment = new PhotoDropoffFragment();
                        router.addFragmentToBackStack(photoDropoffFragment);
                        break;

                    case CODE_RELEASE:
                        CourierSecurityCodeInputFragment courierSecurityCodeInputFragment = new CourierSecurityCodeInputFragment();
                        router.addFragmentToBackStack(courierSecurityCodeInputFragment);
                        break;
                }
            }
        };
    }

    /**
     * Refreshes the adapter's user, hides the other role's UI (which clears every map overlay),
     * re-enters the role's toggle with the stored delivery mode, then redraws the list. It calls
     * mGoogleMap.clear(), so it must only run once the map is ready, which refreshLayout ensures.
     */
    private void toggleUserMode(UserMode userMode) {
        Resources res = KangooApplication.getApp().getResources();

        ((HomeFragmentAdapter) mAdapter).refreshUser();

        switch (userMode) {
            case CUSTOMER:
                hideCourierUI();
                toggleCustomerMode(mUser.getDeliveryMode());
                break;

            case COURIER:

                hideCustomerUI();
                toggleCourierMode(mUser.getDeliveryMode());
                break;
        }

        notifyDataSetChanged();
    }

    /**
     * Persists the delivery mode, empties the list and detaches the map touch listener; each case
     * then rebuilds what that mode shows.
     */
    private void toggleCustomerMode(DeliveryMode deliveryMode) {
        LogsUtil.i(LOG_TAG, "toggleCustomerMode()");
        Resources res = KangooApplication.getApp().getResources();

        mUser.setDeliveryMode(deliveryMode);
        mUser.save();
        mPreviousLocations.clear();
        CustomerSession customerSession = ApplicationSession.currentSession().currentCustomerSession();

        Log.d(LOG_TAG, "This is the deliveryMode for the Customer: " + deliveryMode);
        mMapFragment.setOnTouchListener(null);
        switch (deliveryMode) {

            // While the courier heads to pickup, the button and green oval are hidden and only the
            // route is shown.
            case PICKUP_ENROUTE:
                mSubmitButton.setVisibility(View.INVISIBLE);
                mGreenOval.setVisibility(View.GONE);

                Delivery activeDelivery = customerSession.getActiveDelivery();

                drawRouteCustomerPickupAcceptedHelper(activeDelivery);
                notifyDataSetChanged();

                break;

            case DROP_OFF_ENROUTE:
                mSubmitButton.setVisibility(View.INVISIBLE);
                mGreenOval.setVisibility(View.GONE);
                drawRouteDropOffEnrouteCustomerHelper(customerSession.getActiveDelivery());
                notifyDataSetChanged();

                break;

            // PAYMENT_COMPLETE and PAYMENT_ERROR fall through to ONLINE, leaving an empty list
            // with no map touch listener and the button as it was.
            case PAYMENT_COMPLETE:
            case PAYMENT_ERROR:

            case ONLINE:
                break;

            // Default (for example OFFLINE): restores the map touch listener and the my-location
            // layer, turns the button into "set pickup location", and fills the list with up to
            // NUM_ITEMS_IN_LIST saved locations.
            default:
                mMapFragment.setOnTouchListener(mMapTouchListener);

                if (mGoogleMap != null && Utils.hasLocationPermission(mContext)) {
                    mGoogleMap.setMyLocationEnabled(true);
                }

                mSubmitButton.setVisibility(View.VISIBLE);
                mSubmitButton.setOnClickListener(mSetPickupLocationClickListener);
                mSubmitButton.setBackgroundDrawable(res.getDrawable(R.drawable.blue_button_selector));
                mSubmitButton.setText(res.getString(R.string.set_pickup_location));

                mPreviousLocations.clear();
                mPreviousLocations.addAll(PreviousLocation.getPreviousLocations(NUM_ITEMS_IN_LIST));

                // With no saved locations, the device's last known location becomes the only row;
                // if that is also missing, the list stays empty.
                if (mPreviousLocations == null || mPreviousLocations.size() == 0) {
                    Location location = MapUtil.getLastKnownLocation(getActivity());

                    if (location != null) {
                        mPreviousLocations.add(new PreviousLocation(location));
                    }
                }

                // Every row gets mCallback so that tapping it zooms or opens address lookup.
                for (PreviousLocation previousLocation : mPreviousLocations) {
                    previousLocation.setCallback(mCallback);
                }
                break;
        }


    }

    /**
     * Persists the delivery mode, empties the list and detaches the map touch listener; for every
     * courier mode the my-location layer is turned on when permission allows.
     */
    private void toggleCourierMode(DeliveryMode deliveryMode) {
        LogsUtil.i(LOG_TAG, "toggleCourierMode()");
        Resources res = KangooApplication.getApp().getResources();

        mUser.setDeliveryMode(deliveryMode);
        mUser.save();
        mPreviousLocations.clear();
        CourierSession courierSession = ApplicationSession.currentSession().currentCourierSession();

        mMapFragment.setOnTouchListener(null);
        if (mGoogleMap != null && Utils.hasLocationPermission(mContext)) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        switch (deliveryMode) {

            // En route to pickup: a single status row carries the active delivery, and the button
            // reports pickup completion through mArriveAtPickupLocationClickListener.
            case PICKUP_ENROUTE:
                PreviousLocation pickupAccepted = new PreviousLocation();

                Delivery delivery = ApplicationSession.currentSession().currentCourierSession().getActiveDelivery();
                pickupAccepted.setDelivery(delivery);
                pickupAccepted.setCallback(new TaskHandler<PreviousLocation>() {

                    @Override
                    public void onSuccess(PreviousLocation result) {

                    }

                    @Override
                    public void onFailure(Throwable errorMessage) {
                    }
                });

                pickupAccepted.setMessage(mRes.getString(R.string.enroute_to_pickup));
                mPreviousLocations.add(pickupAccepted);
                mSubmitButton.setVisibility(View.VISIBLE);
                mSubmitButton.setOnClickListener(mArriveAtPickupLocationClickListener);
                mSubmitButton.setBackgroundDrawable(res.getDrawable(R.drawable.blue_button_selector));
                mSubmitButton.setText(res.getString(R.string.pickup_completed_caps));

                drawRouteCourierPickupAcceptedHelper(delivery);
                notifyDataSetChanged();

                break;

            // En route to drop-off: a single status row, with the button leading to the
            // proof-of-delivery screen chosen by delivery type.
            case DROP_OFF_ENROUTE:
                PreviousLocation pickupArrived = new PreviousLocation();

                pickupArrived.setCallback(new TaskHandler<PreviousLocation>() {

                    @Override
                    public void onSuccess(PreviousLocation result) {
                    }

                    @Override
                    public void onFailure(Throwable errorMessage) {
                    }
                });

                pickupArrived.setMessage(mRes.getString(R.string.enroute_to_drop_off));
                mPreviousLocations.add(pickupArrived);
                mSubmitButton.setVisibility(View.VISIBLE);
                mSubmitButton.setOnClickListener(mArriveAtDestinationLocationClickListener);
                mSubmitButton.setBackgroundDrawable(res.getDrawable(R.drawable.blue_button_selector));
                mSubmitButton.setText(res.getString(R.string.dropoff_completed));


                drawRouteDropOffEnrouteCourierHelper(ApplicationSession.currentSession().currentCourierSession().getActiveDelivery());

                notifyDataSetChanged();
                break;

            // Online: a stats row with the delivery counts, and the button offers going offline.
            // goOnline's failure callback calls toggleCourierMode(OFFLINE), which reverts this
            // screen; that path calls goOffline, never goOnline, so the two cannot loop.
            case ONLINE:
                PreviousLocation previousLocation2 = new PreviousLocation();
                previousLocation2.setNumDeliveries(courierSession.getNumDeliveries());
                previousLocation2.setNumDeliveriesHours(courierSession.getNumDeliveriesHours());

                mPreviousLocations.add(previousLocation2);
                mSubmitButton.setVisibility(View.VISIBLE);
                mSubmitButton.setOnClickListener(mGoOfflineClickListener);
                mSubmitButton.setBackgroundDrawable(res.getDrawable(R.drawable.green_button_selector));
                mSubmitButton.setText(res.getString(R.string.go_offline));

                KangooApplication.getApp().setLastCourierAmount(-1);

                goOnline(mUser);

                notifyDataSetChanged();
                break;

            // Offline: the same stats row, with the button offering to go online; goOffline
            // persists the mode and tells the courier session.
            case OFFLINE:
                PreviousLocation previousLocation = new PreviousLocation();
                previousLocation.setNumDeliveries(courierSession.getNumDeliveries());
                previousLocation.setNumDeliveriesHours(courierSession.getNumDeliveriesHours());

                mPreviousLocations.add(previousLocation);


                mSubmitButton.setVisibility(View.VISIBLE);
                mSubmitButton.setOnClickListener(mGoOnlineClickListener);
                mSubmitButton.setBackgroundDrawable(res.getDrawable(R.drawable.green_button_selector));
                mSubmitButton.setText(res.getString(R.string.go_online));
                goOffline(mUser);
                notifyDataSetChanged();
                break;

            // A candidate delivery is offered. The row's success callback reads the mode the
            // accept or reject step left on the user: PICKUP_ENROUTE goes to onPickupAccepted,
            // ONLINE to onPickupRejected, and any other mode is ignored.
            case CANDIDATE_DELIVERY_PENDING:

                mPreviousLocations.clear();

                PreviousLocation candidateDeliveryPending = new PreviousLocation();
                candidateDeliveryPending.setCallback(new TaskHandler<PreviousLocation>() {

                    @Override
                    public void onSuccess(PreviousLocation result) {
                        User user = ApplicationSession.currentSession().getCurrentUser();
                        switch (user.getDeliveryMode()) {
                            case PICKUP_ENROUTE:
                                onPickupAccepted();
                                break;
                            case ONLINE:
                                onPickupRejected();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable errorMessage) {
                        Resources res = getResources();
                        if (res != null) {
                            mDialogUtils.showErrorDialog(res.getString(R.string.unable_to_accept_reject_delivery) + ": " + Utils.getErrorMessage(errorMessage));
                        }
                        onPickupRejected();
                    }
                });

                mPreviousLocations.add(candidateDeliveryPending);
                notifyDataSetChanged();

                // The button is removed while the offer is pending, so the row is the only way to
                // answer it.
                mSubmitButton.setVisibility(View.GONE);
                drawRouteCandidatePendingHelper(ApplicationSession.currentSession().currentCourierSession().getActiveDelivery());
                break;
        }
    }

    /**
     * Draws the courier-to-pickup route with the courier label on the destination point and the
     * pickup label on the origin point, then moves the courier marker. The courier position falls
     * back from the session's last LatLng to the device's last known position to the pickup point.
     */
    private void drawRouteCourierPickupAcceptedHelper(Delivery delivery) {
        LogsUtil.w(LOG_TAG, "drawRouteCourierPickupAcceptedHelper()");
        if (delivery == null) {
            LogsUtil.w(LOG_TAG, "delivery null, returning...");
            return;
        }

        Origin origin = delivery.getOrigin();
        Destination destination = delivery.getDestination();

        LatLng originPoint = origin.getPoint();
        LatLng destinationPoint = destination.getPoint();
        LatLng lastKnownLatLng = ApplicationSession.currentSession().currentCourierSession().getLastLatLng();
        if (lastKnownLatLng == null) {
            lastKnownLatLng = MapUtil.getLastKnownLatLng(mContext);
        }

        if (lastKnownLatLng == null) {
            lastKnownLatLng = originPoint;
        }

        drawRouteHelper(delivery, mRes.getString(R.string.courier), destinationPoint, mRes.getString(R.string.pickup), originPoint);
        onCourierLocationUpdate(lastKnownLatLng);
    }

    /**
     * Same marker layout as drawRouteDropOffEnrouteCourierHelper: the courier label at the origin
     * and the drop-off label at the destination.
     */
    private void drawRouteDropOffEnrouteCustomerHelper(Delivery delivery) {
        if (delivery == null) {
            LogsUtil.w(LOG_TAG, "delivery null, returning...");
            return;
        }
        Origin origin = delivery.getOrigin();
        Destination destination = delivery.getDestination();

        LatLng originPoint = origin.getPoint();
        LatLng destinationPoint = destination.getPoint();

        drawRouteHelper(delivery, mRes.getString(R.string.courier), originPoint, mRes.getString(R.string.dropoff), destinationPoint);
    }

    private void drawRouteDropOffEnrouteCourierHelper(Delivery delivery) {
        if (delivery == null) {
            LogsUtil.w(LOG_TAG, "delivery null, returning...");
            return;
        }
        Origin origin = delivery.getOrigin();
        Destination destination = delivery.getDestination();

        LatLng originPoint = origin.getPoint();
        LatLng destinationPoint = destination.getPoint();

        drawRouteHelper(delivery, mRes.getString(R.string.courier), originPoint, mRes.getString(R.string.dropoff), destinationPoint);
    }

    /**
     * Customer view of an accepted pickup: the courier label goes on the destination point and the
     * pickup label on the origin point; a null delivery draws nothing.
     */
    private void drawRouteCustomerPickupAcceptedHelper(Delivery delivery) {
        if (delivery != null) {

            Origin origin = delivery.getOrigin();
            Destination destination = delivery.getDestination();

            LatLng originPoint = origin.getPoint();
            LatLng destinationPoint = destination.getPoint();

            drawRouteHelper(delivery, mRes.getString(R.string.courier), destinationPoint, mRes.getString(R.string.pickup), originPoint);
        }
    }

    /**
     * With origin or destination missing, drawRoute is called without markers, and its own guard
     * then returns without drawing.
     */
    private void drawRouteCandidatePendingHelper(Delivery delivery) {

        if (delivery != null) {

            Origin origin = delivery.getOrigin();
            Destination destination = delivery.getDestination();

            if (origin == null || destination == null) {
                drawRoute(delivery, null, null);

            } else {
                LatLng originPoint = origin.getPoint();
                LatLng destinationPoint = destination.getPoint();

                drawRouteHelper(delivery, mRes.getString(R.string.pickup), originPoint, mRes.getString(R.string.dropoff), destinationPoint);
            }
        }
    }

    /**
     * Builds both markers from the compound marker layout. The origin parameter gets the
     * end_marker drawable and the destination parameter the start_marker drawable. mContext is
     * cast to Activity, so it must be one.
     */
    private void drawRouteHelper(Delivery delivery, String originMarkerText, LatLng originPoint, String destinationMarkerText, LatLng destinationPoint) {
        if (delivery == null || delivery.getDestination() == null || delivery.getOrigin() == null) {
            LogsUtil.w(LOG_TAG, "Unable to drawRoute()");
            return;
        }

        MarkerOptions originPointMarker = MapUtil.createDrawableMapMarkerFromView((Activity) mContext, R.layout.compound_map_marker, originPoint, originMarkerText, R.drawable.end_marker);
        MarkerOptions destinationOptionsMarker = MapUtil.createDrawableMapMarkerFromView((Activity) mContext, R.layout.compound_map_marker, destinationPoint, destinationMarkerText, R.drawable.start_marker);

        drawRoute(delivery, originPointMarker, destinationOptionsMarker);
    }

    /**
     * Works out the polyline segments on the calling thread, then adds markers and lines, fits the
     * camera and records the polylines in a runnable run on the UI thread.
     */
    private void drawRoute(Delivery delivery, MarkerOptions originPointMarker, MarkerOptions destinationOptionsMarker) {
        if (delivery == null || delivery.getDestination() == null || delivery.getOrigin() == null) {
            LogsUtil.w(LOG_TAG, "Unable to drawRoute()");
            return;
        }

        clearRoute();

        final Origin origin = delivery.getOrigin();
        final Destination destination = delivery.getDestination();
        final List<Routes> routeList = delivery.getRouteList();

        LatLng originPoint = origin.getPoint();
        LatLng destinationPoint = destination.getPoint();

        int polyLineColor = mContext.getResources().getColor(R.color.colorPrimaryDark);

        final List<PolylineOptions> polyOptionsList = new ArrayList<>();

        // Only the first route is used. The origin is put in front and the destination at the end
        // so the line meets both markers, and each neighbouring pair becomes its own two-point
        // polyline; for example 3 route points grow to 5 and give 4 segments.
        if (routeList != null && !routeList.isEmpty()) {
            Routes route = routeList.get(0);
            List<LatLng> list = route.getPoints();

            list.add(0, originPoint);
            list.add(destinationPoint);

            int routeListSize = list.size();

            for (int i = 0, j = 1; j < routeListSize; i++, j++) {
                LatLng routePoint1 = list.get(i);
                LatLng routePoint2 = list.get(j);
                PolylineOptions polyOptions = new PolylineOptions();
                polyOptions.visible(true);
                polyOptions.color(polyLineColor);
                polyOptionsList.add(polyOptions.add(routePoint1, routePoint2));
            }
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (originPointMarker != null) {
                    mOriginMarker = mGoogleMap.addMarker(originPointMarker);
                }

                if (destinationOptionsMarker != null) {
                    mDestinationMarker = mGoogleMap.addMarker(destinationOptionsMarker);
                }

                // The camera bounds come from the marker positions when markers exist, otherwise
                // from the delivery's own origin and destination.
                LatLng originPoint = originPointMarker != null ? originPointMarker.getPosition() : origin.getPoint();
                LatLng destinationPoint = destinationOptionsMarker != null ? destinationOptionsMarker.getPosition() : destination.getPoint();

                LatLngBounds bounds = new LatLngBounds.Builder()
                        .include(originPoint)
                        .include(destinationPoint)
                        .build();

                // Set the camera to the greatest possible zoom level that includes the
                // bounds
                if (MapUtil.MAP_WIDTH > 0 && MapUtil.MAP_HEIGHT > 0) {
                    // The explicit width and height come from refreshMap's measurement; when they
                    // are zero, the two-argument form falls back to the map view's own laid-out
                    // size.
                    MapUtil.moveCamera(mGoogleMap, CameraUpdateFactory.newLatLngBounds(bounds, MapUtil.MAP_WIDTH, MapUtil.MAP_HEIGHT, MAP_PADDING));
                } else {
                    MapUtil.moveCamera(mGoogleMap, CameraUpdateFactory.newLatLngBounds(bounds, MAP_PADDING));
                }

                // mPolylines is emptied only when new segments exist, and emptying it removes
                // nothing from the map.
                if (polyOptionsList != null && polyOptionsList.size() > 0) {
                    mPolylines.clear();
                }

                for (PolylineOptions polyOptions : polyOptionsList) {
                    Polyline polyline = mGoogleMap.addPolyline(polyOptions);
                    mPolylines.add(polyline);
                }
            }
        };

        Utils.runOnUiThread(runnable);
    }

    /**
     * Drops the marker references so later courier updates stop moving the old marker; the map
     * objects stay until mGoogleMap.clear().
     */
    private void clearRoute() {
        mOriginMarker = null;
        mDestinationMarker = null;
    }

    /**
     * After an accepted offer: refetches the delivery, marks the user PICKUP_ENROUTE, stores the
     * delivery and starts loading the customer's name, then fetches the courier profile. The
     * layout is refreshed only when that profile fetch succeeds.
     */
    private void onPickupAccepted() {

        final KangooServiceManager manager = KangooServiceManager.getInstance();
        manager.getCurrentDelivery(new TaskHandler<Delivery>() {

            @Override
            public void onSuccess(final Delivery deliveryResult) {

                LogUtil.i(LOG_TAG, "Got refreshed delivery");
                User user = ApplicationSession.currentSession().getCurrentUser();

                if (user != null) {
                    user.setDeliveryMode(DeliveryMode.PICKUP_ENROUTE);
                }

                ApplicationSession.currentSession().currentCourierSession().setActiveDelivery(deliveryResult);
                loadCustomer(deliveryResult);

                manager.getProfile(user.getUserId(), new TaskHandler<User>() {

                    @Override
                    public void onSuccess(User result) {

                        deliveryResult.setCourier(result);

                        if (mContext instanceof Activity) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    refreshLayout();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable errorMessage) {
                        LogsUtil.e(LOG_TAG, "Unable to get Courier profile information: " + Utils.getErrorMessage(errorMessage));
                    }
                });
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                String errorMsg = Utils.getErrorLabel(errorMessage);
                LogUtil.i(LOG_TAG, "onFailure(): " + errorMsg);
            }
        });
    }

    /**
     * The courier's en-route row names the customer, whom the delivery gives only by id.
     */
    public void loadCustomer(final Delivery delivery) {
        // The customer is looked up by mCustomerProfileID. On success it is stored on the delivery
        // and the list is redrawn; on failure the name stays unset and only a warning is logged.
        KangooServiceManager.getInstance().getProfile(delivery.mCustomerProfileID, new TaskHandler<User>() {
            @Override
            public void onSuccess(User customer) {
                delivery.mCustomer = customer;
                if (mAdapter != null) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                LogsUtil.w(LOG_TAG, "No customer profile: " + Utils.getErrorMessage(errorMessage));
            }
        });
    }

    private boolean isMapReady() {
        return mGoogleMap != null;
    }

    /**
     * Rebuilds the screen from the session's current mode, which the reject path leaves at ONLINE,
     * so the offer row is replaced by the online stats row.
     */
    private void onPickupRejected() {
        if (isMapReady()) {
            refreshLayout();
        }
    }

    private void addMapRoute() {
    }

    private void setAdapterItemViewType(int viewType) {
        ((HomeFragmentAdapter) mAdapter).setItemViewType(viewType);
    }

    /**
     * Customer layout: clears all map overlays and shows the green oval.
     */
    private void hideCourierUI() {
        hideCleanup();
        mGreenOval.setVisibility(View.VISIBLE);
    }

    /**
     * Courier layout: clears all map overlays and hides the green oval.
     */
    private void hideCustomerUI() {
        hideCleanup();
        mGreenOval.setVisibility(View.GONE);
    }

    private void hideCleanup() {
        mGoogleMap.clear();
    }

    /**
     * The slide listeners only log. A tap on the faded area behind an expanded panel collapses it.
     */
    private void initializeSlidingUpPanelLayout(View view) {

        mLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(LOG_TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(LOG_TAG, "onPanelStateChanged " + newState);
            }
        });
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }

    /**
     * The user is re-read from the session because events and other screens change it there. The
     * map check matters because the toggle path calls mGoogleMap directly.
     */
    @Override
    public void refreshLayout() {
        if (isMapReady()) {
            mUser = ApplicationSession.currentSession().getCurrentUser();
            toggleUserMode(mUser.getUserMode());
        } else {
            LogsUtil.w(LOG_TAG, "Google Map is not ready yet...");
        }
    }

    public void onCourierLocationUpdateEvent(CourierLocationUpdateEvent event) {
        onCourierLocationUpdate(event.getPoint());
    }

    /**
     * Translates a server event into a local state change. PICKUP and DELIVERY_FULFILLED set the
     * mode, hide the status banner and refresh; refreshLayout's toggle then saves the mode.
     * PICKUP_ACCEPTED and the two "close" events show the status banner. CUSTOMER_CANCEL restarts
     * the main activity with refresh and cancel flags.
     */
    public void onNewEvent(Event event) {
        LogsUtil.i(LOG_TAG, "onNewEvent(): " + event.mTypeString);

        final EventType eventType = EventType.getEventType(event.mTypeString);
        switch (eventType) {
            case PICKUP:
                mUser = ApplicationSession.currentSession().getCurrentUser();
                mUser.setDeliveryMode(DeliveryMode.DROP_OFF_ENROUTE);
                Utils.hideCourierStatusMapNotification(getActivity(), mCourierStatusLinearLayout, mCourierCancelLinearLayout);
                refreshLayout();
                break;

            case DELIVERY_FULFILLED:
                mUser = ApplicationSession.currentSession().getCurrentUser();
                mUser.setDeliveryMode(DeliveryMode.OFFLINE);
                Utils.hideCourierStatusMapNotification(getActivity(), mCourierStatusLinearLayout, mCourierCancelLinearLayout);
                refreshLayout();
                break;

            case PICKUP_ACCEPTED:
                Utils.displayCourierStatusMapNotification(mContext, getActivity(), eventType, mCourierStatusLinearLayout, mCourierCancelLinearLayout, mCourierStatusIconImageView, mCourierStatusTextView);
                break;

            case PICKUP_CLOSE:

                // The "is close" notice and the displayed flag apply only when the customer
                // session has an active delivery; the banner is shown either way.
                final Delivery delivery = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();
                if (delivery != null) {
                    delivery.setPickupEventCloseEventDisplayed();
                    Utils.showHomeFragmentNotification(getActivity(), R.string.pickup_is_close);
                }

                Utils.displayCourierStatusMapNotification(mContext, getActivity(), eventType, mCourierStatusLinearLayout, mCourierCancelLinearLayout, mCourierStatusIconImageView, mCourierStatusTextView);
                break;

            case DELIVERY_CLOSE:

                final Delivery deliveryClose = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();
                if (deliveryClose != null) {
                    deliveryClose.setDeliveryEventCloseDisplayed();
                    Utils.showHomeFragmentNotification(getActivity(), R.string.delivery_is_close);
                }
                Utils.displayCourierStatusMapNotification(mContext, getActivity(), eventType, mCourierStatusLinearLayout, mCourierCancelLinearLayout, mCourierStatusIconImageView, mCourierStatusTextView);
                break;

            case CUSTOMER_CANCEL:
                LogsUtil.i(LOG_TAG, "onNewEvent(): CUSTOMER_CANCEL");
                mUser = ApplicationSession.currentSession().getCurrentUser();
                mUser.setDeliveryMode("offline");
                Utils.hideCourierStatusMapNotification(getActivity(), mCourierStatusLinearLayout, mCourierCancelLinearLayout);

                Bundle bundle = new Bundle();
                bundle.putBoolean(REFRESH_HOME_FRAGMENT_REQUEST, true);
                bundle.putBoolean(DISPLAY_COURIER_CANCEL_REQUEST, true);

                Intent intent = Utils.getMainActivityIntent(mContext, bundle);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Moves the courier marker to toPosition on the main thread. It does nothing until a route has
     * placed mOriginMarker, or when no position is given.
     */
    public void onCourierLocationUpdate(final LatLng toPosition) {

        executeOnMain(new Runnable() {


            @Override
            public void run() {
                if (mOriginMarker == null) {
                    return;
                }

                // Check if we need to show or set the courier location.
                if (toPosition == null) {
                    LogsUtil.w(LOG_TAG, "Unable to ");
                    return;
                }
                final long start = SystemClock.uptimeMillis();
                Projection proj = mGoogleMap.getProjection();
                Point startPoint = proj.toScreenLocation(mOriginMarker.getPosition());
                final LatLng startLatLng = proj.fromScreenLocation(startPoint);

                // Every frame places the marker at toPosition. The interpolated t only decides
                // when reposting stops. With MARKER_ANIMATE_TIME at 500 ms and a 16 ms delay,
                // that is about 500 / 16 ≈ 31 reposts after the first run.
                mMapMarkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, at 200 ms elapsed t is 200 / 500 = 0.4, so the frame posts
                        // itself again; at 500 ms or later t is at least 1 and the loop ends.
                        long elapsed = SystemClock.uptimeMillis() - start;
                        float t = mMapMarkerInterpolator.getInterpolation((float) elapsed / MARKER_ANIMATE_TIME);
                        if (mOriginMarker != null) {
                            mOriginMarker.setPosition(toPosition);

                        if (t < 1.0) {
                            // Post again 16ms later.
                            mMapMarkerHandler.postDelayed(this, 16);
                        }
                    }
                    }
                });
            }
        });
    }

    /**
     * The mode is saved as ONLINE locally before the session's server call. On failure,
     * toggleCourierMode(OFFLINE) puts the screen back and an error dialog explains why.
     */
    private void goOnline(User user) {
        LogsUtil.i(LOG_TAG, "goOnline()");
        user.setDeliveryMode(DeliveryMode.ONLINE);
        user.save();
        CourierSession courierSession = ApplicationSession.currentSession().currentCourierSession();

        TaskHandler<User> callback = new TaskHandler<User>() {

            @Override
            public void onSuccess(User result) {
                LogsUtil.i(LOG_TAG, "goOnline() - success");
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                toggleCourierMode(DeliveryMode.OFFLINE);
                mDialogUtils.showErrorDialog(mRes.getString(R.string.unable_to_go_online) + ": " + Utils.getErrorMessage(errorMessage));
                LogsUtil.e(LOG_TAG, " " + Utils.getErrorMessage(errorMessage));
            }
        };

        courierSession.goOnline(mContext, callback);
    }

    /**
     * Persists OFFLINE and tells the courier session; no result is awaited.
     */
    private void goOffline(User user) {
        LogsUtil.i(LOG_TAG, "goOffline()");
        user.setDeliveryMode(DeliveryMode.OFFLINE);
        user.save();
        CourierSession courierSession = ApplicationSession.currentSession().currentCourierSession();
        courierSession.goOffline();
    }

    /**
     * The courier status is sent only when the user has an approved delivery type key; otherwise
     * it is only logged.
     */
    private void updateCourierStatusHelper(User user, boolean online, TaskHandler<User> callback) {
        LogsUtil.i(LOG_TAG, "updateCourierStatusHelper()");
        String approvedDeliveryType = user.getApprovedDeliveryTypeKey();
        if (!StringUtils.isStringEmpty(approvedDeliveryType)) {
            final KangooServiceManager manager = KangooServiceManager.getInstance();
            manager.updateCourierStatus(mUser, online, approvedDeliveryType, callback);
        } else {
            LogsUtil.w(LOG_TAG, "unable to updateCourierStatus because there is no approved delivery vehicles");
        }
    }

    @Override
    public void onUserModeChange() {
        refreshLayout();
    }

    /**
     * Requests are handled only while the session says the courier is online and the bundle holds
     * a "delivery" id; the "offer" value is passed as read, possibly null. On success the offer is
     * shown as a candidate delivery.
     */
    @Override
    public void onNewCourierRequest(Bundle bundle) {

        if (ApplicationSession.currentSession().isCourierOnline()) {
            Toast.makeText(getActivity(), "New Request received!", Toast.LENGTH_SHORT).show();

            if (bundle.containsKey("delivery")) {
                String id = bundle.getString("delivery");
                String offer = bundle.getString("offer");

                final KangooServiceManager manager = KangooServiceManager.getInstance();
                manager.getExistingRequestDetails(false, offer, id, new TaskHandler<Delivery>() {

                    @Override
                    public void onSuccess(Delivery result) {
                        LogsUtil.i(LOG_TAG, "getExistingRequestDetails() - success");
                        displayDeliveryCandidateLayout(result);
                    }

                    @Override
                    public void onFailure(Throwable errorMessage) {
                        LogsUtil.e(LOG_TAG, "onFailure() - " + Utils.getErrorLabel(errorMessage));
                        mDialogUtils.showErrorDialog("Unable to get delivery details - " + Utils.getErrorMessage(errorMessage));
                    }
                });

            }
        }

    }

    /**
     * Makes the offer the active delivery and saves CANDIDATE_DELIVERY_PENDING before rebuilding,
     * so toggleCourierMode reads that mode and draws the pending route. The rebuild runs on the
     * main thread because it touches views.
     */
    private void displayDeliveryCandidateLayout(Delivery request) {

        CourierSession courierSession = ApplicationSession.currentSession().currentCourierSession();
        courierSession.setActiveDelivery(request);

        mUser.setDeliveryMode(DeliveryMode.CANDIDATE_DELIVERY_PENDING);
        mUser.save();

        executeOnMain(new Runnable() {

            @Override
            public void run() {
                toggleCourierMode(mUser.getDeliveryMode());
            }
        });
    }

    /**
     * The view type is recomputed before every redraw because the adapter's rows depend on the
     * current user type.
     */
    private void notifyDataSetChanged() {
        setAdapterItemViewType(HomeFragmentAdapter.getViewTypeByUserType());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * refreshMap runs before refreshLayout so that the map size and the initial camera are set
     * before any route is drawn.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;
        refreshMap();
        refreshLayout();
    }

    /**
     * Stores the measured map size in MapUtil's shared fields for drawRoute's camera fit; these
     * are zero if the view has not been measured yet.
     */
    public void refreshMap() {
        MapUtil.MAP_WIDTH = mMapFragment.getView().getMeasuredWidth();
        MapUtil.MAP_HEIGHT = mMapFragment.getView().getMeasuredHeight();

        if (Utils.hasLocationPermission(mContext)) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        GoogleMap.OnMyLocationChangeListener locationChangeListener = new GoogleMap.OnMyLocationChangeListener() {

            @Override
            public void onMyLocationChange(Location location) {
            }
        };
        mGoogleMap.setOnMyLocationChangeListener(locationChangeListener);

        // Every camera change reaches updatePreviousLocations, which decides whether to record it.
        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                LogsUtil.i(LOG_TAG, "onCameraChange()");
                updatePreviousLocations(cameraPosition);
            }
        });

        // Only customers and couriers who are online or offline get an initial camera position: a
        // valid stored previous location first, then the device's last known location, then the
        // default. Setting mZoomingToLocation makes the camera change that follows list that
        // location.
        if (mUser.getUserMode() == UserMode.CUSTOMER || isCourierOfflineOrOnline(mUser)) {
            Location location = MapUtil.getLastKnownLocation(getActivity());

            PreviousLocation lastPreviousLocation = PreviousLocation.getLastKnownPreviousLocation();

            if (lastPreviousLocation != null && Utils.isValidLocation(lastPreviousLocation.getLocation())) {
                mZoomingToLocation = lastPreviousLocation;
                MapUtil.zoomToLocationImmediately(new LatLng(mZoomingToLocation.getLatitude(), mZoomingToLocation.getLongitude()), mGoogleMap);
            } else {
                if (location != null && Utils.isValidLocation(location)) {
                    mZoomingToLocation = new PreviousLocation(location);
                    MapUtil.zoomToLocationImmediately(new LatLng(location.getLatitude(), location.getLongitude()), mGoogleMap);
                } else {
                    mZoomingToLocation = new PreviousLocation(DEFAULT_STARTING_LOCATION);
                    MapUtil.zoomToLocationImmediately(DEFAULT_STARTING_LOCATION, mGoogleMap);
                }
            }
        }
    }

    /**
     * Records camera targets only for a non-courier user in OFFLINE mode, which is the state that
     * picks a pickup point.
     */
    private void updatePreviousLocations(CameraPosition cameraPosition) {
        if (UserMode.COURIER != mUser.getUserMode() && DeliveryMode.OFFLINE == mUser.getDeliveryMode()) {

            // With no code-driven target pending, the move came from the user, and its target
            // becomes a new row.
            if (mZoomingToLocation == null) {
                LatLng target = cameraPosition.target;

                Location location = new Location("");
                location.setLatitude(target.latitude);
                location.setLongitude(target.longitude);

                PreviousLocation newPreviousLocation = new PreviousLocation(location);
                newPreviousLocation.setCallback(mCallback);

                // A target already counted as present in the list, as judged by
                // Utils.isNewLocation, is ignored.
                if (!Utils.isNewLocation(mPreviousLocations, newPreviousLocation)) {
                    return;
                }

                int size = mPreviousLocations.size();
                // Eviction keeps the list at the cap: with 5 rows the last is removed and the new
                // one inserted at index 0, so 5 remain.
                if (size > 0 && size >= NUM_ITEMS_IN_LIST) {
                    mPreviousLocations.remove(size - 1);
                }
                mPreviousLocations.add(0, newPreviousLocation);
            } else {
                mZoomingToLocation.setCallback(mCallback);
                // A target not yet listed takes the last row's place when the list is full.
                if (!mPreviousLocations.remove(mZoomingToLocation) && mPreviousLocations.size() >= NUM_ITEMS_IN_LIST) {
                    mPreviousLocations.remove(mPreviousLocations.size() - 1);
                }
                mPreviousLocations.add(0, mZoomingToLocation);
            }

            // Cleared so that later user pans are recorded as new rows.
            mZoomingToLocation = null;

            if (mAdapter != null) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Both overloads need a network connection. The result receiver is put into the intent so
     * AddressLookupActivity can report the chosen place id; the optional "latlng" extra gives the
     * point to search around.
     */
    private void launchAddressLookupActivity(PreviousLocation previousLocation) {
        if (Utils.isNetworkAvailable()) {
            Activity activity = getActivity();
            if (activity != null) {
                Intent i = new Intent(activity, AddressLookupActivity.class);
                i.putExtra("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.receiver_extras", mPickupAddressResultReceiver);

                if (previousLocation != null && previousLocation.getLocation() != null) {
                    Location location = previousLocation.getLocation();
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    i.putExtra("latlng", latLng);
                }


                activity.startActivity(i);
            }
        } else {
            mDialogUtils.showErrorDialog(R.string.no_internet_connection_reconnect_try_again);
        }
    }

    private void launchAddressLookupActivity(LatLng latLng) {
        if (Utils.isNetworkAvailable()) {
            Activity activity = getActivity();
            if (activity != null) {
                Intent i = new Intent(activity, AddressLookupActivity.class);
                i.putExtra("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.receiver_extras", mPickupAddressResultReceiver);

                if (latLng != null) {

                    i.putExtra("latlng", latLng);
                }

                activity.startActivity(i);
            }
        } else {
            mDialogUtils.showErrorDialog(R.string.no_internet_connection_reconnect_try_again);
        }
    }


    /**
     * True only for a courier whose delivery mode is exactly OFFLINE or ONLINE; refreshMap uses it
     * to decide on the initial camera.
     */
    private boolean isCourierOfflineOrOnline(User user) {
        UserMode userMode = user.getUserMode();
        DeliveryMode deliveryMode = user.getDeliveryMode();
        return UserMode.COURIER == userMode && (deliveryMode == DeliveryMode.OFFLINE || deliveryMode == DeliveryMode.ONLINE);
    }

    @Subscribe
    public void onPickupCloseEvent(PickupCloseEvent event) {

    }

    @Subscribe
    public void onDeliveryCloseEvent(DeliveryCloseEvent event) {

    }


}

/*
 * Lets the user search for an address. Each edit of the search box with three or more characters
 * runs a Places autocomplete lookup on a small thread pool. The lookup is biased to a box around a
 * location passed in the intent (a saved previous location by id, or a LatLng), or else to a fixed
 * fallback box. The results replace a shared list shown in the ListView. Tapping a prediction
 * sends its place id back through the ResultReceiver from the intent and closes the screen; the
 * place details requested at the same moment are only logged.
 */
package com.zenrara.kangoo.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.RequestACourierFragment;
import com.zenrara.kangoo.fragments.adapters.PlaceAutocompleteAdapter;
import com.zenrara.kangoo.models.data.PreviousLocation;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddressLookupActivity extends BaseActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    private static final String LOG_TAG = AddressLookupActivity.class.getSimpleName();

    /**
     * Bundle key under which the chosen place id is sent to the result receiver.
     */
    public static final String SELECTED_PLACE_EXTRA =
            "com.zenrara.kangoo.activities.AddressLookupActivity.extras.SELECTED_PLACE_EXTRA";
    /**
     * Intent extra key for a LatLng to centre the search box on.
     */
    public static final String LAT_LNG = "latlng";
    /**
     * Half the side of the search box in meters, so the box is about 40 km across.
     */
    private static final int BOUNDS_DISTANCE = 20000;

    /**
     * Used by getBounds whenever no location came in the intent and mBounds stayed null.
     */
    private static final LatLngBounds DEFAULT_FALL_BACK_BOUNDS = new LatLngBounds(
                    new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));

    private View mHeaderContainer;
    private ImageButton mClearImageButton;
    private EditText mSearchEditText;

    private ListView mListView;
    private PlaceAutocompleteAdapter mAdapter;


    /**
     * Shared by the adapter and the background searches, which clear and refill it on the UI
     * thread.
     */
    private ArrayList<AutocompletePrediction> mResultList = new ArrayList<>();

    /**
     * Three threads, so several lookups can be in flight at once; results for text no longer in
     * the box are dropped on the UI thread.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

    private GoogleApiClient mGoogleApiClient;

    private Resources mRes;

    /**
     * Set only when the intent carries the receiver extra.
     */
    private ResultReceiver mDeliveryAddressResultReceiver;

    private LatLng mLatLng;
    private PreviousLocation mPreviousLocation;

    /**
     * Null until setBounds runs from onCreate.
     */
    private LatLngBounds mBounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_lookup);
        mRes = getResources();
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Toggles the soft keyboard as the screen opens; finishActivity toggles it again on
            // the way out.
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        }

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            // A previous location id wins over a LatLng; if neither is present mBounds stays null
            // and the fallback box applies.
            if (extras.containsKey("previous_location_id")) {
                long id = extras.getLong("previous_location_id");

                mPreviousLocation = PreviousLocation.getPreviousLocationById(id);
                Location location = mPreviousLocation.getLocation();
                setBounds(location.getLatitude(), location.getLongitude(), BOUNDS_DISTANCE);

            } else if (extras.containsKey(LAT_LNG)) {
                mLatLng = extras.getParcelable(LAT_LNG);
                setBounds(mLatLng.latitude, mLatLng.longitude, BOUNDS_DISTANCE);
            }

            if(extras.containsKey("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.receiver_extras")) {
                mDeliveryAddressResultReceiver = extras.getParcelable("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.receiver_extras");
            }
        }

        // Bounds are set before initViews so the adapter is built with them.
        initViews();
        initGoogleApiClient();
        connectGoogleApiClient();
    }

    /**************************************************************************************************
     *
     * Init
     *
     **************************************************************************************************/

    private void initViews() {
        mHeaderContainer = findViewById(R.id.headerContainer);
        mClearImageButton = (ImageButton)findViewById(R.id.clearImageButton);
        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        mListView = (ListView) findViewById(R.id.searchListView);

        mHeaderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mClearImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, but findPlaces returns early on empty text, so the
                // list keeps its last results.
                mSearchEditText.setText("");
            }
        });

        mSearchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isActionDone = false;
                // The keyboard search action runs the same lookup as typing; other actions are not
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    findPlaces();
                    isActionDone = true;
                }
                return isActionDone;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup is started for every text change, not only when typing pauses.
                findPlaces();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter gets mResultList itself, so the searches refill what it displays.
        mAdapter = new PlaceAutocompleteAdapter(this, mGoogleApiClient, mBounds, null, mResultList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAutocompleteClickListener);

    }

    private void finishActivity() {
        InputMethodManager inputMethodManager = Utils.getSoftInput(this);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        }
        AddressLookupActivity.this.finish();
    }

    /**************************************************************************************************
     *
     * Google Api Client
     *
     **************************************************************************************************/

    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Get the Place ID of the selected item and its primary text
            final AutocompletePrediction item = mAdapter.getItem(position);
            // The place id is what gets returned to the caller; the primary text is used only for
            // logging and the toast.
            final String placeId = item.getPlaceId();
            final CharSequence primaryText = item.getPrimaryText(null);

            Log.i(LOG_TAG, "Autocomplete item selected: " + primaryText);

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);

            // The details result goes only to mUpdatePlaceDetailsCallback, which logs it; the id
            // is sent below without waiting for it.
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

            Toast.makeText(getApplicationContext(), "Clicked: " + primaryText,
                    Toast.LENGTH_SHORT).show();

            Log.i(LOG_TAG, "Called getPlaceById to get Place details for " + placeId);

            Bundle bundle = new Bundle();
            bundle.putString(SELECTED_PLACE_EXTRA, placeId);

            // Hands the place id to the caller with the code RequestACourierFragment expects, then
            // closes this screen.
            mDeliveryAddressResultReceiver.send(RequestACourierFragment.RESULT_RECEIVER_RESULT_CODE, bundle);

            AddressLookupActivity.this.finishActivity();
        }
    };

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            // The buffer is released on both the failure and success paths.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e(LOG_TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }

            // Only the first place in the buffer is read.
            final Place place = places.get(0);
            Log.i(LOG_TAG, "Place details received: " + place.getName());

            places.release();
        }
    };

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged; the search simply returns nothing useful.
        LogsUtil.w(LOG_TAG, "onConnectionFailed(): " + connectionResult.getErrorMessage());
    }


    private void connectGoogleApiClient() {
        // Connect and disconnect are both guarded by isConnected, so the calls from onCreate,
        // onStart, onStop and onDestroy can overlap without repeat requests.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    private void disconnectGoogleApiClient() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    private void initGoogleApiClient() {
        // enableAutoManage also ties the client to this activity's lifecycle and sends unresolved
        // connection errors to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();
    }

    /**************************************************************************************************
     *
     * Lifecycle
     *
     **************************************************************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disconnectGoogleApiClient();
        // shutdown lets queued lookups finish but the pool accepts no new ones.
        mExecutorService.shutdown();
    }

    @Override
    protected void onStart() {
        super.onStart();
        connectGoogleApiClient();
    }

    @Override
    protected void onStop() {
        super.onStop();
        disconnectGoogleApiClient();
    }

    /**************************************************************************************************
     *
     * Search
     *
     **************************************************************************************************/

    private void findPlaces() {
        LogsUtil.i(LOG_TAG, "findPlaces()");
        // Needs three or more characters: "ab" returns here, "abc" starts a lookup.
        if (mSearchEditText.getText().length() < 3) {
            LogsUtil.v(LOG_TAG, "findPlaces() - Search text too short, returning...");
            return;
        }

        // The text is captured before leaving the UI thread so the result can be matched against
        // the box's current text later.
        final String query = mSearchEditText.getText().toString();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The lookup blocks, so it runs on a pool thread. The list and the adapter are
                // updated back on the UI thread, and only for the text still in the search box; a
                // failed lookup (null) leaves the list as it was.
                final ArrayList<AutocompletePrediction> results =
                        Utils.getAutocomplete(query,
                                mGoogleApiClient,
                                getBounds(),
                                null);
                executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (results == null || !query.equals(mSearchEditText.getText().toString())) {
                            return;
                        }
                        mResultList.clear();
                        mResultList.addAll(results);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    protected void executeOnMain(Runnable runnable) {
        if (this != null) {
            runOnUiThread(runnable);
        }
    }

    // Builds a square bounding box of the given half-size around the point.
    private void setBounds(final double lat, final double lng, int distanceInMeters) {
        // Degrees per kilometer shrink in longitude by the cosine of the latitude. At 60°
        // latitude, 20000 m gives 20 / 110.574235 ≈ 0.181° of latitude, and 20 / (110.572833 ×
        // 0.5) ≈ 0.362° of longitude, each added and subtracted around the point.
        final double latRad = Math.toRadians(lat);

        final double kmInLatDegree = 110.574235;
        final double kmInLngDegree = 110.572833 * Math.cos(latRad);

        final double deltaLatDegree = (distanceInMeters/1000.0) / kmInLatDegree;
        final double deltaLngDegree = (distanceInMeters/1000.0) / kmInLngDegree;

        double lat0 = lat - deltaLatDegree;
        double lng0 = lng - deltaLngDegree;
        double lat1 = lat + deltaLatDegree;
        double lng1 = lng + deltaLngDegree;

        final LatLng southWest = new LatLng(lat0, lng0);
        final LatLng northEast = new LatLng(lat1, lng1);
        mBounds = new LatLngBounds(southWest, northEast);
    }

    private LatLngBounds getBounds() {
        // Falls back to the fixed box when no location came in the intent.
        return mBounds != null ? mBounds : DEFAULT_FALL_BACK_BOUNDS;
    }
}

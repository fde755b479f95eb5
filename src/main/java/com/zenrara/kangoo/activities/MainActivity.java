/*
 * Runs the main screen for a logged-in user. onCreate builds the toolbar, the drawer and a Google
 * API client, shows HomeFragment, registers on the EventBus, starts RegistrationIntentService and
 * fetches the current delivery. Intents that arrive at creation or through onNewIntent wait in
 * mPendingIntent until onResume reads them. Their extras can refresh the home screen, show a
 * cancellation dialog, replay a delivery Event or pass a courier request to HomeFragment. Delivery
 * events from the bus and from intents both end in onDeliveryEvent, which either forwards them to
 * HomeFragment or stacks a follow-up screen. One shared callback serves the drawer items, which
 * open screens or log out.
 */
package com.zenrara.kangoo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.eventbus.models.CourierLocationUpdate;
import com.zenrara.kangoo.eventbus.models.CourierLocationUpdateEvent;
import com.zenrara.kangoo.eventbus.models.navigation.CustomerSuccessComplete;
import com.zenrara.kangoo.eventbus.models.navigation.RateDeliveryComplete;
import com.zenrara.kangoo.fragments.BaseFragment;
import com.zenrara.kangoo.fragments.CustomerSuccessMessageFragment;
import com.zenrara.kangoo.fragments.DeliveryVehicleSelectorFragment;
import com.zenrara.kangoo.fragments.HomeFragment;
import com.zenrara.kangoo.fragments.InviteFriendsFragment;
import com.zenrara.kangoo.fragments.ManagePaymentTypesFragment;
import com.zenrara.kangoo.fragments.PackageSecurityCodeFragment;
import com.zenrara.kangoo.fragments.PastDeliveriesFragment;
import com.zenrara.kangoo.fragments.ReceiptPageFragment;
import com.zenrara.kangoo.fragments.UserProfileFragment;
import com.zenrara.kangoo.fragments.adapters.NavigationMenuItemAdapter;
import com.zenrara.kangoo.fragments.data.NavViewMenuItemType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.Event;
import com.zenrara.kangoo.models.data.EventType;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.services.GoogleAPISupplier;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.services.gcm.RegistrationIntentService;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.ModeUtils;
import com.zenrara.kangoo.utils.Utils;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home of the app: holds HomeFragment, the drawer, and hands intents and delivery events to the
 * screens.
 */
public class MainActivity extends BaseActivity implements GoogleAPISupplier {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * Built and connected in onCreate, returned by getGoogleApiClient and disconnected in
     * onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    private DrawerLayout mDrawerLayout;

    /**
     * Extras are handed on in onResume, once HomeFragment has its views.
     */
    private Intent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogsUtil.i(LOG_TAG, "onCreate()");

        // Without a logged-in session the activity finishes here and none of the setup below runs,
        // so mGoogleApiClient stays null, which onDestroy allows for.
        if (!ApplicationSession.currentSession().isLoggedIn()) {
            finishAndGoToActivity(RegistrationActivity.class);
            return;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = findView(R.id.drawer_layout);
        // The app name serves as both the open and the close description. syncState then matches
        // the toggle icon to the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        initDrawer();

        // Requests the Places geo data, place detection and location APIs. connect() returns
        // before the connection is made, so a caller of getGoogleApiClient may get a client that
        // is not connected yet.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        // HomeFragment is created before the bus registration and the delivery lookup below,
        // because their callbacks call into mHomeFragment.
        mHomeFragment = new HomeFragment();
        displayFragment(mHomeFragment);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        startService(new Intent(this, RegistrationIntentService.class));
        restoreCurrentDelivery();
        mPendingIntent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the launch
        // intent.
        setIntent(intent);
        mPendingIntent = intent;
        // Utils.clearStackAndGoHome sends a bare intent: back to the home screen.
        if (intent.getExtras() == null) {
            navigateToHomeFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KangooApplication.getApp().activityResumed();
        // Cleared after one use, so a later resume does not replay the same extras, such as
        // reopening the cancellation dialog.
        if (mPendingIntent != null) {
            handleIntent(mPendingIntent.getExtras());
            mPendingIntent = null;
        }
    }

    @Override
    protected void onPause() {
        KangooApplication.getApp().activityPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no bus event reaches the fragments while the activity is being
        // torn down.
        EventBus.getDefault().unregister(this);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Drawer
     */

    private void initDrawer() {
        findViewById(R.id.nav_header_main_linear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFromDrawer(new UserProfileFragment());
            }
        });

        // One handler is attached to every NavViewMenuItemType constant and branches on the
        // constant it receives. Constants not named in the switch only close the drawer.
        TaskHandler<NavViewMenuItemType> callback = new TaskHandler<NavViewMenuItemType>() {
            @Override
            public void onSuccess(NavViewMenuItemType item) {
                switch (item) {
                    case HISTORY:
                        openFromDrawer(new PastDeliveriesFragment());
                        break;
                    case PAYMENT:
                        openFromDrawer(new ManagePaymentTypesFragment());
                        break;
                    case INVITE_AND_EARN:
                        openFromDrawer(new InviteFriendsFragment());
                        break;
                    case DELIVERY_TYPE:
                        openFromDrawer(new DeliveryVehicleSelectorFragment());
                        break;
                    case LOGOUT:
                        // The users are logged out before RegistrationActivity is opened and this
                        // activity finishes.
                        ApplicationSession.currentSession().logoutUsers();
                        finishAndGoToActivity(RegistrationActivity.class);
                        break;
                    default:
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                LogsUtil.e(LOG_TAG, "Drawer item failed", errorMessage);
            }
        };
        for (NavViewMenuItemType item : NavViewMenuItemType.values()) {
            item.setCallback(callback);
        }

        RecyclerView navRecyclerView = findView(R.id.nav_recycler_view);
        navRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows appear in the enum's declaration order.
        navRecyclerView.setAdapter(new NavigationMenuItemAdapter(Arrays.asList(NavViewMenuItemType.values())));
    }

    private void openFromDrawer(BaseFragment fragment) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        addFragmentToBackStack(fragment);
    }

    /**
     * Switches between customer and courier mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A courier becomes a customer, and any other mode becomes a courier. The new mode is
        // saved before HomeFragment is told to rebuild.
        if (item.getItemId() == R.id.action_switch_mode) {
            User user = ApplicationSession.currentSession().getCurrentUser();
            user.setUserMode(user.getUserMode() == UserMode.COURIER ? UserMode.CUSTOMER : UserMode.COURIER);
            user.save();
            mHomeFragment.onUserModeChange();
            return true;
        }
        // Other items go to the drawer toggle first, which handles the home button. The base class
        // gets them only if the toggle declines.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Intents and events
     */

    private void restoreCurrentDelivery() {
        // On success the result is stored even when it is null, and the layout is refreshed. A
        // customer whose delivery already has a courier id gets the courier's profile loaded. A
        // courier (isIsCustomer false) gets the customer shown. A customer without a courier yet
        // gets nothing more.
        KangooServiceManager.getInstance().getCurrentDelivery(new TaskHandler<Delivery>() {
            @Override
            public void onSuccess(Delivery result) {
                ModeUtils.setCurrentDelivery(result);
                mHomeFragment.refreshLayout();
                if (result != null && result.isIsCustomer() && result.getCourierUserID() != null) {
                    loadCourier(result);
                } else if (result != null && !result.isIsCustomer()) {
                    mHomeFragment.loadCustomer(result);
                }
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                // A failure is only logged and treated as having no ongoing delivery. Nothing is
                // stored and nothing is refreshed.
                LogsUtil.i(LOG_TAG, "No current delivery: " + Utils.getErrorMessage(errorMessage));
            }
        });
    }

    /**
     * The customer's screens name the courier, whom the delivery gives only by id.
     */
    private void loadCourier(final Delivery delivery) {
        KangooServiceManager.getInstance().getProfile(delivery.getCourierUserID(), new TaskHandler<User>() {
            @Override
            public void onSuccess(User courier) {
                // The courier is set on the Delivery instance passed in, the one
                // restoreCurrentDelivery received. No screen is refreshed afterwards, and on
                // failure the delivery keeps no courier.
                delivery.setCourier(courier);
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                LogsUtil.w(LOG_TAG, "No courier profile: " + Utils.getErrorMessage(errorMessage));
            }
        });
    }

    private void handleIntent(Bundle extras) {
        // A bare intent was already handled in onNewIntent by going home.
        if (extras == null) {
            return;
        }
        // The checks are independent, so one intent can refresh the home screen, show the dialog,
        // replay an event and pass a courier request, in that order.
        if (extras.getBoolean(HomeFragment.REFRESH_HOME_FRAGMENT_REQUEST)) {
            mHomeFragment.refreshLayout();
        }
        if (extras.getBoolean(HomeFragment.DISPLAY_COURIER_CANCEL_REQUEST)) {
            new DialogUtils(this).showErrorDialog(R.string.delivery_cancelled);
        }
        String eventKey = extras.getString(Event.INTENT_IDENTIFIER_KEY);
        // The intent names the extra that holds the Event. A missing name, or a value of another
        // type, skips this step.
        if (eventKey != null && extras.get(eventKey) instanceof Event) {
            onDeliveryEvent((Event) extras.get(eventKey));
        }
        // Only the presence of the "delivery" key is checked. HomeFragment receives the whole
        // bundle.
        if (extras.containsKey("delivery")) {
            mHomeFragment.onNewCourierRequest(extras);
        }
    }

    /**
     * PICKUP reaches this activity through the intent that EventBusListener starts, the other
     * delivery events through the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // A PICKUP posted on the bus is dropped here. handleIntent sends the intent's copy to
        // onDeliveryEvent directly and bypasses this filter.
        if (EventType.getEventType(event.mTypeString) != EventType.PICKUP) {
            onDeliveryEvent(event);
        }
    }

    private void onDeliveryEvent(Event event) {
        EventType eventType = EventType.getEventType(event.mTypeString);
        // A type string that getEventType maps to null ends handling here. A switch on a null enum
        // would throw.
        if (eventType == null) {
            return;
        }
        switch (eventType) {
            case COURIER_ACCEPT:
                // After going home, the current delivery is fetched again so that the new
                // courier's profile is loaded.
                navigateToHomeFragment();
                restoreCurrentDelivery();
                break;
            case LOCATION_UPDATE:
                // Only this subclass carries a location. A plain Event of this type is ignored.
                if (event instanceof CourierLocationUpdateEvent) {
                    mHomeFragment.onCourierLocationUpdateEvent((CourierLocationUpdateEvent) event);
                }
                break;
            case DROPOFF:
                addFragmentToBackStack(new CustomerSuccessMessageFragment());
                break;
            case DELIVERY_CLOSE:
                // HomeFragment sees the close first. The security code screen is stacked only when
                // the customer session's active delivery exists and has a release code.
                mHomeFragment.onNewEvent(event);
                Delivery delivery = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();
                if (delivery != null && delivery.getReleaseCode() != null) {
                    addFragmentToBackStack(new PackageSecurityCodeFragment());
                }
                break;
            default:
                // Every other type goes to HomeFragment, including PICKUP arriving from an intent.
                mHomeFragment.onNewEvent(event);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourierLocationUpdate(CourierLocationUpdate update) {
        // Only the point is handed on; the update object itself is not kept.
        mHomeFragment.onCourierLocationUpdate(update.getPoint());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerSuccessComplete(CustomerSuccessComplete event) {
        // The receipt screen is stacked on top of whatever is showing when this event arrives.
        addFragmentToBackStack(new ReceiptPageFragment());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRateDeliveryComplete(RateDeliveryComplete event) {
        // After a rating the app returns to the home screen.
        navigateToHomeFragment();
    }
}

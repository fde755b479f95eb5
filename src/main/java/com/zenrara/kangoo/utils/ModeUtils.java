/*
 * Keeps the signed-in user's UserMode and DeliveryMode in step with the active delivery, and
 * passes that delivery to the matching customer or courier session. setCurrentDelivery drives the
 * flow: it sets the user mode from the delivery, derives and saves the delivery mode, stores the
 * delivery on the session, and then calls setDeliveryStatus. setDeliveryStatus moves a courier
 * whose mode is PICKUP_ENROUTE or DROP_OFF_ENROUTE into the accepted state. Every method reads the
 * user from ApplicationSession.currentSession(), and the public ones do nothing when no user is
 * signed in.
 */
package com.zenrara.kangoo.utils;

import com.zenrara.kangoo.api.models.data.PickupData;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.application.CourierSession;
import com.zenrara.kangoo.models.application.CustomerSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.models.data.DeliveryStatus;
import com.zenrara.kangoo.models.data.UserMode;

@SuppressWarnings("unused")
public class ModeUtils {

    /**
     * Dispatches on the user's mode, and any mode other than CUSTOMER or COURIER does nothing; a
     * null user or null mode makes the call or the switch throw.
     */
    public static void onLoginSetup(User currentUser, CustomerSession customerSession, CourierSession courierSession) {
        switch (currentUser.getUserMode()) {
            case CUSTOMER:
                onLaunchSetupCustomer(currentUser);
                break;
            case COURIER:
                onLaunchSetupCourier(currentUser);
                break;
        }
    }

    public static void onLaunchSetupCustomer(User currentUser) {
        switch (currentUser.getDeliveryMode()) {
          
        }
    }

    public static void onLaunchSetupCourier(User currentUser) {
        switch (currentUser.getDeliveryMode()) {
          
        }
    }

    /**
     * True only for a signed-in COURIER whose delivery mode is ONLINE; for example, a courier in
     * PICKUP_ENROUTE gives false, and so does a customer in ONLINE.
     */
    public static boolean isCourierOnlineMode() {

        User currentUser = ApplicationSession.currentSession().getCurrentUser();

        if (currentUser != null) {

            switch (currentUser.getUserMode()) {

                case COURIER:

                    switch (currentUser.getDeliveryMode()) {

                        case ONLINE:
                            return true;
                    }

                    break;
            }
        }

        return false;
    }

    /**
     * A null delivery is allowed, and it clears the session's active delivery.
     */
    public static void setCurrentDelivery(Delivery currentDelivery) {

        User currentUser = ApplicationSession.currentSession().getCurrentUser();

        if (currentUser != null) {
            // The user mode is set first so that the switch in
            // updateDeliveryStatusFromCurrentDelivery, and the one below, act on the role the
            // delivery implies rather than the previously stored one.
            setUserStatusFromCurrentDelivery(currentDelivery, currentUser);
            updateDeliveryStatusFromCurrentDelivery(currentDelivery, currentUser);

            switch (currentUser.getUserMode()) {

                case CUSTOMER:
                    CustomerSession customerSession = ApplicationSession.currentSession().currentCustomerSession();
                    customerSession.setActiveDelivery(currentDelivery);
                    // Only a non-null delivery starts update listening; couriers get no listener
                    // here.
                    if (currentDelivery != null) {customerSession.startListeningForDeliveryUpdates(currentDelivery);}
                    break;

                case COURIER:
                    CourierSession courierSession = ApplicationSession.currentSession().currentCourierSession();
                    courierSession.setActiveDelivery(currentDelivery);
                    break;
            }
        }

        // Called even when no user is signed in, in which case it also does nothing.
        setDeliveryStatus();
    }

    /**
     * A null delivery leaves the stored mode untouched; otherwise isIsCustomer picks CUSTOMER or
     * COURIER and the user is saved at once.
     */
    private static void setUserStatusFromCurrentDelivery(Delivery currentDelivery, User currentUser) {

        if (currentDelivery != null) {

            if (currentDelivery.isIsCustomer()) {
                currentUser.setUserMode(UserMode.CUSTOMER);
            }
            else {
                currentUser.setUserMode(UserMode.COURIER);
            }

            currentUser.save();
        }
    }

    private static void updateDeliveryStatusFromCurrentDelivery(Delivery currentDelivery, User currentUser) {

        switch (currentUser.getUserMode()) {

            case CUSTOMER:
                updateCustomerDeliveryStatusFromCurrentDelivery(currentDelivery, currentUser);
                break;

            case COURIER:
                updateCourierDeliveryStatusFromCurrentDelivery(currentDelivery, currentUser);
                break;
        }
    }

    private static void updateCustomerDeliveryStatusFromCurrentDelivery(Delivery currentDelivery, User currentUser) {

        DeliveryMode userStoredDeliveryMode = currentUser.getDeliveryMode();

        // Whenever currentDelivery is null this branch runs, whatever the stored mode is, so the
        // else branch only ever handles a non-null delivery.
        if (currentDelivery == null && (userStoredDeliveryMode != DeliveryMode.OFFLINE ||
                                                userStoredDeliveryMode != DeliveryMode.ONLINE)) {
            //Reset the user status to offline when there is no current delivery
            currentUser.setDeliveryMode(DeliveryMode.OFFLINE);
            currentUser.save();
        }

        else {

            // The raw status is mapped to the enum, and only IN_PROGRESS changes the mode; any
            // other status leaves the stored mode as it is and skips the save.
            DeliveryStatus currentDeliveryStatus = DeliveryStatus.getDeliveryStatus(currentDelivery.getDeliveryStatus());

            PickupData pickupData = currentDelivery.getPickupData();

            if (currentDeliveryStatus == DeliveryStatus.IN_PROGRESS) {

                // Example: an IN_PROGRESS delivery whose pickup data has mCompleted set gives
                // DROP_OFF_ENROUTE, while missing or unfinished pickup data gives PICKUP_ENROUTE.
                if (pickupData != null && pickupData.mCompleted) {
                    currentUser.setDeliveryMode(DeliveryMode.DROP_OFF_ENROUTE);
                }

                else {
                    currentUser.setDeliveryMode(DeliveryMode.PICKUP_ENROUTE);
                }

                currentUser.save();
            }
        }
    }

    /**
     * Applies the same null reset and IN_PROGRESS rules as the customer variant, so both roles
     * derive identical delivery modes.
     */
    private static void updateCourierDeliveryStatusFromCurrentDelivery(Delivery currentDelivery, User currentUser) {

        DeliveryMode userStoredDeliveryMode = currentUser.getDeliveryMode();

        if (currentDelivery == null && (userStoredDeliveryMode != DeliveryMode.OFFLINE ||
                                                userStoredDeliveryMode != DeliveryMode.ONLINE)) {
            //Reset the user status to offline when there is no current delivery
            currentUser.setDeliveryMode(DeliveryMode.OFFLINE);
            currentUser.save();
        }

        else {

            DeliveryStatus currentDeliveryStatus = DeliveryStatus.getDeliveryStatus(currentDelivery.getDeliveryStatus());

            PickupData pickupData = currentDelivery.getPickupData();

            if (currentDeliveryStatus == DeliveryStatus.IN_PROGRESS) {

                if (pickupData != null && pickupData.mCompleted) {
                    currentUser.setDeliveryMode(DeliveryMode.DROP_OFF_ENROUTE);
                }

                else {
                    currentUser.setDeliveryMode(DeliveryMode.PICKUP_ENROUTE);
                }

                currentUser.save();
            }
        }
    }

    /**
     * Runs after the delivery mode has been saved, so the branches below act on the freshly
     * derived mode.
     */
    public static void setDeliveryStatus() {

        User currentUser = ApplicationSession.currentSession().getCurrentUser();

        if (currentUser != null) {

            switch (currentUser.getUserMode()) {

                case CUSTOMER:
                    setCustomerUserStatus();
                    break;

                case COURIER:
                    setCourierUserStatus();
                    break;
            }
        }

    }

    public static void setCustomerUserStatus() {
        User currentUser = ApplicationSession.currentSession().getCurrentUser();
        if (currentUser != null) {
            switch (currentUser.getDeliveryMode()) {
                case ONLINE:
                    break;

            }
        }
    }

    public static void setCourierUserStatus() {
        User currentUser = ApplicationSession.currentSession().getCurrentUser();
        if (currentUser != null) {
            switch (currentUser.getDeliveryMode()) {

                // Both enroute modes put the courier session into the accepted state, and every
                // other mode leaves the session as it is.
                case PICKUP_ENROUTE:
                case DROP_OFF_ENROUTE:
                    ApplicationSession.currentSession().currentCourierSession().goIntoAcceptedState();
                    break;
            }
        }
    }
}

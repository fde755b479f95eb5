/*
 * Shows the vehicle type passed in the fragment arguments as an icon and a label, and submits a
 * courier application for that type when the submit button is pressed. A successful submission
 * chains into a status refresh for the session's current user. An approved result clears the stack
 * and goes home; an unapproved result or a failed refresh pushes AwaitingOnBoardIQFragment through
 * the router. Each remote call shows a non-cancelable progress dialog that its callbacks dismiss.
 * The vehicle type is read in onCreateView before the views are built, while mContext and
 * mDialogUtils are set only in onViewCreated, so the click paths depend on that later step having
 * run.
 */
package com.zenrara.kangoo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.data.DeliveryVehicleType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

public class ApplyViaOnboardIQFragment extends BaseFragment {

    private static final String LOG_TAG = ApplyViaOnboardIQFragment.class.getSimpleName();

    private Context mContext;
    private Bundle mBundle;
    private DialogUtils mDialogUtils;
    /**
     * Read from the arguments bundle; drives the label, the icon and the submitted application.
     */
    private DeliveryVehicleType mDeliveryVehicleType;
    private TextView mCourierType;
    private FloatingActionButton mDeliveryVehicleImage;
    private Button mSubmitButton;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogsUtil.i(LOG_TAG, "onCreateView()");

        View rootView = inflater.inflate(R.layout.fragment_apply_via_onboardiq, container, false);

        // The arguments must be present and must hold a DeliveryVehicleType under its BUNDLE_KEY.
        // A null bundle throws in getDeliveryVehicleType, and a null type throws at the switch in
        // getCourierText.
        mBundle = getArguments();

        mDeliveryVehicleType = getDeliveryVehicleType(mBundle);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogsUtil.i(LOG_TAG, "onViewCreated()");

        // initViews has already run before this point, so it uses getActivity() directly rather
        // than mContext.
        mContext = getActivity();
        mDialogUtils = new DialogUtils(mContext);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initViews(View rootView) {

        mDeliveryVehicleImage = (FloatingActionButton) rootView.findViewById(R.id.delivery_vehicle_imageView);
        mCourierType = (TextView) rootView.findViewById(R.id.deliver_vehicle_typeTextView);
        mCourierType.setText(getCourierText(getActivity(), mDeliveryVehicleType));
        mDeliveryVehicleImage.setImageResource(DeliveryVehicleType.getImageResource(mDeliveryVehicleType));

        mSubmitButton = (Button) rootView.findViewById(R.id.apply_via_onboardiq_submit_button);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyToBeACourier(mDeliveryVehicleType);
            }
        });
    }

    private DeliveryVehicleType getDeliveryVehicleType(Bundle bundle) {

        // The cast is checked at run time, so a value of another class stored under the key throws
        // ClassCastException here.
        return  (DeliveryVehicleType) bundle.getSerializable(DeliveryVehicleType.BUNDLE_KEY);

    }

    /**
     * Builds the label as the vehicle word, a space, then the courier word; for example, BICYCLE
     * yields the bicycle string, a space and the courier string. A type that matches no case
     * leaves text empty, so the result starts with a space.
     */
    private String getCourierText(Context context, DeliveryVehicleType deliveryVehicleType) {

        Resources res = context.getResources();
        String courier = res.getString(R.string.courier);
        String text = "";

        switch (deliveryVehicleType) {
            case BICYCLE:
                text = res.getString(R.string.bicycle);
                break;
            case SCOOTER:
                text = res.getString(R.string.scooter);;
                break;
            case CAR:
                text = res.getString(R.string.car);;
                break;
            case TRUCK:
                text = res.getString(R.string.truck);
                break;
        }

        return (text + " " + courier);
    }

    /**
     * The result parameter is the vehicle type being submitted, not a returned value.
     */
    private void applyToBeACourier(DeliveryVehicleType result) {

        LogsUtil.i(LOG_TAG, "applyToBeACourier");

        KangooServiceManager manager = KangooServiceManager.getInstance();
        // The dialog is non-cancelable and stays up until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = showProgressDialog("Applying to OnBoardIQ...", "Please Wait...");

        manager.applyToOnBoardIQ(result,new TaskHandler<User>() {
            @Override
            public void onSuccess(final User result) {

                LogsUtil.i(LOG_TAG, "applyToBeACourier successful");
                dismissDialog(progressDialog);

                // Success alone does not navigate; the next screen depends on the outcome of the
                // status refresh.
                refreshOnboardIQStatus();

            }

            @Override
            public void onFailure(final Throwable t) {

                dismissDialog(progressDialog);
                String errorMsg = com.zenrara.kangoo.utils.Utils.getErrorLabel(t);
                // On failure the user stays on this screen and sees an error dialog built from
                // mContext, which onViewCreated sets.
                mDialogUtils.showErrorDialog(errorMsg);
                LogsUtil.i(LOG_TAG, "onFailure(): " + errorMsg);

            }
        });
    }

    private void refreshOnboardIQStatus() {

        LogsUtil.i(LOG_TAG, "refreshOnboardIQStatus");

        KangooServiceManager manager = KangooServiceManager.getInstance();
        final ProgressDialog progressDialog = showProgressDialog("Refreshing OnBoardIQ Status", "Please Wait...");

        // The status is looked up for the session's current user, not for the User returned by the
        // application call.
        manager.getOnBoardIQStatus(ApplicationSession.currentSession().getCurrentUser(), new TaskHandler<User>() {
            @Override
            public void onSuccess(final User result) {

                LogsUtil.i(LOG_TAG, "refreshOnboardIQStatus successful");
                dismissDialog(progressDialog);

                // Only an approved status leaves the onboarding screens by clearing the back stack
                // and returning home.
                if (result.isOnBoardIQApproved()) {

                    Utils.clearStackAndGoHome(mContext);

                } else {
                    AwaitingOnBoardIQFragment fragment = new AwaitingOnBoardIQFragment();
                    router.addFragmentToBackStack(fragment);


                }

            }

            @Override
            public void onFailure(final Throwable t) {

                // A failed refresh still sends the user to the waiting screen, exactly as an
                // unapproved result does; the error appears only in the log.
                final String errorMsg = com.zenrara.kangoo.utils.Utils.getErrorLabel(t);
                LogsUtil.i(LOG_TAG, "onFailure(): " + errorMsg);

                // Once the fragment has left its activity, only the dialog is dismissed.
                if (getActivity() == null) {
                    dismissDialog(progressDialog);
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog(progressDialog);
                        AwaitingOnBoardIQFragment fragment = new AwaitingOnBoardIQFragment();
                        router.addFragmentToBackStack(fragment);
                    }
                });

            }
        });
    }
}

/*
 * Lets a courier enter the customer's drop-off code and submits it with the active delivery and
 * the courier's last known location through KangooServiceManager.dropOffDelivery. On success the
 * screen is recoloured, the entry pin view is swapped for a success pin view, the toolbar and logo
 * switch to the success style, and the send button becomes a Done button. That Done button goes
 * home, starts the main activity and pushes a CourierReviewFragment built from the returned
 * delivery. On failure an error dialog is shown. onStop restores the toolbar and logo whether or
 * not success happened.
 */
package com.zenrara.kangoo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import me.philio.pinentry.PinEntryView;

public class CourierSecurityCodeInputFragment extends BaseFragment {
    private static final String LOG_TAG = CourierSecurityCodeInputFragment.class.getSimpleName();

    /**
     * Set in onViewCreated, which runs after onCreateView, so it is still null while initViews
     * runs; it is first used later, from click handlers and callbacks.
     */
    private Context mContext;
    private PinEntryView mPinEntryView;
    /**
     * Hidden at first; successScreenChange shows it in place of mPinEntryView, holding the
     * accepted code.
     */
    private PinEntryView mPinEntryViewSuccess;
    private DialogUtils mDialogUtils;
    private Delivery mDelivery;
    private RelativeLayout mRelativeLayout;
    private TextView mCancelButton;
    private Button mSendButton;
    private ImageView mAppBarLogoImageView;
    private User mUser;
    private TextView mDoNotReleasePackageYetTextView;
    private TextView mUserPromptTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");

        View view = inflater.inflate(R.layout.fragment_courier_security_code_input, container, false);

        // initViews returns the same view it was given after wiring it.
        return initViews(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated()");
        mContext = getActivity();
        mDialogUtils = new DialogUtils(mContext);
        mUser = ApplicationSession.currentSession().getCurrentUser();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    private View initViews(View view) {
        // The active delivery is captured once per view creation, and every submission uses this
        // captured value.
        mDelivery = ApplicationSession.currentSession().getActiveDelivery();
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.courier_security_code_input_layout);
        // The logo lives in the activity's layout rather than this fragment's view. It is kept so
        // that the success screen and onStop can change and restore it.
        mAppBarLogoImageView = (ImageView) getActivity().findViewById(R.id.app_bar_logo_image_view);
        mDoNotReleasePackageYetTextView = (TextView) view.findViewById(R.id.do_not_release_the_package_yet_text_view);
        mUserPromptTextView = (TextView) view.findViewById(R.id.user_prompt_TextView);
        mPinEntryView = (PinEntryView) view.findViewById(R.id.pin_entry_simple);
        mPinEntryViewSuccess = (PinEntryView) view.findViewById(R.id.pin_entry_simple_success);
        mCancelButton = (TextView) view.findViewById(R.id.cancel_button);
        mSendButton = (Button) view.findViewById(R.id.doneButton);

        mPinEntryView.requestFocus();

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){
                // Cancel only clears the typed code and makes no request.
                mPinEntryView.clearText();
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){
                // The text is sent as typed, with no length check, so an empty or partial code
                // still goes to the server.
                String attemptedConfirmationCode = mPinEntryView.getText().toString();

                attemptVerification(attemptedConfirmationCode);
            }
        });

        mPinEntryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    private void attemptVerification(final String deliveryCode) {
        final KangooServiceManager manager = KangooServiceManager.getInstance();
        // The dialog is passed to both callbacks, and each path dismisses it.
        final ProgressDialog progressDialog = showProgressDialog(R.string.attempting_to_verify, R.string.please_wait);
        LatLng courierLocation = ApplicationSession.currentSession().currentCourierSession().getLastLatLng();

        manager.dropOffDelivery(mDelivery, null, deliveryCode, courierLocation, new TaskHandler<Delivery>() {
            @Override public void onSuccess(final Delivery delivery){
                LogsUtil.d(LOG_TAG, "dropOffDelivery() success!");
                // getActivity returns null once the fragment has been detached while the request
                // ran. In that case the toast and screen change are skipped, but the session is
                // still marked and the dialog dismissed.
                Activity activity = getActivity();

                if (activity != null) {
                    Toast.makeText(activity, "Delivery dropped off successfully!", Toast.LENGTH_LONG).show();
                }

                // Success steps run in this order: switch the screen first (while the fragment is
                // still in its activity), then mark the courier session as dropped off, then close
                // the progress dialog.
                if (activity != null) {
                    successScreenChange(delivery);
                }

                // Runs whether or not the fragment is still attached, so the session's state
                // follows the server result, not the UI.
                ApplicationSession.currentSession().currentCourierSession().dropOffDelivery();

                dismissDialog(progressDialog);
            }

            @Override public void onFailure(final Throwable errorMessage){
                LogsUtil.d(LOG_TAG, "dropOffDelivery() fail!");
                // Dismissed before the attachment check so the dialog is closed even when the
                // error cannot be shown.
                dismissDialog(progressDialog);
                // Once the fragment has left its activity, there is no screen to show the error on.
                if (getActivity() == null) {
                    return;
                }
                // Posts the error dialog to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog(progressDialog);
                        mDialogUtils.showErrorDialog("Unable to finish delivery: " + Utils.getErrorMessage(errorMessage));
                    }
                });
            }
        });
    }

    /**
     * Turns the entry screen into the success screen in place, with no new fragment.
     */
    private void successScreenChange(final Delivery delivery) {
        int color = getResources().getColor(R.color.courier_security_code_success_background_color);
        int white = getResources().getColor(R.color.white);

        mRelativeLayout.setBackgroundColor(color);
        mDoNotReleasePackageYetTextView.setText(getString(R.string.codes_match));
        mDoNotReleasePackageYetTextView.setBackgroundColor(Color.TRANSPARENT);

        mUserPromptTextView.setText(getString(R.string.you_can_release_the_package_now_for_the_customer));
        mUserPromptTextView.setTextColor(white);

        mCancelButton.setVisibility(View.INVISIBLE);

        mSendButton.setText(getString(R.string.done));
        mSendButton.setTextColor(white);
        // Replacing the listener means later presses no longer call attemptVerification, so the
        // code cannot be submitted twice from this screen.
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: navigate home, start the main activity with the refresh flag, then
                // push the review fragment with a bundle built from the returned delivery.
                Utils.navigateToHomeFragment(getActivity());

                Bundle courierMapsBundle = new Bundle();
                courierMapsBundle.putBoolean("refresh_home_fragment", true);

                Intent intent = Utils.getMainActivityIntent(mContext, courierMapsBundle);

                mContext.startActivity(intent);

                CourierReviewFragment fragment = new CourierReviewFragment();
                Bundle bundle = Utils.generateCourierReviewBundle(delivery);

                router.addFragmentToBackStack(fragment, bundle);
            }
        });

        mPinEntryView.setVisibility(View.GONE);
        mPinEntryViewSuccess.setVisibility(View.VISIBLE);
        // The hidden entry view still holds the accepted code, which is copied so the success view
        // shows the same digits.
        mPinEntryViewSuccess.setText(mPinEntryView.getText().toString());
        mPinEntryViewSuccess.requestFocus();

        // The toolbar takes the same success colour as the layout, and onStop puts the default
        // back.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        mAppBarLogoImageView.setImageResource(R.drawable.kangoo_header_logo_white);
        mAppBarLogoImageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Runs on every stop, including when no success happened, and resets only the toolbar colour
     * and logo image.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Restore the default toolbar look changed by the success screen
        int originalToolbarColor = getResources().getColor(R.color.toolbarBackgroundColor);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(originalToolbarColor));
        mAppBarLogoImageView.setImageResource(R.drawable.kangoo_header_logo);
    }
}

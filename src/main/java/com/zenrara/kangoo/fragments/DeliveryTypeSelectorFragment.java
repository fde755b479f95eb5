/*
 * Lets the user pick one of two delivery options, leaving the parcel at the address or requiring a
 * confirmation code, and hands the choice back through a ResultReceiver passed in the arguments.
 * Each option is a bordered layout with an overlap layer on top. Tapping the overlap of the
 * unselected option goes through toggleSelectedBorderView, which moves the border, swaps the click
 * listeners and records the choice in mSelectedDeliveryType. On Next, getResultsBundle packs the
 * choice, plus the phone number when a code is required. A non-null bundle is sent to the receiver
 * before the fragment is popped from the back stack.
 */
package com.zenrara.kangoo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.os.ResultReceiver;
import android.support.v7.widget.SwitchCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

public class DeliveryTypeSelectorFragment extends BaseFragment {

    private static final String LOG_TAG = DeliveryTypeSelectorFragment.class.getSimpleName();

    private View mView, mRequireCodeSquareBorder, mRequireCodeOverlapLayout;
    private View mLeaveAtAddressSquareBorder, mLeaveAtAddressOverlapLayout;
    private View.OnClickListener mOverlapOnclickListener;
    private Button mNextButton;
    private EditText mConfirmationRequiredEmailEditText, mConfirmationRequiredPhoneEditText;
    private DialogUtils mDialogUtils;
    private Bundle mBundle;

    private ResultReceiver mResultReceiver;
    /**
     * Holds a layout id, not an enum: the overlap ids double as the delivery-type values stored in
     * the result bundle and compared in both switches below. It stays on leave-at-address when the
     * arguments carry no type.
     */
    private int mSelectedDeliveryType = R.id.leave_at_address_overlapLayout;

    private SwitchCompat mRequireDigitalCodeSwitch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogsUtil.i(LOG_TAG, "onCreateView()");

        // The view and the argument values are kept across onCreateView calls, but initViews still
        // runs each time. That rebinds the listeners and redraws the borders for whatever
        // mSelectedDeliveryType holds, so a choice made before the view was torn down is kept.
        if(mView == null){
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.fragment_delivery_type_selector, container, false);

            // Extract arguments
            mBundle = getArguments();
            if(mBundle != null){

                // These keys must match the ones the calling fragment writes. The same
                // delivery-type key is used again for the result, so a type read here and a type
                // sent back share one format.
                if ( mBundle.containsKey("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.receiver_extras") ) {
                    mResultReceiver = mBundle.getParcelable("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.receiver_extras");
                }

                if ( mBundle.containsKey("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.delivery_type_selector") ) {
                    mSelectedDeliveryType = mBundle.getInt("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.delivery_type_selector");
                }

            } // bundle != null
        }
        initViews(mView);

        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogsUtil.i(LOG_TAG, "onViewCreated()");

        mDialogUtils = new DialogUtils(getActivity());
    }


    private void initViews(View view){

        mNextButton = (Button) view.findViewById(R.id.nextButton);

        // Require Confirmation
        mRequireCodeSquareBorder = view.findViewById(R.id.require_code_square_borderLayout);
        mRequireCodeOverlapLayout = view.findViewById(R.id.require_code_overlapLayout);
        mConfirmationRequiredEmailEditText = (EditText) view.findViewById(R.id.email_addressEditText);
        mConfirmationRequiredPhoneEditText = (EditText) view.findViewById(R.id.phone_numberEditText);

        // Leave at Address
        mLeaveAtAddressSquareBorder = view.findViewById(R.id.leave_at_address_square_borderLayout);
        mLeaveAtAddressOverlapLayout = view.findViewById(R.id.leave_at_address_overlapLayout);

        // onClickListener for overlaps
        mOverlapOnclickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // One listener serves both overlaps; the tapped view's own id picks the case in
                // toggleSelectedBorderView.
                toggleSelectedBorderView(v.getId());
            }
        };


        // Next button listener
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = getResultsBundle();
                // A null bundle means the phone number failed validation and an error dialog is
                // already showing, so the fragment stays open for the user to correct it.
                if(b != null) {
                    mResultReceiver.send(RequestACourierFragment.RESULT_RECEIVER_DELIVERY_TYPE_RESULT_CODE, b);
                    router.popBackStack();  // closes the fragment
                }
            }
        });


        // Check for selected delivery type
        toggleSelectedBorderView(mSelectedDeliveryType);

    }


    /**
     * Builds the result for the current selection. Leave-at-address yields only the type.
     * Require-code adds the phone number when it validates; otherwise it shows the error and
     * returns null. It uses mDialogUtils, which is set in onViewCreated before the Next button can
     * be tapped.
     */
    private Bundle getResultsBundle(){
        Bundle b = new Bundle();
        b.putInt("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.delivery_type_selector", mSelectedDeliveryType);

        switch(mSelectedDeliveryType){

            case R.id.require_code_overlapLayout:
                // Validate
                if(validateConfirmationInput()){
                    String phoneNumber = mConfirmationRequiredPhoneEditText.getText().toString();
                    b.putString("com.zenrara.kangoo.fragments.RequestACourierFragment.extras.confirmation_required_phonenumber", phoneNumber);
                } else {
                    // Invalid
                    mDialogUtils.showErrorDialog(R.string.invalid_email_phonenumber);
                    b = null;
                }
                break;
        }

        return b;
    }


    private boolean validateConfirmationInput(){
        String phoneNumber = mConfirmationRequiredPhoneEditText.getText().toString();

        // Only the phone field is checked, against the platform's Patterns.PHONE expression
        // through Utils.isValidInput.
        return Utils.isValidInput(phoneNumber, Patterns.PHONE);
    }


    private void toggleSelectedBorderView(int id) {

        // The id is stored before the switch, so even an id that reaches the default branch
        // becomes the value getResultsBundle reports.
        mSelectedDeliveryType = id;

        switch(id){

            case R.id.require_code_overlapLayout:
                // Enable Confirmed Delivery
                // Enable the overlaps on the OTHER layout
                mRequireCodeSquareBorder.setBackgroundResource(R.drawable.square_border);
                mRequireCodeOverlapLayout.setOnClickListener(null);
                mRequireCodeOverlapLayout.setVisibility(View.GONE);

                mLeaveAtAddressOverlapLayout.setOnClickListener(mOverlapOnclickListener);
                mLeaveAtAddressSquareBorder.setBackgroundResource(android.R.color.transparent);
                break;

            case R.id.leave_at_address_overlapLayout:
                // Enable Leave At Address

                mRequireCodeOverlapLayout.setVisibility(View.VISIBLE);
                mRequireCodeOverlapLayout.setOnClickListener(mOverlapOnclickListener);
                mRequireCodeSquareBorder.setBackgroundResource(android.R.color.transparent);
                // Switching to leave-at-address clears both fields, so returning to require-code
                // starts from empty input.
                mConfirmationRequiredEmailEditText.setText("");
                mConfirmationRequiredPhoneEditText.setText("");

                mLeaveAtAddressOverlapLayout.setOnClickListener(null);
                mLeaveAtAddressSquareBorder.setBackgroundResource(R.drawable.square_border);
                break;

            default:
                LogsUtil.w(LOG_TAG, "Unknown layout selected...");
                break;
        }
    }

}

/*
 * Shows the phone number a six-digit code was texted to, and checks the code once all six digits
 * are typed. initViews binds the views, reads the session user and wires two listeners: the resend
 * button calls resendTextVerification, and the pin field calls attemptVerification when its text
 * reaches length 6. Both methods show a progress dialog, call the service manager with a
 * TaskHandler, and close the dialog in every callback. Errors open a dialog through mDialogUtils,
 * which onViewCreated creates after initViews has run but before either listener can fire.
 */
package com.zenrara.kangoo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import me.philio.pinentry.PinEntryView;

public class PhoneTextVerification extends BaseFragment {
    private static final String LOG_TAG = PhoneTextVerification.class.getSimpleName();

    private Context mContext;
    private DialogUtils mDialogUtils;

    /**
     * User read once from the session in initViews; both listeners pass this same object, and a
     * successful verification changes and saves it.
     */
    private User mUser;

    private TextView mPhoneNumber;
    private Button mResendButton;
    private PinEntryView mPinEntryView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");
        // Views are bound and listeners wired before the layout is returned, so every field except
        // mContext and mDialogUtils is set by the time onViewCreated runs.
        return initViews(inflater.inflate(R.layout.fragment_phone_text_verification, container, false));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated()");

        // mContext is later handed to Utils.clearStackAndGoHome on success, and mDialogUtils shows
        // the error dialogs from both failure callbacks.
        mContext = getActivity();
        mDialogUtils = new DialogUtils(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
            // The action bar is hidden for this screen, and nothing in this class shows it again.
            getSupportActionBar().hide();
    }

    private View initViews(View view) {
        mUser = ApplicationSession.currentSession().getCurrentUser();
        mPhoneNumber = (TextView) view.findViewById(R.id.phone_numberTextView);
        mResendButton = (Button) view.findViewById(R.id.resendButton);
        mPinEntryView = (PinEntryView) view.findViewById(R.id.pin_entry_simple);
        // The pin field takes focus and the soft keyboard is asked to show with no extra flags, so
        // the code can be typed at once.
        mPinEntryView.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(mPinEntryView, 0);

        // Build sent to string
        mPhoneNumber.setText(getString(R.string.sent_to)+ " "+ getPhoneNumberStringHelper(mUser));

        mResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is resent to the number already stored on the user, which is the same
                // number the label shows.
                resendTextVerification(mUser,mUser.getPhonenumber());

            }
        });

        mPinEntryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Verify once all 6 digits of the pin are entered
                if (s != null && s.length() == 6){
                    // The check runs on each change that leaves exactly 6 characters. Deleting and
                    // retyping a digit therefore sends a new request, while shorter text sends
                    // nothing.
                    attemptVerification(s.toString(), mUser);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Sends the typed pin for the given user to verifyPhone. The progress dialog stays up until
     * one of the callbacks below closes it.
     */
    private void attemptVerification(String pin, final User user) {
        KangooServiceManager manager = KangooServiceManager.getInstance();
        final ProgressDialog progressDialog = showProgressDialog("Attempting to verify", "Please Wait...");

        final TaskHandler<Boolean> callback = new TaskHandler<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {

                LogsUtil.i(LOG_TAG, "attemptVerification");

                // The verified flag is set on the local user and saved only after the server
                // accepts the pin. The task stack is then cleared and home opened. finish() is
                // skipped when getActivity() returns null, meaning the fragment is no longer
                // attached.
                user.setPhoneVerified(true);
                user.save();

                dismissDialog(progressDialog);

                Utils.clearStackAndGoHome(mContext);
                if (getActivity() != null) {
                    getActivity().finish();
                }

            }

            @Override
            public void onFailure(Throwable errorMessage) {

                // The error label is computed on the callback's own thread, and only the dialog
                // work is moved to the UI thread through runOnUiThread.
                final String errorMsg = Utils.getErrorLabel(errorMessage);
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
                        mDialogUtils.showErrorDialog("Unable to verify phonenumber: " + errorMsg);
                    }
                });
            }

        };

        manager.verifyPhone(user, pin, callback);
    }

    /**
     * Asks the server, through setUserPhone, to set the user's phone to the given number. Success
     * only shows a toast, so this screen stays open for the new code.
     */
    private void resendTextVerification(final User user, String phonenumber) {
        KangooServiceManager manager = KangooServiceManager.getInstance();
        final ProgressDialog progressDialog = showProgressDialog("Attempting to verify", "Please Wait...");

        final TaskHandler<Boolean> callback = new TaskHandler<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {

                LogsUtil.i(LOG_TAG, "resent text verification successful");

                dismissDialog(progressDialog);

                // Once the fragment has left its activity, there is no screen for the toast.
                if (getActivity() == null) {
                    return;
                }
                // runOnUiThread shows the toast on the main thread. The progress dialog was
                // already dismissed above, from the callback's own thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onFailure(Throwable errorMessage) {

                final String errorMsg = Utils.getErrorLabel(errorMessage);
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
                        mDialogUtils.showErrorDialog("Unable to send text message to phonenumber: " + errorMsg);
                    }
                });
            }

        };

        manager.setUserPhone(user, phonenumber, callback);
    }

    /**
     * Formats the stored number for the label. For example, 5551234567 gives (555) 123-4567 and
     * 1234567 gives 123-4567, while an empty number or any other length gives an empty string.
     */
    private String getPhoneNumberStringHelper(User user){
        String phoneNumber = user.getPhonenumber();

        // An empty number gives an empty label rather than a number that is not the user's.
        if (StringUtils.isStringEmpty(phoneNumber)) {
            phoneNumber = "";
        }

        String sectionOne = "", sectionTwo = "";
        // With 10 digits, the first three become the bracketed area part and are cut off, which
        // leaves 7 digits for the next check.
        if (phoneNumber.length() == 10) {
            sectionOne = "(" + phoneNumber.substring(0, 3) + ") ";
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());

        }
        // This branch is reached with 7 digits either directly or after the area part was removed.
        // Any other remaining length leaves sectionTwo empty.
        if (phoneNumber.length() == 7) {
            sectionTwo = phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, phoneNumber.length());
        }

        return sectionOne + sectionTwo;
    }
}

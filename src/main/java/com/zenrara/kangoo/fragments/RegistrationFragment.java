/*
 * Shows the entry screen, offering login, email sign-up and Facebook sign-in. Login and email
 * sign-up each push a new fragment onto the router's back stack. Facebook sign-in is handed off to
 * the host RegistrationActivity. The support action bar is hidden once the activity is created.
 * Views and listeners are wired in onCreateView, before onViewCreated sets the context and dialog
 * utils.
 */
package com.zenrara.kangoo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.activities.RegistrationActivity;
import com.zenrara.kangoo.utils.DialogUtils;

/**
 * Fragment to show the registration screen to the user. Users should be able to either login, sign
 * up with email or sign in with Facebook.
 */
public class RegistrationFragment extends BaseFragment {
    private static final String LOG_TAG = RegistrationFragment.class.getSimpleName();

    // Layout
    private Button mLogin;
    private Button mSignupWithEmail;
    /**
     * Kept as a plain View, so the Facebook entry in the layout is not required to be a Button.
     */
    private View mSignupWithFacebook;
    private VideoView mVideoView;

    // Utils
    private Context mContext;
    private DialogUtils mDialogUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        return initViews(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated()");
        mContext = getActivity();
        mDialogUtils = new DialogUtils(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar stays hidden for as long as this screen is shown.
        getSupportActionBar().hide();
    }

    /**
     * Listeners only push fragments or delegate to the activity; nothing is validated at this
     * stage.
     */
    private View initViews(View view) {
        mLogin = (Button) view.findViewById(R.id.loginTextView);
        mSignupWithFacebook = view.findViewById(R.id.signup_with_facebook_button);
        mSignupWithEmail = (Button) view.findViewById(R.id.signup_with_email_button);

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment loginFragment = new LoginFragment();
                router.addFragmentToBackStack(loginFragment);
            }
        });

        mSignupWithFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });

        mSignupWithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignupFragment signupFragment = new SignupFragment();
                // The sign-up fragment receives the host activity as its Router, so the activity
                // has to implement Router or this cast fails on click.
                signupFragment.router = ((Router) getActivity());
                router.addFragmentToBackStack(signupFragment);
            }
        });

        return view;
    }

    /**
     * Requires the host activity to be a RegistrationActivity; any other host makes this cast
     * fail.
     */
    private void loginWithFacebook() {
        ((RegistrationActivity) getActivity()).loginWithFacebook();
    }
}

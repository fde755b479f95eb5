/*
 * Shows the user's referral and promotion screen: credits earned, a promo code entry, the user's
 * referral code and a share button. initViews runs only for the first inflated view; it reads the
 * current user once and fills in the credit amount and referral code. Applying a code sends it,
 * with that user, to KangooServiceManager.redeemPromotion. Success swaps the entry card for the
 * applied card, while failure swaps it for an error card whose text depends on the service's
 * message. The soft-input mode is switched to pan while the view is shown and back to
 * adjust-nothing when the view is destroyed.
 */
package com.zenrara.kangoo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Promotion;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.widgets.PrimaryGrayEditText;

import java.text.NumberFormat;
import java.util.Locale;

public class InviteFriendsFragment extends BaseFragment {

    private static final String LOG_TAG = InviteFriendsFragment.class.getSimpleName();

    private Context mContext;
    private View mView;
    private TextView mCreditsEarnedTextView;
    private CardView mPromoCodeCardView;
    private CardView mPromotionHasExpiredCardView;
    private CardView mPromotionAppliedCardView;
    private PrimaryGrayEditText mPromoCodeEditText;
    private Button mApplyPromoCodeButton;
    private TextView mReferralCodeTextView;
    private FloatingActionButton mShareIconFloatingActionButton;
    private User mUser;
    private DialogUtils mDialogUtils;
    private TextView mPromotionErrorTextView;
    private CardView mYourCreditsEarnedCardView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");

        // The view and its listeners are built only once. Later onCreateView calls return the same
        // view, so card visibility and entered text carry over. The pan mode, which onDestroyView
        // undoes, is set for each view shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if(mView == null){
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.fragment_invite_friends, container, false);
            initViews(mView);
        }

        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogsUtil.i(LOG_TAG, "onViewCreated()");

        // The context and dialog helper are renewed on every view creation, unlike the cached view
        // and its listeners.
        mContext = getActivity();
        mDialogUtils = new DialogUtils(mContext);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogsUtil.i(LOG_TAG, "onDestroyView()");
        // The window belongs to the activity and outlives this view, so the pan mode set in
        // onCreateView is reset here. Without this, it would carry over to the screens shown next.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    }


    @Override
    public void onResume() {
        LogsUtil.i(LOG_TAG, "onResume()");
        super.onResume();
    }


    @Override
    public void onPause() {
        LogsUtil.i(LOG_TAG, "OnPause()");
        super.onPause();
    }


    /**
     * Setup views in fragment
     */
    private void initViews(View view){

        // Read once. Because initViews runs only for the first view, the credit amount and
        // referral code shown do not follow later changes to the session's user. The user is
        // dereferenced below with no null check, so one must be in the session.
        mUser = ApplicationSession.currentSession().getCurrentUser();

        // Your credits earned card view
        mYourCreditsEarnedCardView = (CardView) view.findViewById(R.id.your_credits_earned_card_view);

        // Your credits earned card view click listener
        mYourCreditsEarnedCardView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Display invited friends list
                InvitedFriendsListFragment fragment = new InvitedFriendsListFragment();
                // Opens the invited-friends list on top of this screen through the router's back
                // stack.
                router.addFragmentToBackStack(fragment);
            }
        });

        // Promotion Has Expired Card View
        mPromotionHasExpiredCardView = (CardView) view.findViewById(R.id.promotion_has_expired_card_view);

        // Promotion Applied Card View
        mPromotionAppliedCardView = (CardView) view.findViewById(R.id.promotion_applied_card_view);

        // Credits Earned TextView
        mCreditsEarnedTextView = (TextView) view.findViewById(R.id.credits_earned);

        // Build text string
        NumberFormat usNumberFormat = NumberFormat.getCurrencyInstance(Locale.US);
        // The credit value is divided by 100 and formatted as US currency whatever the device
        // locale, so a value of 1250 shows as $12.50.
        String creditsEarnedLocalizedString = usNumberFormat.format(mUser.getCreditsEarned()/100.0);
        mCreditsEarnedTextView.setText(creditsEarnedLocalizedString);

        // Promo Code Card View
        mPromoCodeCardView = (CardView) view.findViewById(R.id.promo_code_card_view);

        // Enter Promo Code Edit Text
        mPromoCodeEditText = (PrimaryGrayEditText) view.findViewById(R.id.promo_code_edit_text);
        // Force edit text to all uppercase
        mPromoCodeEditText.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        // Apply Promo Code Button
        mApplyPromoCodeButton = (Button) view.findViewById(R.id.apply_promo_code_button);

        // Promotion Error
        mPromotionErrorTextView = (TextView) view.findViewById(R.id.promotion_error_text_view);

        // Apply Promo Code Button Click Listener
        mApplyPromoCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Apply promotion to user profile if promo code is valid
                final String promoCode = mPromoCodeEditText.getText().toString();
                // The code is read from the field at tap time and sent with the user captured in
                // initViews; its validity is decided only by the service's reply.
                KangooServiceManager kangooServiceManager = KangooServiceManager.getInstance();
                kangooServiceManager.redeemPromotion(promoCode, mUser, new TaskHandler<Promotion>() {
                    @Override
                    public void onSuccess(Promotion result) {
                        LogsUtil.d(LOG_TAG, "redeemPromotion() success");
                        // On success the applied card appears and the entry card and button are
                        // hidden.
                        mPromotionAppliedCardView.setVisibility(View.VISIBLE);
                        mPromoCodeCardView.setVisibility(View.GONE);
                        mApplyPromoCodeButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Throwable errorMessage) {
                        LogsUtil.d(LOG_TAG, "redeemPromotion() failed: "+errorMessage);
                        // Failure also hides the entry card and button, before the isAdded check,
                        // so even a detached fragment ends with the entry hidden. Neither callback
                        // shows the entry again, so each cached view allows a single attempt.
                        mPromoCodeCardView.setVisibility(View.GONE);
                        mApplyPromoCodeButton.setVisibility(View.GONE);
                        // A fragment no longer in its activity has no resources for the error text.
                        if (!isAdded()) {
                            return;
                        }

                        // Matching is on the whole exception message, status prefix included, so
                        // these literals must equal the service's text character for character.
                        // Any other message, such as another status code, falls to the expired
                        // text.
                        switch(errorMessage.getMessage()){


                            case "statusCode: 412 message: You have already already redeemed this promotion":
                                mPromotionErrorTextView.setText(getResources().getString(R.string.promotion_already_redeemed));
                                break;

                            case "statusCode: 404 message: That code does not match any promotion":
                                mPromotionErrorTextView.setText(getResources().getString(R.string.promotion_code_not_valid));
                                break;

                            default:
                                mPromotionErrorTextView.setText(getResources().getString(R.string.promotion_has_expired));
                                break;
                        }
                        // One card shows every failure text, whichever case set it.
                        mPromotionHasExpiredCardView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Referral Code TextView
        mReferralCodeTextView = (TextView) view.findViewById(R.id.referral_code_text_view);
        // The same referral code is appended to the share text, so the screen and the shared
        // message show the same code.
        mReferralCodeTextView.setText(mUser.getReferralCode());

        // Share Icon FloatingActionButton
        mShareIconFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.share_icon_fab);
        // Share Icon FloatingActionButton Click Listener
        mShareIconFloatingActionButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Send referral code via sharing intent
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                // ACTION_SEND with text/plain lets any app that accepts plain text receive the
                // message. The chooser, titled with the share_via string, shows the app picker
                // even when a default app is set.
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // The message is the share-text resource, a space, then the referral code.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources()
                        .getString(R.string.promotion_code_share_text) + " " + mUser.getReferralCode());
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
            }
        });
   }
}

/*
 * Lists the payment types stored on the device and offers a button that opens
 * CreateCreditCardActivity to add a card. refreshPaymentTypes reads
 * PaymentType.getAllPaymentTypes(), attaches a shared callback to each entry and refills
 * mPaymentTypes, which the adapter was built from. The list is reloaded on every onResume and the
 * adapter is notified, so cards added in the other activity appear on return. Entries whose
 * callback reports the DEFAULT card type also open the card-creation activity.
 */
package com.zenrara.kangoo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.activities.CreateCreditCardActivity;
import com.zenrara.kangoo.fragments.adapters.ManagePaymentTypeAdapter;
import com.zenrara.kangoo.fragments.data.KangooCardType;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;

import java.util.ArrayList;
import java.util.List;

public class ManagePaymentTypesFragment extends BaseFragment {

	private final static String LOG_TAG = ManagePaymentTypesFragment.class
			.getSimpleName();

	private Context mContext;

	private View mView;

	/**
	 * Refilled in place by refreshPaymentTypes, so the reference given to ManagePaymentTypeAdapter
	 * always points at the latest data.
	 */
	private List<PaymentType> mPaymentTypes = new ArrayList<>();

	private DialogUtils mDialogUtils;

	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;

	// views
	private TextView mNoPaymentTypesAvailable;
	private Button mAddACardButton;

    @Nullable
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogsUtil.i(LOG_TAG, "onCreateView()");
		// The view is inflated and initialized once and then reused, so the click listener and
		// adapter are wired only a single time.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_manage_payment_types,
					container, false);
			initViews(mView);
		}
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogsUtil.i(LOG_TAG, "onViewCreated()");
		mContext = getActivity();
		mDialogUtils = new DialogUtils(mContext);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View view) {
		mAddACardButton = (Button) view.findViewById(R.id.add_a_cardButton);
		mNoPaymentTypesAvailable = (TextView) view
				.findViewById(R.id.noPaymentTypesAvailableTextView);
        mRecyclerView = (RecyclerView) view
                .findViewById(R.id.paymentTypeRecyclerView);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list is filled before the adapter is created, so the adapter starts with the stored
        // payment types and needs no notify call here.
        refreshPaymentTypes();
        mAdapter = new ManagePaymentTypeAdapter(mPaymentTypes);
        mRecyclerView.setAdapter(mAdapter);

		mAddACardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent creditCardIntent = new Intent(mContext,
						CreateCreditCardActivity.class);
				// The extra carries a string resource id (an int) under the activity's header key;
				// the DEFAULT-card path in refreshPaymentTypes starts the same activity without
				// this extra.
				creditCardIntent
						.putExtra(
								"com.zenrara.kangoo.activities.CreateCreditCardActivity.header_argument",
								R.string.back_all_caps);
				mContext.startActivity(creditCardIntent);
			}
		});
	}

	/**
	 * Reads the data synchronously from local storage, so the empty label is updated right away
	 * instead of in a callback; redrawing the rows is left to the caller's notifyDataSetChanged.
	 */
	private void refreshPaymentTypes() {
		List<PaymentType> paymentTypes = PaymentType.getAllPaymentTypes();
		TaskHandler<PaymentType> callback = new TaskHandler<PaymentType>() {

			@Override
			public void onSuccess(PaymentType result) {
				// Only a payment type whose card type is DEFAULT starts CreateCreditCardActivity;
				// a failure report does nothing.
				if (KangooCardType.DEFAULT == result.getCardType()) {
					Intent creditCardIntent = new Intent(mContext,
							CreateCreditCardActivity.class);
					mContext.startActivity(creditCardIntent);
				}
			}

			@Override
			public void onFailure(Throwable errorMessage) {

			}
		};
		// A null result from getAllPaymentTypes becomes an empty list, so the loop and addAll
		// don't throw and the empty label is shown.
		paymentTypes = paymentTypes == null ? new ArrayList<PaymentType>()
				: paymentTypes;
		for (PaymentType paymentType : paymentTypes) {
			// Every entry gets the same callback instance, so they all share a single handler.
			paymentType.setCallback(callback);
		}
		mPaymentTypes.clear();
		mPaymentTypes.addAll(paymentTypes);
		refreshNoPaymentsAvailable();
	}

	/**
	 * Only the label changes here; the RecyclerView stays visible and simply has no rows when the
	 * list is empty.
	 */
	private void refreshNoPaymentsAvailable() {
		if (mPaymentTypes == null || mPaymentTypes.size() == 0) {
			mNoPaymentTypesAvailable.setVisibility(View.VISIBLE);
		} else {
			mNoPaymentTypesAvailable.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		LogsUtil.i(LOG_TAG, "onResume()");
		super.onResume();
		// The list is reloaded on every resume, including the first, so on first display the data
		// is read twice: once in initViews and once here.
		refreshPaymentTypes();
        mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		LogsUtil.i(LOG_TAG, "OnPause()");
		super.onPause();
	}
}

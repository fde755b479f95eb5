/*
 * Fetches the user's delivery history from the service manager and shows it in a vertical
 * RecyclerView, with a progress wheel during the request and a label when nothing comes back. The
 * view is inflated once and cached, and initViews wires the list and makes the request a single
 * time. The success callback refills mDeliveries, notifies the adapter and switches to the list
 * and label. onResume only redraws the list and does not fetch again.
 */
package com.zenrara.kangoo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.adapters.PastDeliveryAdapter;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class PastDeliveriesFragment extends BaseFragment {

	private static final String LOG_TAG = PastDeliveriesFragment.class
			.getSimpleName();

	private Context mContext;

	private View mView;

	/**
	 * Refilled in place rather than replaced, so the reference passed to PastDeliveryAdapter stays
	 * the one the callback updates.
	 */
	private List<Delivery> mDeliveries = new ArrayList<Delivery>();

	private DialogUtils mDialogUtils;

	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;

	// views
	private TextView mNoPastDeliveriesAvailable;
	private ProgressWheel mProgressWheel;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView()");
		// Caching the view means the history request in initViews runs once per fragment instance,
		// not each time the view is recreated.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_past_deliveries,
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
		mNoPastDeliveriesAvailable = (TextView) view
				.findViewById(R.id.noPastDeliveriesAvailableTextView);
		mRecyclerView = (RecyclerView) view
				.findViewById(R.id.pastDeliveriesRecyclerView);
		mProgressWheel = (ProgressWheel) view
				.findViewById(R.id.previous_locationProgressBar);
		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		mRecyclerView.setHasFixedSize(true);
		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		// The request starts before the adapter exists; the adapter is then built from the same
		// mDeliveries reference that the callback refills.
		refreshPastDeliveries();
		mAdapter = new PastDeliveryAdapter(mDeliveries);
		mRecyclerView.setAdapter(mAdapter);

	}

	private void refreshPastDeliveries() {
		// The label and the list are hidden so only the spinner shows while the request is in
		// flight.
		hideAllElements();
		startSpinner(mProgressWheel);
		KangooServiceManager manager = KangooServiceManager.getInstance();
		// The four arguments are passed to getDeliveriesHistoryList exactly as they stand; every
		// result is handled by this one callback.
		manager.getDeliveriesHistoryList(10, 1, "createdAt", "completed",
				new TaskHandler<List<Delivery>>() {

					@Override
					public void onSuccess(List<Delivery> result) {
						// clear then addAll replaces the old rows, so a repeated request shows
						// only the newest result instead of appending to it.
						mDeliveries.clear();
						mDeliveries.addAll(result);
						mAdapter.notifyDataSetChanged();
						refreshNoPastDeliveriesAvailable();
					}

					// On failure only the spinner stops; the label and the list both stay hidden,
					// so the screen stays blank.
					@Override
					public void onFailure(Throwable errorMessage) {
						stopSpinner(mProgressWheel);
					}
				});
	}

	private void hideAllElements() {
		mNoPastDeliveriesAvailable.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
	}

	/**
	 * An empty result shows the label over an empty list; for example 0 deliveries shows it, while
	 * 4 deliveries hide it. The spinner stops in both cases.
	 */
	private void refreshNoPastDeliveriesAvailable() {
		if (mDeliveries == null || mDeliveries.size() == 0) {
			mNoPastDeliveriesAvailable.setVisibility(View.VISIBLE);
		} else {
			mNoPastDeliveriesAvailable.setVisibility(View.GONE);
		}
		mRecyclerView.setVisibility(View.VISIBLE);
		stopSpinner(mProgressWheel);
	}

	@Override
	public void onResume() {
		LogsUtil.i(LOG_TAG, "onResume()");
		super.onResume();
		// This only redraws the rows already held in mDeliveries; no new request is made on
		// resume.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		LogsUtil.i(LOG_TAG, "OnPause()");
		super.onPause();
	}

	private void stopSpinner(ProgressWheel progressWheel) {
		if (progressWheel != null) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

	private void startSpinner(ProgressWheel progressWheel) {
		if (progressWheel != null) {
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}
}

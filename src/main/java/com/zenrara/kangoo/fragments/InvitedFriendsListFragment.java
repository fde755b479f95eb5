/*
 * Loads the referrals returned by getMyReferralsList and shows them in a vertical RecyclerView,
 * with a progress wheel while the request runs and a text label when the list is empty. The view
 * is inflated once and cached, and initViews wires the list and starts the fetch. The service
 * callback refills mReferrals, notifies the adapter and then switches from the spinner to the list
 * and label. mReferrals is the one piece of state that both the adapter constructor and the
 * callback use.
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
import com.zenrara.kangoo.fragments.adapters.InvitedFriendsAdapter;
import com.zenrara.kangoo.models.data.Referral;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class InvitedFriendsListFragment extends BaseFragment {

	private static final String LOG_TAG = InviteFriendsFragment.class
			.getSimpleName();

	private Context mContext;

	private View mView;

	/**
	 * Kept as one instance for the fragment's life and refilled in place, so the reference handed
	 * to the adapter always points at the current data.
	 */
	private List<Referral> mReferrals = new ArrayList<Referral>();

	private DialogUtils mDialogUtils;

	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;

	// views
	private TextView mNoInvitedFriendsAvailableTextView;
	private ProgressWheel mProgressWheel;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView()");
		// The inflated view is cached, so when the fragment's view is recreated the same tree
		// comes back and initViews, with its network fetch, runs only once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_invited_friends_list,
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

	private void initViews(View view) {
		mProgressWheel = (ProgressWheel) view
				.findViewById(R.id.previous_locationProgressBar);
		mNoInvitedFriendsAvailableTextView = (TextView) view
				.findViewById(R.id.no_invited_friends_available_text_view);

		mRecyclerView = (RecyclerView) view
				.findViewById(R.id.pastDeliveriesRecyclerView);
		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		mRecyclerView.setHasFixedSize(true);
		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		// The fetch is started before the adapter is created; the adapter is built from the same
		// mReferrals reference that the callback later clears and refills.
		refreshInvitedUsers();
		mAdapter = new InvitedFriendsAdapter(mReferrals);
		mRecyclerView.setAdapter(mAdapter);

	}

	private void refreshInvitedUsers() {
		// Both the label and the list are hidden first, so only the spinner is visible until a
		// callback decides which of them to show.
		hideAllElements();
		startSpinner(mProgressWheel);
		KangooServiceManager manager = KangooServiceManager.getInstance();
		manager.getMyReferralsList(new TaskHandler<List<Referral>>() {

			@Override
			public void onSuccess(List<Referral> result) {
				Log.d(LOG_TAG, "getMyReferralsList()");
				// Clearing before addAll replaces the old contents instead of appending to them,
				// so a repeated fetch never duplicates rows.
				mReferrals.clear();
				mReferrals.addAll(result);
				mAdapter.notifyDataSetChanged();
				refreshNoInvitedFriendsAvailable();
			}

			@Override
			public void onFailure(Throwable errorMessage) {
				// The empty label shows instead of a blank screen.
				refreshNoInvitedFriendsAvailable();
			}
		});
	}

	private void hideAllElements() {
		mNoInvitedFriendsAvailableTextView.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
	}

	/**
	 * Shows the empty label only when the list has no items; for example, a result of 0 referrals
	 * shows the label over an empty list, while 3 referrals hide it.
	 */
	private void refreshNoInvitedFriendsAvailable() {
		if (mReferrals == null || mReferrals.size() == 0) {
			mNoInvitedFriendsAvailableTextView.setVisibility(View.VISIBLE);
		} else {
			mNoInvitedFriendsAvailableTextView.setVisibility(View.GONE);
		}
		// The list is made visible in both cases and the spinner is stopped, which ends the
		// loading state started in refreshInvitedUsers.
		mRecyclerView.setVisibility(View.VISIBLE);
		stopSpinner(mProgressWheel);
	}

	/**
	 * Null-checked because the wheel comes from findViewById, which returns null when the layout
	 * has no view with that id.
	 */
	private void stopSpinner(ProgressWheel progressWheel) {
		if (progressWheel != null) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * The wheel is made visible before spin() so the animation is visible as soon as it starts.
	 */
	private void startSpinner(ProgressWheel progressWheel) {
		if (progressWheel != null) {
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}
}

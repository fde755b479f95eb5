/*
 * Shows the release code of the customer's active delivery and lets the user share it as plain
 * text through the system chooser. The delivery is read from ApplicationSession when the view is
 * first inflated, and initViews puts its release code into a text view. Tapping the send label
 * builds an ACTION_SEND intent that carries the same code.
 */
package com.zenrara.kangoo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.utils.DialogUtils;

public class PackageSecurityCodeFragment extends BaseFragment {

	private static String LOG_TAG = PackageSecurityCodeFragment.class
			.getSimpleName();

	private Context mContext;

	private DialogUtils mDialogUtils;

	private User mUser;

	private Delivery mDelivery;
	private User mCourier;
	private View mView;

	// views
	private TextView packageSecurityCodeTextView;
	private TextView mSendToRecipientTextView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView()");
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_package_security_code,
					container, false);
			// The delivery must be read before initViews, which reads its release code; it is read
			// once, when the cached view is first inflated.
			mDelivery = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();
			// getCourier() is called on the active delivery, so a session with no active delivery
			// throws here.
			mCourier = mDelivery.getCourier();
			initViews(mView);

		}
		return mView;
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
		Log.i(LOG_TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);

	}

	private void initViews(View view) {
		packageSecurityCodeTextView = (TextView) view
				.findViewById(R.id.package_security_code_text_view);
		mSendToRecipientTextView = (TextView) view
				.findViewById(R.id.send_to_recipient_text_view);

		// setText shows the release code exactly as getReleaseCode returns it, with nothing added.
		packageSecurityCodeTextView.setText(mDelivery.getReleaseCode());

		mSendToRecipientTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCodeToRecipient();
			}
		});
	}

	private void sendCodeToRecipient() {
		// The release code goes out as text, so the customer can send it to the person who
		// receives the package.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// With text/plain as the type, only apps that accept plain text appear in the chooser.
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		// The message is the localized share text, then one space, then the release code.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources()
				.getString(R.string.release_code_share_text) + " " + mDelivery.getReleaseCode());
		// createChooser makes the system show a picker titled with the share_via string instead of
		// sending the intent straight to one app.
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
	}
}

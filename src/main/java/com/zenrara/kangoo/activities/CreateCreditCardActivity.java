/*
 * Collects card details and a personal or business purpose, then saves the card in two
 * asynchronous stages. First, CreditCardUtils exchanges the card for a token through a
 * TokenCallback. Next, sendCardInfo passes the tokenized PaymentType to the service manager,
 * stores the returned PaymentType locally and closes the screen. Each stage opens its own
 * non-cancelable progress dialog, and each of its outcomes dismisses that dialog. On an error an
 * error dialog is shown and the screen stays open.
 */
package com.zenrara.kangoo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.devmarvel.creditcardentry.library.CreditCard;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.CreditCardUtils;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Activity to add credit card.
 */

public class CreateCreditCardActivity extends Activity {

	/**
	 * Extras key for a string resource ID used as the header text. When it is absent, the header
	 * keeps the text from the layout.
	 */
	public static final String HEADER = "com.zenrara.kangoo.activities.CreateCreditCardActivity.header_argument";
	/**
	 * Sentinel that getInt returns when no HEADER entry exists; initViews compares against it
	 * before calling setText.
	 */
	private static final int INVALID_RESOURCE = -1;

	/**
	 * Stays INVALID_RESOURCE when the launching intent has no extras or no HEADER entry.
	 */
	private int mHeaderResourceID = INVALID_RESOURCE;

	private static final String LOG_TAG = CreateCreditCardActivity.class
			.getSimpleName();

	private View mHeaderContainer;
	private TextView mHeaderTextView;
	private Button mSaveThisCardButton;
	private CreditCardForm mCreditCardForm;
	private Bundle mBundle;
	private Resources mRes;
	private DialogUtils mDialogUtils;
	private SegmentedGroup mSegmentedGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_credit_card);
		LogsUtil.i(LOG_TAG, "onCreate()");
		mRes = getResources();
		// Stretches the window to full width and height, whatever size the layout or theme would
		// otherwise give it.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// toggleSoftInput flips the keyboard's current state rather than setting it. Here it opens
		// the keyboard, and finishCardActivity toggles it again when the screen closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		// May be null, in which case mHeaderResourceID keeps its sentinel value.
		mBundle = Utils.activityGetExtras(getIntent());
		if (mBundle != null) {
			mHeaderResourceID = mBundle.getInt(HEADER, INVALID_RESOURCE);
		}
		mDialogUtils = new DialogUtils(this);
		initViews();
	}

	/**
	 * This method is used to initialize the views.
	 */
	private void initViews() {
		mHeaderContainer = findViewById(R.id.headerContainer);
		mHeaderTextView = (TextView) findViewById(R.id.headerTextView);
		mCreditCardForm = (CreditCardForm) findViewById(R.id.credit_card_form);
		mSaveThisCardButton = (Button) findViewById(R.id.save_this_cardButton);
		mSegmentedGroup = (SegmentedGroup) findViewById(R.id.segmented2);
		mSegmentedGroup.setTintColor(Color.parseColor("#FF0C5473"));
		// Gives initial focus to the purpose selector rather than to a field of the card form.
		mSegmentedGroup.requestFocus();
		// setText(int) needs a real resource ID, so the sentinel has to be filtered out here.
		if (mHeaderResourceID != INVALID_RESOURCE) {
			mHeaderTextView.setText(mHeaderResourceID);
		}

		initListeners();
	}

	/**
	 * This method is used to set listeners on the views.
	 */
	private void initListeners() {
		// Tapping the header closes the screen without saving anything.
		mHeaderContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishCardActivity();
			}
		});

		mSaveThisCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveThisCardClicked();
			}
		});
	}

	/**
	 * Finish the current activity.
	 */
	private void finishCardActivity() {
		// Second toggle, paired with the one in onCreate, so the keyboard state flips back as the
		// activity finishes.
		InputMethodManager imm = Utils.getSoftInput(this);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		this.finish();
	}

	private void onSaveThisCardClicked() {
		LogsUtil.i(LOG_TAG, "onCreate()");
		final CreditCard creditCard = mCreditCardForm.getCreditCard();
		// Any checked ID other than businessRadioButton, including -1 when nothing is checked,
		// leaves the purpose as PERSONAL.
		int checkedId = mSegmentedGroup.getCheckedRadioButtonId();
		PaymentType.CardPurposeType cardPurposeType = PaymentType.CardPurposeType.PERSONAL;
		if (checkedId == R.id.businessRadioButton) {
			cardPurposeType = PaymentType.CardPurposeType.BUSINESS;
		}
		final PaymentType paymentType = new PaymentType(creditCard,
				cardPurposeType);
		// Non-cancelable, so it stays up until a token callback or the catch below dismisses it.
		final ProgressDialog progressDialog = showProgressDialog(
				"Validating credit card", "Please Wait...");
		TokenCallback callback = new TokenCallback() {
			// Puts the token ID on the payment type and marks it as default. This dialog is
			// dismissed before sendCardInfo opens its own, so two dialogs never overlap.
			public void onSuccess(Token token) {
				LogsUtil.i(LOG_TAG, "onSuccess(Token token)");
				dismissDialog(progressDialog);
				paymentType.setCardToken(token.getId());
				paymentType.setDefault(true);
				sendCardInfo(paymentType);
			}

			public void onError(Exception error) {
				dismissDialog(progressDialog);
				LogsUtil.i(LOG_TAG,
						"onError(error): " + Utils.getErrorLabel(error), error);
				mDialogUtils.showErrorDialog("Unable to validate credit card: "
						+ Utils.getErrorLabel(error));
			}
		};

		// An AuthenticationException thrown here happens synchronously, before either callback.
		// The catch therefore dismisses the dialog itself.
		try {
			CreditCardUtils.addCreditCard(paymentType, callback);
		} catch (AuthenticationException ex) {
			dismissDialog(progressDialog);
			LogsUtil.i(LOG_TAG,
					"AuthenticationException(): " + Utils.getErrorLabel(ex), ex);
			mDialogUtils
					.showErrorDialog("Unable to authenticate credit card: "
							+ Utils.getErrorLabel(ex));
		}
	}

	/**
	 * Dismisses the dialog safely.
	 * 
	 * @param dialog
	 */
	protected void dismissDialog(Dialog dialog) {
		// The isShowing check keeps dismiss from being called on a dialog that is already closed.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@NonNull
	protected ProgressDialog showProgressDialog(String title, String message) {
		// The arguments are indeterminate true and cancelable false, which means a back press
		// cannot close it.
		return ProgressDialog.show(this, title, message, true, false);
	}

	/**
	 * Second stage, reached only from a successful tokenization. It sends the tokenized payment
	 * type to the service manager.
	 */
	private void sendCardInfo(final PaymentType paymentType) {
		LogsUtil.i(LOG_TAG, "sendCardInfo()");
		KangooServiceManager kangooServiceManager = KangooServiceManager
				.getInstance();
		final ProgressDialog progressDialog = showProgressDialog(
				"Syncing...", "Please Wait...");
		kangooServiceManager.addCreditCard(paymentType,
				new TaskHandler<PaymentType>() {
					@Override
					public void onSuccess(PaymentType result) {
						LogsUtil.i(LOG_TAG,
								"sendCardInfo(): successful");
						dismissDialog(progressDialog);
						Toast.makeText(CreateCreditCardActivity.this,
								"Card validation successful", Toast.LENGTH_SHORT)
								.show();
						// Saves the PaymentType returned by the service manager, not the one that
						// was sent, and only then closes the screen.
						result.save();
						finishCardActivity();
					}
					
					@Override
					public void onFailure(Throwable errorMessage) {
						// On failure the activity stays open with the form filled in, so the save
						// can be retried.
						dismissDialog(progressDialog);
						String errorMsg = Utils.getErrorLabel(errorMessage);
						mDialogUtils.showErrorDialog(errorMsg);
						LogsUtil.e(LOG_TAG,
								"sendCardInfo(): onFailure(): " + errorMsg);
					}
				});
	}

	@SuppressWarnings("unused")
	private void makeCardDefault(final PaymentType paymentType) {
		LogsUtil.i(LOG_TAG, "makeCardDefault()");
		KangooServiceManager kangooServiceManager = KangooServiceManager
				.getInstance();
		final ProgressDialog progressDialog = showProgressDialog(
				"Marking card as default...", "Please Wait...");
		kangooServiceManager.makeCardDefault(paymentType,
				new TaskHandler<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						LogsUtil.i(LOG_TAG,
								"makeCardDefault(): successful");
						dismissDialog(progressDialog);
						Toast.makeText(CreateCreditCardActivity.this,
								"Card validation successful", Toast.LENGTH_SHORT)
								.show();
						PaymentType.removeAllDefaultCards();
						finishCardActivity();
					}
					
					@Override
					public void onFailure(Throwable errorMessage) {
						dismissDialog(progressDialog);
						String errorMsg = Utils.getErrorLabel(errorMessage);
						mDialogUtils.showErrorDialog(errorMsg);
						LogsUtil.e(LOG_TAG,
								"makeCardDefault(): onFailure(): " + errorMsg);
					}
				});
		
	}

}

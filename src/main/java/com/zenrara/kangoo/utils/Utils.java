package com.zenrara.kangoo.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cloudinary.Cloudinary;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.activities.BaseActivity;
import com.zenrara.kangoo.activities.MainActivity;
import com.zenrara.kangoo.activities.RegistrationActivity;
import com.zenrara.kangoo.api.models.data.Coordinate;
import com.zenrara.kangoo.api.models.data.Geometry;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.EventType;
import com.zenrara.kangoo.models.data.PreviousLocation;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class Utils {
	private static final String LOG_TAG = Utils.class.getSimpleName();

	private static final int LATCH_TIMEOUT = 10000; // ms

	public static String getErrorLabel(Throwable ex) {
		String errorLabel = "";
		if (ex != null) {
			Throwable cause = ex.getCause();
			if (cause != null) {
				// Builds "<cause class> <message>", e.g. "SocketTimeoutException timeout". Without
				// a cause the result starts with a space, such as " timeout". A null exception
				// gives an empty string.
				errorLabel = cause.getClass().getSimpleName();
			}
			final String msg = ex.getMessage();
			if (msg != null && !TextUtils.isEmpty(msg)) {
				errorLabel += " " + msg;
			}
		}
		return errorLabel;
	}

	public static String getErrorMessage(Throwable ex) {
		String errorMessage = "";
		if (ex != null) {
			// Returns an empty string, never null, for a null exception or a missing message.
			final String msg = ex.getMessage();
			if (msg != null && !TextUtils.isEmpty(msg)) {
				errorMessage += msg;
			}
		}
		return errorMessage;
	}

	/**
	 * Checks if a network connection is available.
	 * 
	 * @return {@code true} if a network connection is available, and
	 *         {@code false} otherwise.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) KangooApplication
				.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection that is still being set up counts as available.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Whether the app holds the location permission that a map's my-location layer needs.
	 */
	public static boolean hasLocationPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Checks if the EditText is empty.
	 * 
	 * @param editText
	 *            the EditText to be checked.
	 * @return {@code true} if EditText is empty, and {@code false} otherwise.
	 */
	public static boolean isEditTextEmpty(EditText editText) {
		// A null EditText or null text counts as empty.
		return ((editText == null) || (editText.getText() == null) || StringUtils
				.isStringEmpty(editText.getText().toString()));
	}

	public static void navigateToHomeFragment(Activity activity) {
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).navigateToHomeFragment();
		} else {
			LogsUtil.w(LOG_TAG, "Unable to navigate to home fragment");
		}
	}

	/**
	 * Clear the stack and go to home activity
	 * 
	 * @param context
	 */
	public static void clearStackAndGoHome(Context context) {
		// Close keyboard if it's open
		if (context != null && context instanceof Activity) {
			View view = ((Activity) context).getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}

		Intent homeIntent = new Intent(context, MainActivity.class);
		// Only CLEAR_TOP is set, without NEW_TASK. Starting this from a non-Activity context is
		// rejected by the framework, so callers pass an Activity.
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(homeIntent);
	}

	/**
	 * Clear the stack and go to RegistrationActivity activity
	 */
	public static void clearStackAndGoToRegistration(Context context) {

		Intent homeIntent = new Intent(context, RegistrationActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(homeIntent);
	}

	/**
	 * Starts a given video in the given VideoView
	 * 
	 * @param context
	 * @param view
	 */
	public static void startVideo(final Context context, final VideoView view) {
		String path = "android.resource://" + context.getPackageName()
				+ "/" + R.raw.intro_video;
		view.setVideoURI(Uri.parse(path));
		view.start();
		// Restarting on completion makes playback loop. The player is muted from the first
		// completion onward.
		view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				view.start();
				mp.setVolume(0f, 0f);
			}
		});
	}

	/**
	 * Get User object with all information do not contain password, except
	 * password
	 * 
	 * @param emailOrPhone
	 *            , email address or phone
	 * @param password
	 *            , password
	 * @return User object
	 */
	public static User getUser(String emailOrPhone, String password) {
		// The lookup is by email even when a phone number is passed. An empty password keeps the
		// stored one, and an unknown user is created with the first two fields empty.
		User user = User.getUserByEmail(emailOrPhone);

		if (user == null) {
			user = new User("", "", emailOrPhone, password);
		} else if (!StringUtils.isStringEmpty(password)) {
			user.setPassword(password);
		}

		return user;
	}

	/**
	 * Get a string value included full type courier of user
	 * 
	 * @param user
	 *            , in which the string value is got
	 * @return the string value of full type courier
	 */
	public static String getUserCourierTypeText(User user) {
		// user must be non-null. Missing types read "empty", e.g. "Bicycle: empty\nScooter:
		// ...\nCar: ...\nTruck: ...".
		String value = "";
		value +=
				"Bicycle: "
						+ (StringUtils.isStringEmpty(user.getCourierTypeBicycle()) ? "empty"
								: user.getCourierTypeBicycle());
		value +=
				"\nScooter: "
						+ (StringUtils.isStringEmpty(user.getCourierTypeScooter()) ? "empty"
								: user.getCourierTypeScooter());
		value +=
				"\nCar: "
						+ (StringUtils.isStringEmpty(user.getCourierTypeCar()) ? "empty"
								: user.getCourierTypeCar());
		value +=
				"\nTruck: "
						+ (StringUtils.isStringEmpty(user.getCourierTypeTruck()) ? "empty"
								: user.getCourierTypeTruck());
		return value;
	}

	/**
	 * Checks whether Google Play Services are installed and activated in
	 * the device. If not, prompts dialogs so the user can activate them.
	 * 
	 * @param context
	 *            The context used to executed this operation. It can be
	 *            either an Activity or a Service.
	 * 
	 * @return <b>true</b> if Google Play Services are available; or
	 *         <b>false</b> otherwise.
	 */
	public static boolean areGooglePlayServicesAvailable(final Context context) {
		// The error dialogs appear only when context is an Activity, and 1 is the request code
		// that activity receives back. Any status not listed returns false without logging.
		final int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		switch (status) {
			case ConnectionResult.SUCCESS:
				return true;
			case ConnectionResult.SERVICE_MISSING:
				LogsUtil.w(LOG_TAG,
						"Unable to use Google Play Services: Google Services Missing");
				if (context instanceof Activity) {
					GooglePlayServicesUtil.getErrorDialog(status,
							(Activity) context, 1).show();
				}
				break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				LogsUtil.w(
						LOG_TAG,
						"Unable to use Google Play Services:  Version Update Required");
				if (context instanceof Activity) {
					GooglePlayServicesUtil.getErrorDialog(status,
							(Activity) context, 1).show();
				}
				break;
			case ConnectionResult.SERVICE_DISABLED:
				LogsUtil.w(LOG_TAG,
						"Unable to use Google Play Services: Services Disabled");
				if (context instanceof Activity) {
					GooglePlayServicesUtil.getErrorDialog(status,
							(Activity) context, 1).show();
				}
				break;
			case ConnectionResult.SERVICE_INVALID:
				LogsUtil.w(LOG_TAG,
						"Unable to use Google Play Services: Services Invalid");
				if (context instanceof Activity) {
					GooglePlayServicesUtil.getErrorDialog(status,
							(Activity) context, 1).show();
				}
				break;
		}
		return false;
	}

	/**
	 * Validates a {@link Location}. A valid location is one that isn't
	 * {@code null} and whose latitude and longitude are not set to
	 * {@code 0.0d}.
	 * 
	 * @param location
	 *            the location to be checked or {@code null}.
	 * @return {@code true} if {@code location} is a valid one, and {@code false}
	 *         otherwise.
	 */
	public static boolean isValidLocation(Location location) {
		// A latitude or longitude of exactly 0.0 counts as invalid, so points on the equator or
		// the prime meridian are rejected together with unset ones.
		return ((location != null) && (location.getLatitude() != 0.0d) && (location
				.getLongitude() != 0.0d));
	}

	/**
	 * Validates a {@link LatLng} location. A valid location is one that isn't
	 * {@code null} and the {@link LatLng#latitude} and {@link LatLng#longitude}
	 * are not set to {@code 0.0d}.
	 * 
	 * @param location
	 *            the location to be checked or {@code null}.
	 * @return {@code true} if {@code location} is a valid one, and {@code false}
	 *         otherwise.
	 */
	public static boolean isValidLocation(LatLng location) {
		// Same rule as the Location overload: either coordinate equal to 0.0 makes the location
		// invalid.
		return ((location != null) && (location.latitude != 0.0d) && (location.longitude != 0.0d));
	}

	/**
	 * Runs a given {@link Runnable} via the Main thread handler.
	 * 
	 * @param runnable
	 *            the {@code Runnable} to be run.
	 */
	public static void runOnUiThread(Runnable runnable) {
		// Always posts, even when already on the main thread, so the runnable runs later and never
		// inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Toggles the anchor point of a {@link SlidingUpPanelLayout}.
	 * 
	 * <br/><br/>
	 * <b>NOTE</b>: This is based on the assumption that the panel was in its
	 * expanded state. Therefore, this method will set it to be in its collapsed
	 * state.
	 * 
	 * @param slidingUpPanelLayout
	 *            an instance of {@code SlidingUpPanelLayout}.
	 */
	public static void toggleSlidingLayout(
			SlidingUpPanelLayout slidingUpPanelLayout) {
		// Exact float comparison with 1.0. An anchor of 1.0 becomes 0.7 with state ANCHORED; any
		// other anchor becomes 1.0 with state COLLAPSED.
		if (slidingUpPanelLayout.getAnchorPoint() == 1.0f) {
			slidingUpPanelLayout.setAnchorPoint(0.7f);
			slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
		} else {
			slidingUpPanelLayout.setAnchorPoint(1.0f);
			slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
	}

	/**
	 * Toggles the anchor point of a {@link SlidingUpPanelLayout}.
	 * 
	 * <br/><br/>
	 * <b>NOTE</b>: This is based on the assumption that the panel was in its
	 * collapsed state. Therefore, this method will set it to be in its expanded
	 * state.
	 * 
	 * @param slidingUpPanelLayout
	 *            an instance of {@code SlidingUpPanelLayout}.
	 * @param anchorPoint
	 *            the anchor point where the {@link SlidingUpPanelLayout} will
	 *            be collapsed.
	 * @param collapsedPoint
	 *            the anchor point where the {@link SlidingUpPanelLayout} will
	 *            be fully collapsed.
	 */
	public static void toggleSlidingLayout(
			SlidingUpPanelLayout slidingUpPanelLayout, float anchorPoint,
			float collapsedPoint) {
		// Exact float comparison, so anchorPoint must be the same value that was set earlier. A
		// match switches to collapsedPoint with state ANCHORED, and anything else switches to
		// anchorPoint with state COLLAPSED.
		if (slidingUpPanelLayout.getAnchorPoint() == anchorPoint) {
			slidingUpPanelLayout.setAnchorPoint(collapsedPoint);
			slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
		} else {
			slidingUpPanelLayout.setAnchorPoint(anchorPoint);
			slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
	}

	/**
	 * Update the previous location list item for either the origin or
	 * destination locations.
	 * 
	 * @param previousLocation
	 *            the prevLocation object.
	 * @param streetTextView
	 *            a {@link TextView} to set the street location.
	 * @param cityStateTextView
	 *            a {@link TextView} to set the city and state location.
	 */
	public static void updatePreviousLocationListItem(
			PreviousLocation previousLocation, final TextView streetTextView,
			final TextView cityStateTextView) {
		LogsUtil.i(LOG_TAG, "updatePreviousLocationListItem()");
		if (previousLocation == null) {
			LogsUtil.w(LOG_TAG, "previousLocation == null, returning");
			return;
		}

		// Defaults are written first, so any branch that returns without data leaves "N/A" and an
		// empty second line.
		streetTextView.setText("N/A");
		cityStateTextView.setText("");
		if (previousLocation.hasValidAddress()) {

			streetTextView.setText(previousLocation.getAddressLineOne());
			cityStateTextView.setText(previousLocation.getAddressLineTwo());

		} else if (!StringUtils.isStringEmpty(previousLocation.getAddressName())) {

			streetTextView.setText(previousLocation.getAddressName());
			// This branch also mutates the given PreviousLocation, copying the address name into
			// line one.
			previousLocation.setAddressLineOne(previousLocation
					.getAddressName());
			cityStateTextView.setText("");

		} else {

			Location location = previousLocation.getLocation();
			KangooServiceManager manager = KangooServiceManager.getInstance();

			if (!isValidLocation(location)) {
				LogsUtil.w(LOG_TAG, "Invalid location... returning");
			} else {
				// The reverse geocode is asynchronous, so the TextViews are filled later. If the
				// result is null or empty they keep "N/A". Only the first address is used.
				manager.getAddressList(location, new TaskHandler<List<Address>>() {
					@Override
					public void onSuccess(List<Address> result) {
						// Return addresses
						String addressOne = "N/A";
						String addressTwo = "";
						if ((result != null) && (result.size() > 0)) {

							// Because of we are getting the direction of current
							// location
							// only 1 address is expected . The first one
							Address address = result.get(0);
							int numLines = address.getMaxAddressLineIndex();
							if (numLines >= 0) {
								addressOne = address.getAddressLine(0);
							}
							if (numLines >= 1) {
								addressTwo = address.getAddressLine(1);
							}
							streetTextView.setText(addressOne);
							cityStateTextView.setText(addressTwo);
						}
					}

					@Override
					public void onFailure(Throwable errorMessage) {
						LogsUtil.e(LOG_TAG, "Unable to get addresses: " + getErrorLabel(errorMessage));
					}
				});
			}

		}
	}

	/**
	 * Returns an {@link Activity} {@link Intent}s extras if given, or
	 * {@code null} otherwise.
	 * 
	 * @param intent
	 *            the {@code Intent} object or {@code null}.
	 * @return the associated {@link Intent}s extras if given, or {@code null}
	 *         otherwise.
	 */
	public static Bundle activityGetExtras(Intent intent) {
		return (intent != null) ? intent.getExtras() : null;
	}

	/**
	 * Closes the keyboard.
	 * 
	 * @param activity
	 *            the current {@link Activity}.
	 * @return {@code true} if the keyboard was hidden, or {@code false} in case
	 *         a window view reference cannot be retrieved.
	 */
	public static boolean hideSoftKeyboard(@NonNull Activity activity) {
		boolean result = false;
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		if (view != null) {
			result = getSoftInput(activity).hideSoftInputFromWindow(
					view.getWindowToken(), 0, null);
		}
		return result;
	}

	/**
	 * Returns the {@link InputMethodManager} instance.
	 * 
	 * @param context
	 *            the {@link Context}.
	 * @return the {@link InputMethodManager} associated with the given
	 *         {@code context}.
	 */
	public static InputMethodManager getSoftInput(@NonNull Context context) {
		return (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Formats a given phone number to be displayed in the U.S. standard format:
	 * Internationalization to be handled later.
	 * 
	 * <p/>
	 * i.e: the format is (XXX) XXX-XXXX
	 * 
	 * @param phoneNumber
	 *            a phone number String.
	 * @return phone a String with the given phone number formatted.
	 */
	public static String formatPhoneNumber(String phoneNumber) {

		if (!StringUtils.isStringEmpty(phoneNumber)) {
			// Remove + in case it's there
			if (phoneNumber.length() > 1
					&& phoneNumber.substring(0, 1).equals("+")) {
				phoneNumber =
						phoneNumber.substring(1, phoneNumber.length());
			}

			// The leading '1' is removed only when more than 10 characters remain, so a 10-digit
			// number starting with 1 is kept. Example: "+15551234567" becomes "5551234567" before
			// formatting.
			if (phoneNumber.length() > 10
					&& phoneNumber.substring(0, 1).equals("1")) {
				phoneNumber =
						phoneNumber.substring(1, phoneNumber.length());
			}

			// Formatting depends on the device: Lollipop and above format for the default locale's
			// country, and older versions use the single-argument formatter.
			if (isLollipopOrAbove()) {
				phoneNumber = formatPhoneNumberLollipop(phoneNumber);
			} else {
				phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
			}
		}
		return phoneNumber;
	}

	/**
	 * Prepares a given phone number for dialing: a leading '+' is removed,
	 * a leading '1' is removed if the number has more than 10 digits, and
	 * spaces are removed.
	 * 
	 * @param phoneNumber
	 *            a phone number in US format. XXX-XXX-XXXX
	 * @return phone a String with the given phone number formatted to dial.
	 */
	public static String formatPhoneNumberForDialing(String phoneNumber) {

		if (!StringUtils.isStringEmpty(phoneNumber)) {
			// Remove '+' in case it's there
			if (phoneNumber.length() > 1
					&& phoneNumber.substring(0, 1).equals("+")) {
				phoneNumber =
						phoneNumber.substring(1, phoneNumber.length());
			}

			// Remove 1, in case it's there,
			// if number has more than 10 digits
			if (phoneNumber.length() > 10
					&& phoneNumber.substring(0, 1).equals("1")) {
				phoneNumber =
						phoneNumber.substring(1, phoneNumber.length());
			}
			phoneNumber = phoneNumber.replace(" ", "");
		}

		return phoneNumber;
	}

	/**
	 * Formats a given phone number to be displayed using the
	 * {@code formatNumber} method inside the {@link PhoneNumberUtils} library,
	 * this method will work only for Android build versions greater than or
	 * equal to {@code LOLLIPOP}.
	 * 
	 * @param phoneNumber
	 *            a phone number.
	 * 
	 * @return a {@code String} object representing the given
	 *         {@code phoneNumber} properly formatted for Android Lollipop+.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String formatPhoneNumberLollipop(String phoneNumber) {
		return PhoneNumberUtils.formatNumber(phoneNumber,
				Locale.getDefault().getCountry());
	}

	/**
	 * Checks whether the Android build version is equal or greater than
	 * {@code LOLLIPOP} or not.
	 * 
	 * @return {@code true} if the Android build version is greater than or
	 *         equal to {@code LOLLIPOP}; {code false} otherwise. 
	 */
	public static boolean isLollipopOrAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
	}

	/**
	 * Determines if a given {@link PreviousLocation} is a valid and new one in
	 * the given list of locations.
	 * 
	 * @param previousLocations
	 *            the {@code List} of locations to be checked.
	 * @param prevLocation
	 *            the {@code PreviousLocation} that will be checked.	
	 * @return {@code true} if prevLocation has a valid and new value, or
	 *         {@code false} otherwise.
	 */
	public static boolean isNewLocation(List<PreviousLocation> previousLocations,
			PreviousLocation prevLocation) {
		boolean isNewLocation = true;
		LogsUtil.i(LOG_TAG, "isNewLocation()");
		// A location without a valid address is always reported as new. Stored entries without a
		// valid address are skipped. Both address lines must match, ignoring case, e.g. "12 Main
		// St" / "Austin TX" matches "12 MAIN ST" / "austin tx".
		if (prevLocation.hasValidAddress()) {

			String addressOne = prevLocation.getAddressLineOne();
			String addressTwo = prevLocation.getAddressLineTwo();

			// previousLocations and prevLocation must be non-null; there is no guard here.
			for (PreviousLocation previousLocation : previousLocations) {
				if (previousLocation.hasValidAddress()) {

					String prevAddressOne =
							previousLocation.getAddressLineOne();
					String prevAddressTwo =
							previousLocation.getAddressLineTwo();

					if (addressOne.equalsIgnoreCase(prevAddressOne)
							&& addressTwo.equalsIgnoreCase(prevAddressTwo)) {
						LogsUtil.i(LOG_TAG, "Found previous location addressOne: "
								+ addressOne);
						LogsUtil.i(LOG_TAG,
								"Found previous location prevAddressOne: "
										+ prevAddressOne);
						isNewLocation = false;
						break;
					}
				}
			}
		}

		return isNewLocation;
	}

	/**
	 * Submits an autocomplete API request.
	 *
	 * Handles the PendingResult<> object and the {@link Status} code of the
	 * response.
	 * 
	 * @param constraint
	 *            the string that will be used to constraint the query.
	 * @param mGoogleApiClient
	 *            an instance of {@link GoogleApiClient}.
	 * @param bounds
	 *            the {@link LatLngBounds} to be used.
	 * @param placeFilter
	 *            the {@link AutocompleteFilter} to be used.
	 * 
	 * @return an {@link ArrayList} of results according to the given
	 *         {@code constraint}; null otherwise.
	 */
	public static ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint,
			GoogleApiClient mGoogleApiClient, LatLngBounds bounds, AutocompleteFilter placeFilter) {
		ArrayList<AutocompletePrediction> resultList = null;

		// Returns null both when the client is disconnected and when the query fails. Callers
		// cannot tell these cases apart from the return value.
		if (mGoogleApiClient.isConnected()) {
			Log.i(LOG_TAG, "Starting autocomplete query for: " + constraint);

			// Submits the autocomplete query

			PendingResult<AutocompletePredictionBuffer> results =
					Places.GeoDataApi
							.getAutocompletePredictions(mGoogleApiClient,
									constraint.toString(), bounds, placeFilter);

			// This method should have been called off the main UI
			// thread. Block and wait for at most 60s for a result from the API.
			AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);

			// Confirm that the query completed successfully, otherwise return null
			final Status status = autocompletePredictions.getStatus();
			if (!status.isSuccess()) {
				Log.e(LOG_TAG, "Error getting autocomplete prediction API call: "
						+ status.toString());
				// The buffer must be released on the failure path too. On success, freezeAndClose
				// copies the predictions into a plain list and closes the buffer, so the list
				// stays valid after this method returns.
				autocompletePredictions.release();
				return null;
			}

			Log.i(LOG_TAG, "Query completed. Received "
					+ autocompletePredictions.getCount() + " predictions.");

			// Copy the results into our own data structure, because we can't hold onto
			// the buffer. AutocompletePrediction objects encapsulate the API response
			// (placeID and description) and are used to access the actual Place details.
			resultList = DataBufferUtils.freezeAndClose(autocompletePredictions);

		} else {
			Log.e(LOG_TAG,
					"Google API client is not connected for autocomplete query.");
		}

		return resultList;
	}

	/**
	 * Converts an address string into a {@link PreviousLocation} object.
	 * 
	 * @param context
	 *            the {@link Context} used in this request.
	 * @param strAddress
	 *            a {@code String} containing the address.
	 * @return a {@code PreviousLocation} object containing the address
	 *         information, or {@code null} if the a {@code PreviousLocation}
	 *         cannot be retrieved from {@code strAddress}.
	 */
	public static PreviousLocation getPreviousLocationFromAddress(Context context, String strAddress) {
		Geocoder geocoder = new Geocoder(context);
		PreviousLocation prevLocation = null;
		try {

			// Asks for up to 5 matches but uses only the first. An empty list throws in get(0),
			// and the catch below turns that, like any other exception, into a null result.
			List<Address> address = geocoder.getFromLocationName(
					strAddress, 5);
			if (address == null) {
				prevLocation = null;
			} else {
				Address location = address.get(0);
				LatLng point =
						new LatLng(location.getLatitude(),
								location.getLongitude());
				prevLocation = new PreviousLocation(point);
			}

		} catch (Exception e) {
			LogsUtil.e(LOG_TAG,
					"Unable to get LatLng from address, returning null");
		}

		return prevLocation;
	}

	/**
	 * Validates a given input value based on the given RegEx.
	 * 
	 * @param editTextValue
	 *            the editTextValue to be checked.
	 * @param pattern
	 *            a RegEx pattern already compiled to be used to check
	 *            {@code editTextValue} against.
	 * @return {@code true} if {@code editTextValue} is valid based on
	 *         {@code pattern}, and {@code false} otherwise.
	 */
	public static boolean isValidInput(String editTextValue, Pattern pattern) {
		return pattern.matcher(editTextValue).matches();
	}

	/**
	 * Gets the path used to save the users profile image.
	 * 
	 * @return the path used to save the users profile image.
	 */
	public static Uri getProfileImageUri() {
		File root =
				new File(Environment.getExternalStorageDirectory(),
						"kangoo" + File.separator);
		// The result of mkdirs is ignored. The file name is fixed, so every caller gets the same
		// path and a new image overwrites the previous one.
		root.mkdirs();
		final File sdImageMainDirectory =
				new File(root.getPath(), "userProfileImage.jpg");
		return Uri.fromFile(sdImageMainDirectory);
	}

	/**
	 * Gets a properly rotated image.
	 * 
	 * @param source
	 *            the source {@link Bitmap} object.
	 * @param photoPath
	 *            the image {@link Uri} path.
	 * 
	 * @return a properly rotated {@code Bitmap}.
	 * 
	 * @throws IOException
	 *             if the image could not be found/retrieved.
	 */
	public static Bitmap getProperlyRotatedBitmap(Bitmap source, Uri photoPath)
			throws IOException {
		int rotation =
				getImageRotationOrientation(photoPath);
		Bitmap bmp = source;
		switch (rotation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				bmp =
						Utils.rotateImage(source,
								90.0f);
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				bmp =
						Utils.rotateImage(source,
								180.0f);
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				bmp =
						Utils.rotateImage(source,
								270.0f);
				break;
			// An undefined EXIF orientation is rotated by 90 degrees, the same as
			// ORIENTATION_ROTATE_90. NORMAL and the flip orientations fall to default and return
			// the source instance unchanged.
			case ExifInterface.ORIENTATION_UNDEFINED:
				bmp =
						Utils.rotateImage(source,
								90.0f);
				break;
			default:
				break;
		}

		return bmp;
	}

	/**
	 * Gets the image rotation orientation.
	 * 
	 * @param context
	 *            the {@link Context} object used in this request.
	 * @param photoPath
	 *            the image {@link Uri} path.
	 * @return
	 * 		the associated image rotation, according to the official Android
	 *         definition/documentation.
	 */
	public static int getImageRotation(Context context, Uri photoPath) {
		// Stays -1 when the query returns no cursor or no rows, so callers must handle -1 as
		// "unknown".
		int rotation = -1;
		final String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
		Cursor cur =
				context.getContentResolver().query(photoPath,
						orientationColumn,
						null, null, null);
		if (cur != null && cur.moveToFirst()) {
			rotation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
		}
		if (cur != null) {
			cur.close();
		}
		return rotation;
	}

	/**
	 * Gets the image rotation orientation.
	 * 
	 * @param photoPath
	 *            the image {@link Uri} path.
	 * 
	 * @return the associated image rotation, according to the official Android
	 *         definition/documentation.
	 * 
	 * @throws IOException
	 *             if the image could not be found/retrieved.
	 */
	public static int getImageRotationOrientation(Uri photoPath)
			throws IOException {
		// Reads EXIF from photoPath.getPath(), so the Uri must be a file Uri pointing at a
		// readable file. Without the tag the method reports ORIENTATION_NORMAL.
		ExifInterface exif = new ExifInterface(photoPath.getPath());
		return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
	}

	/**
	 * Rotates a given {@link Bitmap}.
	 * 
	 * @param source
	 *            the source {@code Bitmap} that will be rotated.
	 * @param angle
	 *            the angle in degrees.
	 * @return a rotated {@code Bitmap}.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		// The rotation is about the origin, and createBitmap crops to the rotated bounds. For 90
		// or 270 degrees width and height swap, e.g. 400x300 becomes 300x400. The final true
		// enables bilinear filtering.
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(),
				matrix, true);
	}

	/**
	 * Sends a GCM notification to the notification bar
	 * 
	 * @param context
	 *            {@link android.content.Context} object used to send this
	 *            request
	 * @param extras
	 *            {@link Bundle} object to instantiate the notification extras
	 * @param uniqueId
	 *            declared for each of the remote GCM notifications
	 */
	public static void sendGCMNotification(Context context, Bundle extras, int uniqueId) {
		// Nothing is posted unless the payload carries an "alert" key. The whole bundle travels to
		// MainActivity as extras.
		if (extras != null && extras.containsKey("alert")) {

			final Intent intent = getMainActivityIntent(context, extras);
			final String message =
					extras.getString("alert");
			createNotification(context, intent, message, uniqueId);

		}
	}

	public static void createNotification(Context context, Intent intent, String contentText, int uniqueId) {
		// uniqueId serves as both the PendingIntent request code and the notification id. Distinct
		// ids give separate notifications with their own intents, and a repeated id replaces the
		// earlier notification. FLAG_ONE_SHOT lets the pending intent be sent only once.
		PendingIntent contentIntent =
				PendingIntent.getActivity(context,
						uniqueId, intent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSound =
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(
						context)
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(
								context.getResources().getString(R.string.alert))
						.setContentText(contentText)
						.setAutoCancel(true)
						.setSound(defaultSound)
						.setContentIntent(contentIntent);
		NotificationManager notificationManager =
				(NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(uniqueId, builder.build());
	}

	/**
	 * Gets the Intent that starts the {@link MainActivity}.
	 * 
	 * @param context
	 *            {@link android.content.Context} object used to send this
	 *            request
	 * @param extras
	 *            {@link Bundle} object to instantiate the notification extras
	 * @return a new {@link Intent} object to start the {@link MainActivity}.
	 */
	public static Intent getMainActivityIntent(Context context, Bundle extras) {
		Intent intent = new Intent(context, MainActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because this intent can be started from a non-Activity
		// context, such as a push receiver. CLEAR_TOP reuses an existing MainActivity and drops
		// everything above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK);

		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	/**
	 * Converts density independent pixel to pixel
	 * 
	 * @param dp
	 *            , which is a dp value will be converted
	 * @return value is pixel
	 */
	public static int dpToPx(int dp) {
		// The result is truncated, not rounded: 15dp at density 1.5 gives 22.5, returned as 22px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Converts pixel to density independent pixel
	 * 
	 * @param px
	 *            , which is a px value will be converted
	 * @return value is density independent pixel
	 */
	public static int pxToDp(int px) {
		// Also truncated: 45px at density 2.0 gives 22.5, returned as 22dp.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Gets chanel id from {@link Delivery}
	 * 
	 * @param delivery
	 *            the object {@link Delivery}
	 * @return the chanel id, and value is Delivery#remoteId
	 */
	public static String getChannelIdFromDelivery(Delivery delivery) {
		// Example: remote id 42 gives "Delivery#42".
		return "Delivery#" + delivery.getRemoteId();
	}

	/**
	 * Splits a string according delimiter
	 * 
	 * @param stringValue
	 *            is string will be split
	 * @return array is split from stringValue
	 */
	public static String[] splitString(String stringValue, String delimiter) {
		// Returns null for an empty or null string rather than an empty array. delimiter is a
		// regular expression, so characters such as '.' or '|' need escaping.
		return (!StringUtils.isStringEmpty(stringValue) && !StringUtils
				.isStringEmpty(stringValue)) ? stringValue.split(delimiter) : null;
	}

	/**
	 * Splits a address string into two parts: 1-st part view in first address
	 * line 2-nd part view in second address line
	 * 
	 * @param addressLine1TextView
	 * @param addressLine2TextView
	 * @param addressString
	 */
	public static void splitAddressString(TextView addressLine1TextView, TextView addressLine2TextView,
			String addressString) {
		if (StringUtils.isAddressEmpty(addressString)) {
			Resources res = KangooApplication.getApp().getResources();
			addressLine1TextView.setText(res.getString(R.string.no_address_error1));
			addressLine2TextView.setText(res.getString(R.string.no_address_error2));
		} else {
			// The address is split on commas. The first part becomes line one, and the rest are
			// trimmed and joined with spaces into line two. Example: "12 Main St, Austin, TX
			// 78701" gives "12 Main St" and "Austin TX 78701". An address without commas leaves
			// line two empty.
			String addressLine1 = addressString;
			String addressLine2 = "";
			if (StringUtils.isStringEmpty(addressLine2)) {
				final String[] addressSplitValues =
						splitString(addressString, ",");
				if (addressString != null && addressString.length() > 1) {
					addressLine1 = addressSplitValues[0].trim();
					for (int i = 1; i < addressSplitValues.length; i++) {
						addressLine2 +=
								addressSplitValues[i].trim() + " ";
					}
					if (!StringUtils.isStringEmpty(addressLine2)) {
						addressLine2 = addressLine2.trim();
					}
				}
			}
			addressLine1TextView.setText(addressLine1);
			if (!StringUtils.isStringEmpty(addressLine2)) {
				addressLine2TextView.setText(addressLine2);
			} else {
				addressLine2TextView.setText("");
			}
		}
	}


	/**
	 * Checks if device gps is enabled or not
	 * @param context
	 * @param promptIfNot
	 * @return true, if available, false, otherwise
	 * 
	 */
	public static boolean isLocationEnabled(Context context, boolean promptIfNot) {
		boolean gpsEnabled = false;
		// Returns false without checking when the device has no GPS hardware. The dialog is shown
		// only when promptIfNot is set and GPS is off.
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_LOCATION_GPS)) {
			final LocationManager manager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			gpsEnabled = manager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (manager != null && !gpsEnabled && promptIfNot) {
				showGPSEnabledDialog(context);
			}
		}
		return gpsEnabled;
	}

	/**
	 * Prompts a dialog for the user to enable the GPS
	 * 
	 * @param context
	 *            the {@link android.content.Context} object used to trigger
	 *            this method.
	 */
	public static void showGPSEnabledDialog(final Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(
				Context.LOCATION_SERVICE);
		// Checks the provider again, so a direct call shows nothing when GPS is already on.
		// AlertDialog.Builder needs a themed Activity context.
		if (!manager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder =
					new AlertDialog.Builder(context);
			builder.setTitle("Location Manager");
			builder.setMessage(R.string.this_feature_requires_gps);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent =
									new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							context.startActivity(intent);
						}
					});
			builder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Gets an xml file from the assets folder
	 * 
	 * @param context
	 *            {@link Context} object used to send this request
	 * @param name
	 *            the xml name from assets folder
	 * @return xml string or null if the file does not exist
	 */
	public static String getXml(Context context, String name) {
		String xmlString = null;
		AssetManager am = context.getAssets();

		try {
			InputStream is = am.open(name);

			// available() is taken as the full asset size and a single read fills the buffer. The
			// bytes are decoded with the platform default charset. An IOException makes the method
			// return null.
			int length = is.available();
			byte[] data = new byte[length];
			is.read(data);
			xmlString = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlString;
	}

	/**
	 * Display on HomeFragment a notification for current delivery
	 * 
	 * @param activity
	 *            {@link Activity} object used to trigger this method.
	 * @param strID
	 *            a String ID to be displayed in this notification for current
	 *            delivery at current delivery status
	 */
	public static void showHomeFragmentNotification(final Activity activity, final int strID) {
		// Nothing is shown for a null activity or a non-positive string id.
		if (activity != null && strID > 0) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(activity, strID,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
	}

	/**
	 * Set the right GONE state for the two components when MapFragment is shown
	 * First component is layout contain the notification message for current
	 * delivery Seconds is button Cancel of the worked delivery
	 * 
	 * @param activity
	 *            {@link Activity} to perform this action on the UI thread
	 * @param mapNotificationLayout
	 *            the {@link LinearLayout} object used to trigger this method.
	 * @param cancelDeliveryLayout
	 *            the {@link LinearLayout} object used to trigger this method.
	 */
	public static void hideCourierStatusMapNotification(Activity activity, final LinearLayout mapNotificationLayout,
			final LinearLayout cancelDeliveryLayout) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mapNotificationLayout.setVisibility(View.GONE);
				cancelDeliveryLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Set the right VisiBLE state for the two components when MapFragment is
	 * shown First component is layout contain the notification message for
	 * current delivery Seconds is button Cancel of the worked delivery Set the
	 * right resource image and text for the notification layout follow the
	 * current event type
	 * 
	 * @param context
	 *            {@link Context} object used to create an image for the
	 *            ImageView
	 * @param activity
	 *            {@link Activity} to perform this action on the UI thread
	 * @param currentEventType
	 *            the current {@link EventType} for the delivery
	 * @param mapNotificationLayout
	 *            the {@link LinearLayout} object used display notification for
	 *            current delivery
	 * @param cancelDeliveryLayout
	 *            the {@link LinearLayout} object used display the layout for
	 *            cancel current worked delivery.
	 * @param notificationIcon
	 *            the current {@link ImageView} object
	 * @param notificationText
	 *            the current {@link TextView} object
	 */
	public static void displayCourierStatusMapNotification(final Context context, final Activity activity,
			EventType currentEventType, final LinearLayout mapNotificationLayout, final LinearLayout cancelDeliveryLayout,
			final ImageView notificationIcon, final TextView notificationText) {
		// Visibility and content are posted as separate runnables. They run in posting order on
		// the UI thread, so this method can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mapNotificationLayout.setVisibility(View.VISIBLE);
				cancelDeliveryLayout.setVisibility(View.VISIBLE);
			}
		});

		// A null event type throws here. Other event types keep the layouts visible with the
		// previous icon and text.
		switch (currentEventType) {
			case PICKUP_ACCEPTED:
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Picasso.with(context)
								.load(R.drawable.location_grey)
								.into(notificationIcon);
						notificationText.setText(context
								.getResources()
								.getString(R.string.your_courier_is_on_the_way));
					}
				});
				break;
			case PICKUP_CLOSE:
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Picasso.with(context)
								.load(R.drawable.location_grey)
								.into(notificationIcon);
						notificationText
								.setText(context
										.getResources()
										.getString(
												R.string.your_courier_is_arriving_now));
					}
				});
				break;
			case DELIVERY_CLOSE:
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Picasso.with(context)
								.load(R.drawable.star_grey)
								.into(notificationIcon);
						notificationText.setText(context.getResources().getString(R.string.your_courier_is_here));
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Gets waypoints from current delivery and add them into delivery
	 * 
	 * @param delivery
	 *            the {@link Delivery} object is still null data
	 * @param callback
	 *            the callback function holding the {@link Delivery} object
	 */
	public static void addWaypointsToDelivery(final Delivery delivery, final TaskHandler<Delivery> callback) {
		LogsUtil.i(LOG_TAG, "addWaypointsToDelivery()");

		// Runs on a new background thread so the caller returns at once. Callers must not assume
		// the callback runs on the UI thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				KangooServiceManager manager = KangooServiceManager.getInstance();
				final CountDownLatch latch = new CountDownLatch(1);
				manager.getDeliveryWaypoints(delivery,
						new TaskHandler<Delivery>() {
							@Override
							public void onSuccess(Delivery delivery) {

								// The latch is released before the caller's callback runs, so a
								// slow callback does not count against the timeout. The callback
								// runs on whichever thread the manager uses to answer, not on this
								// worker thread.
								latch.countDown();
								callback.onSuccess(delivery);

							}

							@Override
							public void onFailure(Throwable errorMessage) {

								latch.countDown();
								callback.onFailure(new Exception("Unable to addWaypointsToDelivery"));

							}
						});

				try {
					// The worker thread waits at most LATCH_TIMEOUT (10 s) and the result of await
					// is ignored. The latch only keeps this thread alive; it never gates the
					// callback. The callback still fires whenever the manager answers, even after
					// the wait has ended.
					latch.await(LATCH_TIMEOUT,
							TimeUnit.MILLISECONDS);
				} catch (InterruptedException ex) {
					LogsUtil.e(
							LOG_TAG,
							"Unable to addWaypointsToDelivery: ",
							ex);
				}
			}
		});
		thread.start();
	}

	/**
	 * This method gets coordinates from geometry. Location point used to search
	 * destination address for delivery is added by user.
	 * 
	 * @param location
	 *            this is a {@link Geometry} object use to get
	 *            {@link Coordinate}
	 * @return coordinate is coordinate value is getting from gemometry. If not,
	 *         return null
	 */
	public static LatLng getPoint(Geometry location) {
		if (location != null) {
			if (location.mCoordinate != null) {
				// A single coordinate takes precedence over the coordinates list.
				return location.mCoordinate.mLatLng;
			}

			if (location.mCoordinatesList != null) {

				Coordinate coordinate = location.getCoordinate();

				if (coordinate.getLatLng() != null) {
					return coordinate.getLatLng();
				}
			}
		}
		return null;
	}

	/**
	 * This method gets a {@link List} of {@link Address} for a certain
	 * {@link Location} using a {@link Geocoder}. If a list of {@code Address}es
	 * cannot be found or an error occurs, this method will return {@code null}.
	 * 
	 * @param location
	 *            this is a {@link Location} object use to get the associated
	 *            address.
	 * @return a {@link List} of {@link Address} for a certain {@link Location}
	 *         if {@code location} is valid; null otherwise.
	 */
	public static List<Address> getAddressList(Location location) {
		final double lat = location.getLatitude();
		final double lng = location.getLongitude();

		Geocoder geocoder =
				new Geocoder(KangooApplication.getApp(),
						Locale.getDefault());

		List<Address> addresses = null;

		try {
			// Synchronous geocoder call limited to one result, so it must not run on the main
			// thread. Invalid coordinates and I/O errors both yield null.
			addresses = geocoder.getFromLocation(lat, lng, 1);

		} catch (IllegalArgumentException ill) {
			LogsUtil.w(LOG_TAG,
					"Unable to get addresses for lat: " + lat + " long: " + lng
					+ " error: " + getErrorLabel(ill), ill);
		} catch (IOException ex) {
			LogsUtil.w(
					LOG_TAG,
					"Unable to get addresses for lat: " + lat + " long: "
							+ lng + " error: "
							+ getErrorLabel(ex), ex);
		}
		return addresses;
	}

	/**
	 * Formats an amount given in cents as a currency string of the default
	 * locale.
	 * 
	 * @param amount
	 *            an amount in cents
	 * 
	 * @return the {@code String} representation of the given integer value in
	 *         cents with the default locale's currency format
	 */
	public static String getAmountString(int amount) {
		NumberFormat n = NumberFormat.getCurrencyInstance(Locale.getDefault());
		// The amount is in cents: 1999 gives 19.99 in the default locale's currency, e.g. "$19.99"
		// in the US.
		return n.format((double) amount / 100d);
	}

	/**
	 * This method gets a {@link String} number of delivery rating and returns
	 * it as a decimal number with 1 digit.
	 * 
	 * @param courierRating
	 * @return a new {@link String} number of courier rating
	 */
	public static String getFormattedRating(String courierRating) {
		// Rounds to one decimal using the default locale, e.g. "4.56" gives "4.6", or "4,6" where
		// a comma is the separator. A non-numeric string throws NumberFormatException.
		return String.format("%.1f", Double.valueOf(courierRating));
	}

	/**
	 * Uploads to cloudinary service a given file.
	 * 
	 * @param context
	 *            the context associated with {@code imageFile}.
	 * @param configs
	 *            a map containing the configs for upload.
	 * @param imageFile
	 *            the image to be uploaded.
	 * 
	 * @return a properly formatted cloudinary URL.
	 * @throws IOException
	 *             if unable to upload, or the content type could not be found.
	 */
	public static String uploadToCloudinaryHelper(Context context, Map<String, String> configs,
			File imageFile) throws IOException {
		Cloudinary cloudinary = Configuration.getCloudinaryObject();
		final Uri profileImageUri = Uri.fromFile(imageFile);
		InputStream in = context.getContentResolver().openInputStream(profileImageUri);
		// The upload is a blocking network call. This method has to run off the main thread.
		cloudinary.uploader().upload(in, configs);

		// Build the url from resource type, type, version and file name
		String profileImageUrl = "";
		final String timeStamp = Long.toString(System.currentTimeMillis());
		// This is the information used to generate the cloudinary url we need
		// "image:upload:1438838323:image--1438838321557.jpg"
		final String cloudinaryInfo = "image:upload:" + timeStamp + ":" + imageFile.getName();
		final String[] cloudinaryAttributes = cloudinaryInfo.split(":");
		final com.cloudinary.Url cloudinaryUrl =
				cloudinary.url().resourceType(cloudinaryAttributes[0]).type(cloudinaryAttributes[1])
						.version(cloudinaryAttributes[2]);
		profileImageUrl = cloudinaryUrl.generate(cloudinaryAttributes[3]);
		return profileImageUrl;
	}
	
	/**
	 * Generates the {@link Bundle} associated with a {@link Delivery} reviewed
	 * by the User.
	 * 
	 * @param delivery
	 *            the delivery associated with a {@code Bundle}.
	 * @return a properly {@code Bundle} for {@code delivery}.
	 */
	public static Bundle generateCourierReviewBundle(Delivery delivery) {
		final Bundle bundle = new Bundle();
		
		final LatLng originAddress = delivery.getOrigin().getPoint();

		final LatLng deliveryAddress = delivery.getDestination().getPoint();

		// The review screen reads these keys: "origin", "destination" and "amount_paid". A delivery
		// not yet paid has no amount: the review then shows the courier's last payment, or the
		// payment event that comes later.
		bundle.putParcelable("origin", originAddress);
		bundle.putParcelable("destination",
				deliveryAddress);
		if (delivery.getAmount() > 0) {
			bundle.putInt("amount_paid", delivery.getAmount());
		}
		return bundle;
	}

	/**
	 * Gets the currency string for the default locale.
	 * 
	 * @param value
	 *            the value in cents to be formatted
	 * @return the formatted currency, in format $XX.XX.
	 */
	public static String getCurrency(int value) {

		double valueAmount = value / 100D;
		NumberFormat formatter = NumberFormat.getCurrencyInstance();
		// Forces two decimals, e.g. 500 cents gives "$5.00" rather than "$5" in a US locale.
		formatter.setMinimumFractionDigits(2);

		return formatter.format(valueAmount);
	}
}

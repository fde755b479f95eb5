package com.zenrara.kangoo.fragments.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.data.DeliveryVehicle;
import com.zenrara.kangoo.fragments.data.DeliveryVehicleType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;

import java.util.List;

/**
 * Lists delivery vehicles. The current user's vehicle type is read once, in the constructor, so a
 * change to the session user later is not reflected until a new adapter is built.
 */
public class DeliveryVehicleAdapter extends RecyclerView.Adapter<DeliveryVehicleAdapter.ViewHolder> {
	private static final String LOG_TAG = DeliveryVehicleAdapter.class.getSimpleName();

	// GLOBAL MEMBERS
	private List<DeliveryVehicle> mDataset;
	private User mUser;
	/**
	 * Stays null when the session has no current user; then no item gets the tinted border.
	 */
	private DeliveryVehicleType mUserDeliveryVehicleType;

	// Standard view type
	private static int STANDARD_VIEW_TYPE = 0;
	// Left justified view type (for car and truck)
	private static int LEFT_JUSTIFIED_VIEW_TYPE = 1;

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item and
	// provide access to all the views for a data item in a view holder.
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		// GLOBAL MEMBERS
		public View mBorder;
		public ImageView mImageView;
		public TextView mTextView;
		public TextView mTextView1;
		public TextView mTextView2;
		public TaskHandler<DeliveryVehicleType> mCallback;
		/**
		 * Both this and mCallback are reassigned on every bind, so a recycled holder always
		 * reports the item it currently shows.
		 */
		public DeliveryVehicleType mDeliveryVehicleType;

		public ViewHolder(View v) {
			// pass the inflated view to the superclass
			super(v);
			// set the click listener
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder.this.onClick(v);
				}
			});
			// set the gui components
			mImageView = (ImageView) v.findViewById(R.id.delivery_list_item_imageView);
			mTextView = (TextView) v.findViewById(R.id.delivery_list_item_textView1);
			mTextView1 = (TextView) v.findViewById(R.id.delivery_list_item_textView2);
			mTextView2 = (TextView) v.findViewById(R.id.delivery_list_item_textView3);
			mBorder = v.findViewById(R.id.delivery_borderLayout);
		}

		@Override
		public void onClick(View v) {
			// Reports the bound item's vehicle type; what a selection does is decided by that
			// item's callback.
			mCallback.onSuccess(mDeliveryVehicleType);
		}
	}

	// Provide a suitable constructor (depends on the kind of dataset)
	public DeliveryVehicleAdapter(List<DeliveryVehicle> myDataset) {
		LogsUtil.i(LOG_TAG, "DeliveryVehicleAdapter");
		// The list is kept by reference, not copied; after changing it the caller must notify the
		// adapter.
		mDataset = myDataset;
		// The user's information (from where a driver's delivery vehicle type may be derived)
		mUser = ApplicationSession.currentSession().getCurrentUser();
		if (mUser != null) {
			mUserDeliveryVehicleType = mUser.getUserDeliveryVehicleType();
		}
	}

	// Create new views (invoked by the layout manager)
	@Override
	public DeliveryVehicleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// create a new view
		int layout = viewType == LEFT_JUSTIFIED_VIEW_TYPE ? R.layout.delivery_vehicle_left_justified_list_item
				: R.layout.delivery_vehicle_list_item;
		// attachToRoot is false because RecyclerView attaches the view itself; parent is passed
		// only so layout params resolve.
		View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Handle the holder if not null
		if (holder != null) {
			// Get element from your dataset at this position and replace the contents of the view
			// with that element
			DeliveryVehicle deliveryVehicle = mDataset.get(position);
			holder.mImageView.setImageResource(deliveryVehicle.getVehicleTypeImageRes());
			holder.mTextView.setText(deliveryVehicle.getVehicleTypeRes());
			holder.mTextView1.setText(deliveryVehicle.getTextViewRes1());
			holder.mTextView2.setText(deliveryVehicle.getTextViewRes2());
			// DeliveryVehicleType is an enum (it is switched on below), so the border check
			// compares constants with ==.
			holder.mDeliveryVehicleType = deliveryVehicle.getDeliveryVehicleType();
			holder.mCallback = deliveryVehicle.getCallback();
			// If the user is a driver and the delivery vehicle type associated with the current
			// view holder equals the user's delivery vehicle type, then tint the border
			if (mUserDeliveryVehicleType!=null
					&& deliveryVehicle.getDeliveryVehicleType()==mUserDeliveryVehicleType) {
				// User border selection
				holder.mBorder.setBackgroundResource(R.drawable.square_border);
			} else {
				// A recycled holder may still show the border of the user's vehicle
				holder.mBorder.setBackgroundResource(0);
			}
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	// Return the view type of the item at position for the purposes of view recycling
	@Override
	public int getItemViewType(int position) {
		// The internal view type
		int viewType;
		// the delivery vehicle at the adapted position
		DeliveryVehicle deliveryVehicle = mDataset.get(position);
		// the delivery vehicle type associated with the current delivery vehicle
		DeliveryVehicleType deliveryVehicleType = deliveryVehicle.getDeliveryVehicleType();
		// The type must be non-null, since switching on a null enum throws NullPointerException. A
		// new type that needs the left-justified layout needs its own case here.
		switch (deliveryVehicleType) {
			// CAR or TRUCK
			case CAR:
			case TRUCK:
				viewType = LEFT_JUSTIFIED_VIEW_TYPE;
				break;
			// Any other vehicle type
			default:
				viewType = STANDARD_VIEW_TYPE;
		}
		return viewType;
	}

}

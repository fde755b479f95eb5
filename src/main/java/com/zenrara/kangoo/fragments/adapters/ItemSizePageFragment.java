package com.zenrara.kangoo.fragments.adapters;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.data.ItemSizeType;
import com.zenrara.kangoo.utils.LogsUtil;

/**
 * One page of the item-size pager. It shows an item's image, name and title, and fills the oval
 * that matches the page's index.
 */
public class ItemSizePageFragment extends Fragment {
	private static final String LOG_TAG = ItemSizePageFragment.class.getSimpleName();

	/**
	 * The page index: 0, 1 and 2 select ovals one to three.
	 */
	private int mCount;

	private ItemSizeType mItem;

	private static final String ITEM = "item";
	private static final String COUNT = "count";

	/**
	 * Item and index are kept in the fields and in the arguments, from which onCreate restores them
	 * when the system recreates the page.
	 */
	public static ItemSizePageFragment newInstance(ItemSizeType item, int count) {
		ItemSizePageFragment pageFragment = new ItemSizePageFragment();
		pageFragment.setItem(item);
		pageFragment.setCount(count);
		Bundle args = new Bundle();
		args.putSerializable(ITEM, item);
		args.putInt(COUNT, count);
		pageFragment.setArguments(args);
		return pageFragment;
	}

	public void setItem(ItemSizeType item) {
		mItem = item;
	}

	public void setCount(int count) {
		mCount = count;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mItem = (ItemSizeType) getArguments().getSerializable(ITEM);
			mCount = getArguments().getInt(COUNT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// inflate the page layout
		View rootView = inflater.inflate(
				R.layout.fragment_item_size_page, container, false);

		// Resource chooser
		ImageView packageSizeImageView =
				(ImageView) rootView.findViewById(R.id.package_sizeImageView);
		TextView nameDisplayText =
				(TextView) rootView.findViewById(R.id.nameDisplayText);
		TextView titleText =
				(TextView) rootView.findViewById(R.id.titleText);
		// With no item, the page stays as inflated, no oval is highlighted, and only a warning is
		// logged.
		if (mItem == null) {
			LogsUtil.w(LOG_TAG, "mItem == null");
		}
		else {
			packageSizeImageView.setImageResource(mItem.getImageResource());
			// getActivity() is non-null here because onCreateView runs while the fragment is
			// attached.
			Resources res = getActivity().getResources();
			nameDisplayText.setText(res.getString(mItem.getNameDisplayText()));
			titleText.setText(res.getString(mItem.getTitleText()));
			// Highlight the oval matching this page's position
			updateImageOval(rootView, mCount);
		}
		return rootView;
	}

	// Utility methods

	private void updateImageOval(View rootView, int count) {
		// Only indices 0 to 2 have an oval; any other value leaves all ovals unchanged.
		switch (count) {
			case 0: {
				// Get a reference to the oval image view
				ImageView ovalImageView = (ImageView) rootView.findViewById(
						R.id.oval_oneImageView);
				// Set the image to the blue oval
				setBlueOval(ovalImageView);
				break;
			}
			case 1: {
				// Get a reference to the oval image view
				ImageView ovalImageView = (ImageView) rootView.findViewById(
						R.id.oval_twoImageView);
				// Set the image to the blue oval
				setBlueOval(ovalImageView);
				break;
			}
			case 2: {
				// Get a reference to the oval image view
				ImageView ovalImageView = (ImageView) rootView.findViewById(
						R.id.oval_threeImageView);
				// Set the image to the blue oval
				setBlueOval(ovalImageView);
				break;
			}
		}
	}

	private void setBlueOval(ImageView imageView) {
		// Set the image to the blue oval
		imageView.setImageResource(R.drawable.blue_oval);
	}

}

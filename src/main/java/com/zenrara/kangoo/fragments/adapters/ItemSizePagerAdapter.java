package com.zenrara.kangoo.fragments.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrara.kangoo.fragments.data.ItemSizeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one prebuilt page fragment per item size, indexed the same way as the items array.
 */
public class ItemSizePagerAdapter extends FragmentPagerAdapter {
	ItemSizeType[] mItems;
	List<Fragment> mFragmentList;

	public ItemSizePagerAdapter(FragmentManager fm, ItemSizeType[] items) {
		super(fm);
		mItems = items;
		// mItems has to be assigned first, because initFrags reads mItems rather than its
		// parameter.
		mFragmentList = initFrags(items);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	/**
	 * Return the item size type associated with the fragment at the specified position
	 *
	 * @param position the position of interest
	 * @return the corresponding item size type
	 */
	public ItemSizeType getItemSizeType(int position) {
		return mItems[position];
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	private List<Fragment> initFrags(ItemSizeType[] items) {
		List<Fragment> list = new ArrayList<Fragment>();

		for (int i = 0; i < items.length; i++) {
			// The loop index becomes the page's count, which selects the highlighted oval.
			list.add(ItemSizePageFragment.newInstance(mItems[i], i));
		}
		return list;
	}
}

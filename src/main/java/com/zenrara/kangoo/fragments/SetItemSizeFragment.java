package com.zenrara.kangoo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.adapters.ItemSizePagerAdapter;
import com.zenrara.kangoo.fragments.data.ItemSizeType;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;

/**
 * Swipeable pager of item sizes. The chosen size and the previous location id are passed on to
 * RequestACourierFragment.
 */
public class SetItemSizeFragment extends BaseFragment {
    private static final String LOG_TAG = SetItemSizeFragment.class.getSimpleName();

    // Container data (e.g. to pass to a different Fragment)
    private long mPreviousLocationId = -1;

    // Component fields
    private View mView;
    private Bundle mBundle;
    private Context mContext;
    private ItemSizePagerAdapter mItemSizePagerAdapter;
    private Button mSetItemSizeButton;
    private ViewPager mViewPager;

    // Utils
    private DialogUtils mDialogUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogsUtil.i(LOG_TAG, "onCreateView()");

        // The view is cached, so arguments are read and widgets wired only on the first inflate.
        if (mView == null) {
            // Most likely, initial load of view
            mView = inflater.inflate(R.layout.fragment_set_item_size, container, false);

            // Component data
            mBundle = getArguments();

            // Set layout widgets and listeners
            initViews(mView);
            // Initialize any variables dependent on bundle data
            if (mBundle != null) {
                // Without the key, or without a bundle, the id stays -1, which the later "> -1"
                // check leaves out.
                mPreviousLocationId = mBundle.getLong("previous_location_id", -1);
            }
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
        // Set widgets to variables
        mViewPager = (ViewPager) view.findViewById(R.id.set_item_sizeViewpager);
        mSetItemSizeButton = (Button) view.findViewById(R.id.set_item_sizeButton);

        // Set animation for size images on swipe
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                animateItemImage(view, position);

                // Fade out pages at edge of screen
                if (position <= -1.0F || position >= 1.0F) {
                    view.setAlpha(0.0F);
                } else if (position == 0.0F) {
                    view.setAlpha(1.0F);
                } else {
                    view.setAlpha(0.9F - Math.abs(position));
                }
            }
        });

        // Set button listener
        mSetItemSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                int viewPagerPosition = mViewPager.getCurrentItem();
                // The adapter is built from ItemSizeType.values(), so pager position follows the
                // enum's declaration order.
                ItemSizeType itemSizeType = mItemSizePagerAdapter.getItemSizeType(viewPagerPosition);
                RequestACourierFragment requestCourierFragment = new RequestACourierFragment();
                // Requires bundle to allow for next screen to adjust
                Bundle requestCourierFragmentBundle =
                        getRequestCourierFragmentBundle(itemSizeType, mPreviousLocationId);
                if (requestCourierFragmentBundle != null)
                    requestCourierFragment.setArguments(requestCourierFragmentBundle);

                // Move to next page
                router.addFragmentToBackStack(requestCourierFragment);
            }
        });

        // Initialize list of values for view pager
        ItemSizeType[] itemSizeTypes = ItemSizeType.values();
        // Create adapter for the item sizes
        mItemSizePagerAdapter = new ItemSizePagerAdapter(getChildFragmentManager(), itemSizeTypes);
        // Set adapter to view pager
        mViewPager.setAdapter(mItemSizePagerAdapter);
    }

    private Bundle getRequestCourierFragmentBundle(ItemSizeType itemSizeType,
                                                   long previousLocationId) {
        Bundle requestCourierFragmentBundle = new Bundle();

        if (itemSizeType != null) {
            requestCourierFragmentBundle.putSerializable("item_size", itemSizeType);
        }
        // Only ids of -1 and below are left out of the bundle; 0 is forwarded.
        if (previousLocationId > -1) {
            requestCourierFragmentBundle.putLong("previous_location_id", previousLocationId);
        }

        return requestCourierFragmentBundle;
    }

    private void animateItemImage(View view, float position) {
        ImageView imageView =
                (ImageView) view.findViewById(R.id.package_sizeImageView);
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // The pivot lies below the image, at half its width beneath the bottom edge. For width 200
        // and height 100 it is (100, 200), so rotation swings the image in an arc.
        imageView.setPivotX(width / 2.0F);
        imageView.setPivotY(height + width * 0.5F);

        // Position exactly -1, or 1 and above, falls through to the final branch, which resets
        // only rotation and leaves any translation already set.
        if (position < -1.0F) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            imageView.setRotation(0.0F);
        } else if (position > -1.0F && position <= 0.0F) { // (-1,0]
            // Drag left
            imageView.setTranslationX(-position * width);
            imageView.setTranslationY(-position * width * 0.25F);
            imageView.setRotation(position * 45.0F);
        } else if (position > 0.0F && position < 1.0F) { // (0,1)
            // Dragged right
            imageView.setTranslationX(-position * width);
            // The vertical shift is |position| * width * 0.25 in both directions, so the image
            // drops whichever way it is dragged.
            imageView.setTranslationY(position * width * 0.25F);
            imageView.setRotation(position * 45.0F);
        } else {
            imageView.setRotation(0.0F);
        }
    }

}

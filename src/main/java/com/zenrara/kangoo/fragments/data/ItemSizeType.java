/*
 * Describes three package sizes, each carrying a lookup name, a drawable, three string resource
 * ids (display name, title and pickup description) and a one-letter key returned by
 * getDeliveryRequestKey. getItemSizeType maps a name back to its constant, and toString returns
 * the same name, so the two round-trip.
 */
package com.zenrara.kangoo.fragments.data;

import com.zenrara.kangoo.R;

public enum ItemSizeType {
    SMALL("small",
            R.drawable.package_size_scooter,
            R.string.small,
            R.string.needs_a_bike_or_scooter,
            R.string.small_sized_pickup,
            "s"),
    MEDIUM("medium",
            R.drawable.package_size_car,
            R.string.medium,
            R.string.needs_a_car_or_suv,
            R.string.medium_sized_pickup,
            "m"),
    LARGE("large",
            R.drawable.package_size_truck,
            R.string.large,
            R.string.needs_a_pickup_or_van,
            R.string.large_sized_pickup,
            "l");

    /**
     * Key name string for an item size; nothing in this enum reads it.
     */
    public static final String ITEM_SIZE = "item_size";

    private String mName;
    private int mImageResource;
    private int mNameDisplayText;
    private int mTitleText;
    private int mPickupSizeDescription;
    /**
     * Single-letter code kept separate from mName; getItemSizeType does not look at it.
     */
    private String mDeliveryRequestKey;

    ItemSizeType(String key, int imageResource, int nameDisplayText,
                 int titleText, int pickupSizeDescription, String deliveryRequestKey) {
        mName = key;
        mImageResource = imageResource;
        mNameDisplayText = nameDisplayText;
        mTitleText = titleText;
        mPickupSizeDescription = pickupSizeDescription;
        mDeliveryRequestKey = deliveryRequestKey;
    }

    public String getItemTypeName() {
        return mName;
    }

    public String getDeliveryRequestKey() {
        return mDeliveryRequestKey;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public int getNameDisplayText() {
        return mNameDisplayText;
    }

    public int getTitleText() {
        return mTitleText;
    }

    public int getPickupSizeDescriptionText() {
        return mPickupSizeDescription;
    }

    /**
     * Matches only against mName with case-sensitive equals, so getItemSizeType("small") gives
     * SMALL while "s", "Small" or null give null.
     */
    public static ItemSizeType getItemSizeType(String name) {
        ItemSizeType type = null;
        for(ItemSizeType itemSizeType : ItemSizeType.values()) {
            if(itemSizeType.getItemTypeName().equals(name)) {
                type = itemSizeType;
                break;
            }
        }
        return type;
    }

    @Override
    public String toString() {
        return getItemTypeName();
    }
}

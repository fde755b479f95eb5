/*
 * Defines six navigation menu entries, each with a string key, a drawable id and a string id, plus
 * a settable TaskHandler callback. getNavViewMenuItemType turns a key back into its constant, and
 * toString returns that key.
 */
package com.zenrara.kangoo.fragments.data;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.services.TaskHandler;

public enum NavViewMenuItemType {
    HISTORY("nav_history", R.drawable.history_icon, R.string.history),
    PAYMENT("nav_payment", R.drawable.payment_icon, R.string.payment),
    INVITE_AND_EARN("nav_invite_and_earn", R.drawable.invite_icon, R.string.invite_and_earn),
    HELP("nav_help", R.drawable.help_icon, R.string.help),
    DELIVERY_TYPE("nav_driver_type", R.drawable.menu_icon_driver_type, R.string.change_driver_type),
    LOGOUT("nav_logout", R.drawable.logout_icon, R.string.logout);

    /**
     * Enum constants are single shared instances, so a callback set on a constant is seen by every
     * caller holding it, and each setCallback replaces the previous one; it stays null until set.
     */
    private TaskHandler<NavViewMenuItemType> mCallback;

    private String mNavViewMenuItemTypeString;
    private int mDrawableRes;
    private int mStringRes;
    /**
     * DELIVERY_TYPE's key "nav_driver_type" differs from its constant name.
     */
    NavViewMenuItemType(String key, int drawableRes, int stringRes) {
        mNavViewMenuItemTypeString = key;
        mDrawableRes = drawableRes;
        mStringRes = stringRes;
    }

    public String getNavViewMenuItemTypeString() {
        return mNavViewMenuItemTypeString;
    }

    public int getDrawableRes() {
        return mDrawableRes;
    }

    public int getStringRes() {
        return mStringRes;
    }

    public void setCallback(TaskHandler<NavViewMenuItemType> callback) {
        mCallback = callback;
    }

    public TaskHandler<NavViewMenuItemType> getCallback() {
        return mCallback;
    }

    /**
     * Case-sensitive match on the key, not the constant name: "nav_driver_type" returns
     * DELIVERY_TYPE, while "nav_delivery_type" or null returns null.
     */
    public static NavViewMenuItemType
    getNavViewMenuItemType(String inputType) {
        NavViewMenuItemType type = null;
        for(NavViewMenuItemType item : NavViewMenuItemType.values()) {
            if(item.getNavViewMenuItemTypeString().equals(inputType)) {
                type = item;
                break;
            }
        }
        return type;
    }

    @Override
    public String toString() {
        return getNavViewMenuItemTypeString();
    }
}

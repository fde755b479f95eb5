/*
 * Menu entry drawn from the separator layout; binding puts no data into the view, and selecting it
 * does nothing.
 */
package com.zenrara.kangoo.models.navigation;

import android.view.View;

import com.zenrara.kangoo.R;

public class SeparatorMenuItem implements MenuItem {
    @Override
    public void onSelected() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.menu_seperator;
    }

    @Override
    public void updateView(View view) {

    }
}

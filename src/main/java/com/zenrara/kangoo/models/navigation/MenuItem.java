/*
 * Menu entry that an item adapter can show and that reacts to selection.
 */
package com.zenrara.kangoo.models.navigation;

import com.zenrara.kangoo.models.adapter.ItemAdapter;

public interface MenuItem extends ItemAdapter.Item {
    void onSelected();
}

/*
 * Menu entry that shows a title and an optional icon, both as resource ids, in the menu_item
 * layout and runs a caller-supplied Action when chosen. updateView binds the view, keeping its
 * icon and text views in a holder stored as the view's tag so later binds skip the lookups.
 * tintColor is a colour resource that tints both the icon and the text.
 */
package com.zenrara.kangoo.models.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrara.kangoo.R;

public class ActionMenuItem implements MenuItem {

    private int icon;
    private int title;
    private final Action action;
    private int tintColor;

    /**
     * Uses white as the tint.
     */
    public ActionMenuItem(int title, int icon, Action action) {
        this(title, icon, action, android.R.color.white);
    }

    public ActionMenuItem(int title, int icon, Action action, int tintColor) {
        this.title = title;
        this.icon = icon;
        this.action = action;

        this.tintColor = tintColor;
    }

    public interface Action {
        void onSelected();
    }

    public void toggleView(boolean show) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.menu_item;
    }

    public class MenuItemHolder {
        public ImageView imageView;
        public TextView textView;
    }

    @Override
    public void updateView(View view) {
        MenuItemHolder menuItemHolder = null;
        // A view with no tag is being bound for the first time; later binds reuse the holder taken
        // from its tag.
        if (view.getTag() == null) {
            menuItemHolder = new MenuItemHolder();
            menuItemHolder.imageView = (ImageView) view.findViewById(R.id.icon);
            menuItemHolder.textView = (TextView) view.findViewById(R.id.text);
            view.setTag(menuItemHolder);
        } else {
            menuItemHolder = (MenuItemHolder) view.getTag();
        }

        // An icon id of 0 means no icon, so the image view is hidden.
        if (icon == 0) {
            if (menuItemHolder != null && menuItemHolder.imageView != null)
                menuItemHolder.imageView.setVisibility(View.GONE);
        } else {
            if (menuItemHolder != null && menuItemHolder.imageView != null && view != null) {
                menuItemHolder.imageView.setImageResource(icon);
                menuItemHolder.imageView.setColorFilter(view.getResources().getColor(tintColor));
            }
        }
        if (menuItemHolder != null && menuItemHolder.textView != null && view != null) {
            menuItemHolder.textView.setText(title);
            menuItemHolder.textView.setTextColor(view.getResources().getColor(tintColor));
        }
    }

    @Override
    public void onSelected() {
        // With a null action, selecting the entry does nothing.
        if (action != null) {
            action.onSelected();
        }
    }
}

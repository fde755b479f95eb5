/*
 * Backs a list widget with items that each know their own layout and how to fill a view from
 * themselves. The adapter keeps two references: the full list from the constructor or setItems,
 * and the list currently shown. The filter reads the full list, keeps the items whose text
 * contains the query, sorts them and publishes the result as the shown list. setItems resets both
 * references, which undoes any filter.
 */
package com.zenrara.kangoo.models.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.facebook.stetho.common.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemAdapter extends BaseAdapter implements Filterable {
    private static final String LOG_TAG = ItemAdapter.class.getSimpleName();

    /**
     * Each element supplies its own layout resource and writes its data into a view of that
     * layout; its toString is also the text that filtering and sorting use.
     */
    public interface Item {
        void updateView(View v);

        int getLayoutRes();
    }

    private LayoutInflater inflater;
    /**
     * The list currently shown; after filtering it points to the filtered copy.
     */
    private List<? extends Item> items;
    /**
     * The unfiltered source, which filtering always starts from, so narrowing the query and then
     * widening it again brings items back.
     */
    private List<? extends Item> originalitems;

    public ItemAdapter(LayoutInflater inflater) {
        this(new ArrayList<Item>(), inflater);
    }

    public ItemAdapter(List<? extends Item> items, LayoutInflater inflater) {
        this.items = items;
        this.originalitems = items;
        this.inflater = inflater;
    }

    public void setItems(List<? extends Item> items) {
        this.items = items;
        this.originalitems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows nothing instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = (Item) getItem(position);

        // A view is inflated only when the widget has no recycled view to offer; a recycled view
        // goes straight to updateView.
        if (convertView == null) {
            convertView = inflater.inflate(item.getLayoutRes(), parent, false);
        }
        item.updateView(convertView);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Only the shown list is replaced; originalitems is untouched, so the next filter
                // still searches every item.
                items = (List<? extends Item>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                LogUtil.i(LOG_TAG, "Performing filtering on " + originalitems.size() + " items");
                FilterResults results = new FilterResults();
                List<Item> filteredItems = new ArrayList<>();
                // The query is lowercased once, and each item's text is lowercased below, so
                // matching ignores case. For example, the query "Ab" becomes "ab", which is found
                // in "cab" from an item whose text is "CAB".
                constraint = constraint.toString().toLowerCase();

                // setItems may replace the list meanwhile on the main thread, so one list is read.
                List<? extends Item> source = originalitems;
                int size = source.size();
                for (int i = 0; i < size; i++) {
                    Item item = source.get(i);
                    String dataNames = item.toString();
                    if (dataNames.toLowerCase().contains(constraint.toString())) {
                        filteredItems.add(item);
                    }
                }

                results.count = filteredItems.size();
                // The matches are ordered alphabetically by their text, ignoring case, so the
                // filtered list does not keep the source order.
                Collections.sort(filteredItems, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        Item lhsitem = (Item)lhs;
                        Item rhsitem = (Item)rhs;
                        return lhsitem.toString().compareToIgnoreCase(rhsitem.toString());
                    }
                });
                results.values = filteredItems;

                LogUtil.i(LOG_TAG, "After filtering, found " + results.count + " items");

                return results;
            }
        };
        return filter;
    }

    /**
     * Returns the list as currently shown, which after filtering is the filtered copy rather than
     * the full list.
     */
    public List<? extends Item> getItems() {
        return items;
    }
}

/*
 * Supplies search suggestions to a filterable list widget, showing each entry's getName and
 * getNameAr values. Its Filter picks what to show: an empty query yields the whole suggestion list
 * from the constructor, and any other text yields nothing. Results go into mResults, which
 * getCount, getItem and getView read. The adapter shows nothing until a filter pass returns at
 * least one entry.
 */
package com.elvitec.quranandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.struct.str_listen;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchSuggestions extends BaseAdapter implements Filterable {

    private final Context mContext;

    /**
     * mResults is what the widget displays; it starts empty and is replaced only by a non-empty
     * filter result. suggestion is held by reference, not copied.
     */
    private List<str_listen> mResults;
    private List<str_listen> suggestion;

    public AdapterSearchSuggestions(Context mContext, List<str_listen> suggestion) {
        this.mContext = mContext;
        this.mResults = new ArrayList<>();
        this.suggestion = suggestion;
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public str_listen getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can name different entries after a new filter
        // result.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Reuses a recycled row when one is given and inflates only otherwise. Both text views are
        // looked up on every call.
        if (convertView == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_suggestion_item, parent, false);
        }

        str_listen item = getItem(position);
        ((TextView) view.findViewById(R.id.text1)).setText(item.getName());
        ((TextView) view.findViewById(R.id.text2)).setText(item.getNameAr());

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    List<str_listen> books = findBooks(constraint.toString());

                    // Assign the findBooks to the FilterResults object
                    filterResults.values = books;
                    filterResults.count = books.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // With zero results mResults keeps its old contents, and the widget is told the
                // data is invalid rather than changed.
                if (results != null && results.count > 0) {
                    // After an empty query, mResults is the same list object as suggestion, so
                    // later changes to that list show through.
                    mResults = (List<str_listen>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private List<str_listen> findBooks(String query) {

        List<str_listen> books;

        // An empty query shows all suggestions, any other query shows none
        if (query.length() == 0) books = suggestion;
        else books = new ArrayList<>();

        return books;
    }
}

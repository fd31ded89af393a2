/*
 * Shows the user's Quran bookmarks as RecyclerView rows. Each row has the sura, a subtitle with
 * page and juz, and an icon that tells type 0 rows apart from all others. Both icons are read once
 * from the activity's theme in the constructor and shared by every row. onCreateViewHolder builds
 * holders with the activity's regular font, onBindViewHolder fills them, and a row tap goes to the
 * AdapterInterface callback. updateList swaps in a new list and redraws every row.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_quran_bookmarks;

import java.util.List;

public class AdapterQuranBookmarks extends RecyclerView.Adapter<AdapterQuranBookmarks.ViewHolder> {

    /**
     * Theme drawables for type 0 rows and for all other rows, resolved once so binding does not
     * read the theme for each row.
     */
    private Drawable currentIcon, userIcon;

    private Activity context;
    private List<str_quran_bookmarks> items;
    private AdapterInterface adapterInterface;

    /**
     * The context must be an ActivityMain, because onCreateViewHolder casts it to get fonts. items
     * may be null, which shows as an empty list.
     */
    public AdapterQuranBookmarks(Activity context,
                                 List<str_quran_bookmarks> items,
                                 AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;

        int[] ics = {R.attr.learning_bookmark_current_icon,
                R.attr.learning_bookmark_user_icon};
        // Indexes 0 and 1 of the typed array follow the order of the attributes in ics, so
        // reordering that array swaps the two icons. The TypedArray is recycled right after
        // reading, as the platform requires.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(ics);
        currentIcon = typedArray.getDrawable(0);
        userIcon = typedArray.getDrawable(1);
        typedArray.recycle();
    }

    public interface AdapterInterface {
        void onOpenMenu(int position, str_quran_bookmarks item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        LinearLayout layout;
        TextView title, sub, left;
        FrameLayout divider;

        public ViewHolder(View view, Typeface typeface) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.ITEM_ICON);
            layout = (LinearLayout) view.findViewById(R.id.ITEM_LAYOUT);
            title = (TextView) view.findViewById(R.id.ITEM_TITLE);
            sub = (TextView) view.findViewById(R.id.ITEM_SUB);
            left = (TextView) view.findViewById(R.id.ITEM_LEFT);
            divider = (FrameLayout) view.findViewById(R.id.ITEM_DIVIDER);
            title.setTypeface(typeface);
            sub.setTypeface(typeface);
            left.setTypeface(typeface);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never calls onBindViewHolder and
        // items.get is not reached.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final str_quran_bookmarks item = items.get(position);
        holder.title.setText(item.getSura());
        holder.sub.setText(context.getString(R.string.quran_learning_bookmarks_sub,
                String.valueOf(item.getPage()),
                String.valueOf(item.getJuz())));
        // Type 0 gets the current icon and the current-page label. Any other type gets the user
        // icon and an empty label, which also clears text a recycled holder kept from a type 0
        // row.
        if (item.getType() == 0) {
            holder.icon.setImageDrawable(currentIcon);
            holder.left.setText(context.getString(R.string.quran_learning_page_current));
        } else {
            holder.icon.setImageDrawable(userIcon);
            holder.left.setText("");
        }

        // divider
        if (position == items.size() - 1) holder.divider.setVisibility(View.GONE);
        else holder.divider.setVisibility(View.VISIBLE);

        // The listener is set again on every bind, so it carries the position and item of the
        // latest bind.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onOpenMenu(position, item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bookmark_item, parent, false);
        // The font comes from ActivityMain, so building this adapter with another activity ends in
        // a ClassCastException here.
        return new ViewHolder(view, ((ActivityMain) context).getFonts().getRobotoRegular());
    }

    /**
     * Replaces the list reference and redraws all rows; passing null empties the view.
     */
    public void updateList(List<str_quran_bookmarks> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}

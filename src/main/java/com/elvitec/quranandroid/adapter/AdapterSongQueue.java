/*
 * Shows a play queue of str_song rows with title and artist, highlights the row at the current
 * index, and lets rows be dragged by their order handle. Each move is applied in place to the
 * backing list, and the whole reordered list is passed to onChangeOrder. Taps on a row or its menu
 * go to onSongClick and onSongMenu. updateCurrent and updatePlaylist change state and then redraw
 * every row. Creating rows requires the hosting Activity to be ActivityMain, because its fonts are
 * used.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_song;

import java.util.List;

public abstract class AdapterSongQueue extends RecyclerView.Adapter<AdapterSongQueue.ViewHolder> implements DraggableItemAdapter<AdapterSongQueue.ViewHolder> {

    private String TAG = "AdapterSongQueue";

    private int clTitle;
    private Activity context;
    /**
     * Position of the highlighted row. The constructor sets it to -1, which matches no row, so
     * nothing is highlighted until updateCurrent is called.
     */
    private int current;
    private List<str_song> mItems;

    public AdapterSongQueue(Activity context, List<str_song> items) {
        this.context = context;
        this.mItems = items;
        current = -1;

        // Reads the theme's textColor once for non-highlighted titles; the fixed fallback is used
        // when the theme does not define it.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.textColor});
        clTitle = styledAttributes.getColor(0, 0xFFFFFF00);
        styledAttributes.recycle();

        // Stable ids come from each song's id (see getItemId), so a row keeps its identity while
        // it is moved during a drag.
        setHasStableIds(true);
    }

    /**
     * Checks whether (x, y), in the parent's coordinates, falls inside v's bounds shifted by its
     * current translation. Edges count as inside. Translations are rounded by adding 0.5 before
     * truncating, so 3.6 becomes 4.
     */
    public static boolean hitTest(View v, int x, int y) {
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getId();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final str_song item = mItems.get(position);

        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getArtist_name());
        // The order number is set, but the ViewHolder hides this view (GONE).
        holder.nom.setText(String.valueOf(item.getOrder()));

        holder.menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so the reported position reflects any
                // moves made since this row was bound.
                onSongMenu(item, holder.getAdapterPosition());
            }
        });

        // The comparison is by position, so the highlight follows whatever index was last passed
        // to updateCurrent, not a particular song.
        if (current == position) {
            holder.title.setTextColor(Color.parseColor("#FA513B"));
            holder.subtitle.setTextColor(Color.parseColor("#FA513B"));
        } else {
            holder.title.setTextColor(clTitle);
            holder.subtitle.setTextColor(Color.parseColor("#767577"));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onSongClick(item, holder.getAdapterPosition());
            }
        });
    }

    public abstract void onChangeOrder(List<str_song> items);

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        // Only a touch that lands on the order handle starts a drag; touches elsewhere in the row
        // are left to the click listeners.
        final View dragHandle = holder.order;
        final View containerView = holder.layout;

        // touch point relative to the item container
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        // The touch point is shifted by the container's left and top plus its rounded translation,
        // so it can be compared with the handle's bounds, which are relative to the container. For
        // example, with the container's left at 16, a touch at x 40 is tested as 24.
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return hitTest(dragHandle, x - offsetX, y - offsetY);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Casts the Activity to ActivityMain to get its shared fonts; any other Activity throws
        // ClassCastException here.
        return new ViewHolder(inflater.inflate(R.layout.list_song_queue, viewGroup, false), ((ActivityMain) context).getFonts().getRobotoRegular());
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        // Returning null places no range limit on where a row may be dragged.
        return null;
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // Every row is rebound when a drag ends, and likewise when one starts (below).
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onMoveItem(int beforePosition, int afterPosition) {
        if (beforePosition == afterPosition) {
            return;
        }
        // A move removes and then reinserts: [A, B, C] moved from 0 to 2 gives [B, C] after
        // removal and [B, C, A] after the insert. The list passed in is changed in place.
        str_song item = mItems.remove(beforePosition);

        mItems.add(afterPosition, item);
        notifyItemMoved(beforePosition, afterPosition);

        // Runs on every step of a drag, each time with the whole list after that step.
        onChangeOrder(mItems);
    }

    public abstract void onSongClick(str_song song, int position);

    public abstract void onSongMenu(str_song song, int position);

    public void updateCurrent(int position) {
        this.current = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps the new list reference; current is left as it was, so the same index stays
     * highlighted.
     */
    public void updatePlaylist(List<str_song> items) {
        this.mItems = items;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends AbstractDraggableItemViewHolder {

        LinearLayout layout;
        ImageView menu;
        TextView nom;
        ImageView order;
        TextView subtitle;
        TextView title;

        public ViewHolder(View itemView, Typeface typeface) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            order = (ImageView) itemView.findViewById(R.id.ITEM_ORDER);

            title = (TextView) itemView.findViewById(R.id.ITEM_TITLE);
            subtitle = (TextView) itemView.findViewById(R.id.ITEM_SUBTITLE);
            nom = (TextView) itemView.findViewById(R.id.ITEM_NOM);
            menu = (ImageView) itemView.findViewById(R.id.ITEM_MENU);

            title.setTypeface(typeface);
            subtitle.setTypeface(typeface);
            nom.setTypeface(typeface);

            nom.setVisibility(View.GONE);
        }
    }
}

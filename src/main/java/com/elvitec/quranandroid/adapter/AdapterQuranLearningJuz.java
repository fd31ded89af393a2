/*
 * Lists juz entries as RecyclerView rows, each showing the entry's index and a localized juz title
 * built from that index. Rows reuse the sura list layout, and the holder hides its subtitle view
 * so each row is a single title. A tap hands the bound position and item to the AdapterInterface
 * callback. updateList replaces the backing list and redraws every row.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_juz;

import java.util.List;

public class AdapterQuranLearningJuz extends RecyclerView.Adapter<AdapterQuranLearningJuz.ViewHolder> {

    private Activity context;
    private List<str_juz> items;
    private AdapterInterface adapterInterface;

    public AdapterQuranLearningJuz(Activity context,
                                   List<str_juz> items,
                                   AdapterInterface adapterInterface) {
        // items may be null, which shows as an empty list. context must be an ActivityMain, since
        // onCreateViewHolder casts it to get the font.
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;
    }

    public interface AdapterInterface {
        void onOpenMenu(int position, str_juz item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView nom, title, sub;
        FrameLayout divider;

        public ViewHolder(View view, Typeface typeface) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.ITEM_LAYOUT);
            nom = (TextView) view.findViewById(R.id.ITEM_NOM);
            title = (TextView) view.findViewById(R.id.ITEM_TITLE);
            sub = (TextView) view.findViewById(R.id.ITEM_SUB);
            divider = (FrameLayout) view.findViewById(R.id.ITEM_DIVIDER);
            nom.setTypeface(typeface);
            title.setTypeface(typeface);
            sub.setTypeface(typeface);
            // The subtitle is hidden once at creation, and onBindViewHolder never sets or shows it
            // again.
            sub.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reads from it.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final str_juz item = items.get(position);
        holder.nom.setText(item.getIndex());
        // The title joins the localized juz word and the index with one space: index 5 gives the
        // word followed by " 5".
        holder.title.setText(context.getString(R.string.quran_learning_juz) + " " + item.getIndex());

        // divider
        if (position == items.size() - 1) holder.divider.setVisibility(View.GONE);
        else holder.divider.setVisibility(View.VISIBLE);

        // A new listener on each bind carries this bind's position and item to onOpenMenu.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onOpenMenu(position, item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares list_surat_item with the sura adapter, so that layout must keep the ids both
        // holders look up.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_surat_item, parent, false);
        return new ViewHolder(view, ((ActivityMain) context).getFonts().getRobotoRegular());
    }

    /**
     * Swaps the list reference and redraws all rows; a null list empties the view.
     */
    public void updateList(List<str_juz> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}

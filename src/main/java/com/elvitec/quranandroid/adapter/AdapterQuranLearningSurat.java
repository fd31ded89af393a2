/*
 * Lists suras as RecyclerView rows. Each row shows the sura's index, a title made of its two names
 * and a subtitle with its type and verse count. Holders get the activity's regular font,
 * onBindViewHolder fills them, and a tap hands the bound position and item to the AdapterInterface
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
import com.elvitec.quranandroid.struct.str_sura;

import java.util.List;

public class AdapterQuranLearningSurat extends RecyclerView.Adapter<AdapterQuranLearningSurat.ViewHolder> {

    private Activity context;
    private List<str_sura> items;
    private AdapterInterface adapterInterface;

    /**
     * items may be null, which shows as an empty list. context must be an ActivityMain, because
     * onCreateViewHolder casts it for the font.
     */
    public AdapterQuranLearningSurat(Activity context,
                                     List<str_sura> items,
                                     AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;
    }

    public interface AdapterInterface {
        void onOpenMenu(int position, str_sura item);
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
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never reads from it.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final str_sura item = items.get(position);
        holder.nom.setText(item.getIndex());
        // The title puts the second name in parentheses after the first: names "A" and "B" give "A
        // (B)".
        holder.title.setText(item.getTname() + " (" + item.getEname() + ")");
        // The subtitle joins type, verse count and the localized verses word. Type "X" with 7 ayas
        // gives "X - 7 " followed by that word.
        holder.sub.setText(item.getType() + " - " + item.getAyas() + " " + context.getString(R.string.quran_learning_verses));

        // divider
        if (position == items.size() - 1) holder.divider.setVisibility(View.GONE);
        else holder.divider.setVisibility(View.VISIBLE);

        // The listener is replaced on every bind, so it reports the latest bound position and
        // item.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onOpenMenu(position, item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates list_surat_item, so that layout must provide ITEM_NOM, ITEM_TITLE, ITEM_SUB,
        // ITEM_LAYOUT and ITEM_DIVIDER.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_surat_item, parent, false);
        return new ViewHolder(view, ((ActivityMain) context).getFonts().getRobotoRegular());
    }

    /**
     * Swaps the list reference and redraws all rows; null shows an empty list.
     */
    public void updateList(List<str_sura> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}

/*
 * Shows a fixed list of acknowledgement entries, with one row per title and its link as the
 * subtitle. The entries come from two parallel string-array resources. The constructor builds the
 * list at once, so the adapter already has rows before it is attached. onCreateViewHolder always
 * makes a ViewHolderItem, and onBindViewHolder relies on that when it casts the holder. A tap on a
 * row goes back to the caller through AdapterInterface.onOpen with that row's entry.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.elvitec.quranandroid.struct.str_acknowledgement;

import java.util.ArrayList;
import java.util.List;

public class AdapterAcknowledgement extends RecyclerView.Adapter<AdapterAcknowledgement.ViewHolder>{

    private Context context;
    private Typeface helveticaNeueThin;
    private List<str_acknowledgement> items;
    private AdapterInterface adapterInterface;

    public AdapterAcknowledgement(Activity context, AdapterInterface adapterInterface) {
        this.context = context;
        this.adapterInterface = adapterInterface;
        // The context is cast to ActivityMain to get the typeface, so passing any other Activity
        // throws ClassCastException here.
        helveticaNeueThin = ((ActivityMain) context).getFonts().getRobotoRegular();
        generateList();
    }

    /**
     * Base holder for rows; it sets the typeface on the title once, when the view is inflated, so
     * binding never has to repeat it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        FrameLayout divider;
        TextView title;

        public ViewHolder(View itemView, Typeface helveticaNeueThin) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            divider = (FrameLayout) itemView.findViewById(R.id.ITEM_DIVIDER);
            title = (TextView) itemView.findViewById(R.id.ITEM_TITLE);
            title.setTypeface(helveticaNeueThin);
        }
    }

    /**
     * The only holder type this adapter creates; it adds the subtitle view.
     */
    public class ViewHolderItem extends ViewHolder {
        TextView subtitle;

        public ViewHolderItem(View itemView, Typeface helveticaNeueThin) {
            super(itemView, helveticaNeueThin);
            subtitle = (TextView) itemView.findViewById(R.id.ITEM_SUB);
            subtitle.setTypeface(helveticaNeueThin);
        }
    }

    /**
     * Rebuilds items from resources and refreshes every row. Entry a pairs titles[a] with
     * links[a], so links must have at least as many entries as titles; extra links are ignored.
     */
    public void generateList() {
        if (items != null) {
            items.clear();
        }
        items = new ArrayList<>();

        String titles[] = context.getResources().getStringArray(R.array.acknowledgement_title);
        String links[] = context.getResources().getStringArray(R.array.acknowledgement_links);

        for (int a = 0;a<titles.length;a++){
            items.add(new str_acknowledgement(titles[a], links[a]));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final str_acknowledgement item = items.get(position);
        ViewHolderItem holderItem = (ViewHolderItem) holder;

        holder.title.setText(item.getTitle());

        // An entry whose link is font_jozoor.txt, in any case, shows an empty subtitle; every
        // other entry shows its link text.
        if (item.getLink().equalsIgnoreCase("font_jozoor.txt")){
            holderItem.subtitle.setText("");
        }else {
            holderItem.subtitle.setText(item.getLink());
        }

        // The listener captures the item bound at this moment, so a recycled row reports the entry
        // it was last bound to.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterInterface.onOpen(item);
            }
        });

        // Only the last row hides its divider: with 5 entries, position 4 hides it and positions 0
        // to 3 show it. Both branches set visibility because holders are recycled.
        if (position==items.size()-1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_acknowledgement_item, parent, false), helveticaNeueThin);
    }

    public interface AdapterInterface {
        void onOpen(str_acknowledgement item);
    }

}

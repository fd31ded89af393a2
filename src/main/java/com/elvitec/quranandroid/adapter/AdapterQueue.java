/*
 * Shows the download queue in a RecyclerView, where each entry is a song, a read item or a
 * translation, and drives one circular progress button per row. updateProgress stores the URL,
 * progress and maximum of the single running download and then redraws every row. onBindViewHolder
 * fills in progress only for the row whose link equals that URL. Tapping the button checks the
 * entry's stored state and asks AdapterInterface to remove it if downloaded, cancel it if waiting,
 * or download it otherwise. Tapping the row asks to open it.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.f2prateek.progressbutton.ProgressButton;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.struct.str_download_queue;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Fonts;
import com.elvitec.quranandroid.utils.Utils;

import java.util.List;

public class AdapterQueue extends RecyclerView.Adapter<AdapterQueue.ViewHolder> {

    private Context context;
    private List<str_download_queue> items;
    private Typeface helveticaNeueThin;
    private AdapterInterface adapterInterface;

    /**
     * State of the one download in progress; a null URL means no row shows progress.
     */
    private String dwnl_url;
    private int dwnl_max;
    private int dwnl_prog;

    public AdapterQueue(Activity context, List<str_download_queue> items, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;
        this.helveticaNeueThin = new Fonts(context).getRobotoRegular();
        dwnl_url = null;
        dwnl_max = 0;
        dwnl_prog = 0;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        else return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final str_download_queue item = items.get(position);
        // For a type other than 0, 1 or 2, both stay null, so the row has no title and never
        // matches the running download.
        String title = null;
        String link = null;

        // Type 0 reads from the song, type 1 from the read item and type 2 from the translation.
        if (item.getType() == 0) {
            title = item.getSong().getTitle().replace(" - ", "\n");
            link = item.getSong().getLink(holder.title.getContext().getApplicationContext());
        }
        if (item.getType() == 1) {
            title = item.getRead().getName();
            link = item.getRead().getLink();
        }
        if (item.getType() == 2) {
            title = item.getTranslate().getName();
            link = item.getTranslate().getLink();
        }
        holder.title.setText(title);

        // Rows are numbered from 1, so position 0 shows "1".
        holder.nom.setText(String.valueOf(position+1));

        holder.download.setPinned(true);
        // Progress is scaled onto 360 steps: prog 50 of max 200 gives (360.0/200)*50 = 90, a
        // quarter turn. Other rows are reset to 0, because holders are reused.
        if (dwnl_url != null && dwnl_url.equals(link)) holder.download.setProgressAndMax((int) ((360.0/dwnl_max)*dwnl_prog), 360);
        else holder.download.setProgressAndMax(0, 360);

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: downloaded, then waiting, then neither. The first
                // that holds decides the single callback, and each lookup uses the entry's own
                // type.
                boolean downloaded = false;
                if (item.getType() == 0) downloaded = DatabaseHandler.newInstance(context.getApplicationContext()).isSong(item.getSong(), DatabaseHandler.song.DWN);
                if (item.getType() == 1) downloaded = DatabaseHandler.newInstance(context.getApplicationContext()).isBook(item.getRead(), DatabaseHandler.song.DWN);
                // A translation's downloaded state comes from Download, using its link with a
                // fixed URL prefix removed, while the other types and the waiting check use the
                // database.
                if (item.getType() == 2) downloaded = new Download(context).isTranslateDownload(item.getTranslate().getLink().replace("http://translations-host.example/quran/translations/", ""));
                if (downloaded) {
                    adapterInterface.onRemove(item, position);
                    return;
                }

                boolean waiting = false;
                if (item.getType() == 0) waiting = DatabaseHandler.newInstance(context.getApplicationContext()).isSong(item.getSong(), DatabaseHandler.song.DWN_WAIT);
                if (item.getType() == 1) waiting = DatabaseHandler.newInstance(context.getApplicationContext()).isBook(item.getRead(), DatabaseHandler.song.DWN_WAIT);
                if (item.getType() == 2) waiting = DatabaseHandler.newInstance(context.getApplicationContext()).isTranslate(item.getTranslate(), DatabaseHandler.song.DWN_WAIT);
                if (waiting) {
                    adapterInterface.onCancel(item, position);
                    return;
                }

                adapterInterface.onDownload(item, position);
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onOpen(item, position);
            }
        });

        Utils utils = new Utils(context);
        // Both pin states of the button are drawn black, and they are set again on every bind.
        holder.download.setUnpinnedDrawable(utils.setImageColor(ContextCompat.getDrawable(context, R.drawable.pin_progress_unpinned), Color.BLACK));
        holder.download.setPinnedDrawable(utils.setImageColor(ContextCompat.getDrawable(context, R.drawable.pin_progress_pinned), Color.BLACK));

        if (position == items.size()-1) holder.divider.setVisibility(View.GONE);
        else holder.divider.setVisibility(View.VISIBLE);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_song_item, parent, false), helveticaNeueThin);
    }

    /**
     * Replaces the list as a whole but keeps the progress state, so a row whose link still matches
     * keeps its progress.
     */
    public void updateList(List<str_download_queue> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only one download is tracked: a new URL replaces the old one, and the row that showed the
     * old one drops to 0 on the next bind.
     */
    public void updateProgress(String url, int prog, int max) {
        Log.i("updateProgress", "!");
        this.dwnl_max = max;
        this.dwnl_prog = prog;
        this.dwnl_url = url;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        ImageView ivMenu;
        FrameLayout divider;
        ProgressButton download;
        TextView nom;
        TextView title;
        TextView sub;

        public ViewHolder(View itemView, Typeface helveticaNeueThin) {
            super(itemView);
            this.layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            this.divider = (FrameLayout) itemView.findViewById(R.id.ITEM_DIVIDER);
            this.nom = (TextView) itemView.findViewById(R.id.ITEM_NOM);
            this.title = (TextView) itemView.findViewById(R.id.ITEM_TITLE);
            this.download = (ProgressButton) itemView.findViewById(R.id.ITEM_DOWNLOAD);
            this.ivMenu = (ImageView) itemView.findViewById(R.id.ITEM_MENU);

            this.nom.setTypeface(helveticaNeueThin);
            this.title.setTypeface(helveticaNeueThin);
            this.download.setTypeface(helveticaNeueThin);

            // Every queue row shows the download button and hides the menu icon of the
            // list_song_item layout.
            this.download.setVisibility(View.VISIBLE);
            this.ivMenu.setVisibility(View.GONE);

        }
    }

    public interface AdapterInterface {
        void onOpen(str_download_queue item, int position);
        void onDownload(str_download_queue item, int position);
        void onRemove(str_download_queue item, int position);
        void onCancel(str_download_queue item, int position);
    }

}

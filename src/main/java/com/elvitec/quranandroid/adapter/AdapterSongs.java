/*
 * Binds str_song rows with a title and subtitle, a number or a circular artist icon, and a
 * download button. The button's state comes from DatabaseHandler flags and from the audio file on
 * disk. The row matching the playing URL is highlighted, and the queued row being downloaded shows
 * its progress. The owner pushes state in through updateCurrent, updateProgress, setIconVisible
 * and updateList, and receives taps through AdapterInterface. ListType selects how the title and
 * subtitle are taken from the song.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class AdapterSongs extends RecyclerView.Adapter<AdapterSongs.ViewHolder> {

    private AdapterInterface adapterInterface;
    private int clStroke;
    private int clTitle;
    private Activity context;
    /**
     * URL of the playing song. A row is highlighted when either of its links equals it; null
     * highlights no row.
     */
    private String current_url;
    /**
     * dwnl_url, dwnl_max and dwnl_prog hold the download last reported to updateProgress. The URL
     * picks which queued row draws progress.
     */
    private String dwnl_url;
    private int dwnl_max;
    private int dwnl_prog;
    /**
     * When true, rows show the circular artist icon in place of the number.
     */
    private boolean isIconVisible;
    private ListType listType;
    private List<str_song> items;

    public AdapterSongs(Activity context, List<str_song> items, AdapterInterface adapterInterface) {
        this.listType = ListType.ID_SONG;
        // The shorter constructor defaults to ID_SONG, which splits the title on " - ".
        init(context, items, adapterInterface);
    }

    public AdapterSongs(Activity context, List<str_song> items, ListType listType, AdapterInterface adapterInterface) {
        this.listType = listType;
        init(context, items, adapterInterface);
    }

    private void init(Activity context, List<str_song> items, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;

        dwnl_url = null;
        dwnl_max = 0;
        dwnl_prog = 0;
        isIconVisible = false;

        // Both colors are read in one call; their order in the array matches indexes 0 and 1
        // below.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.main_listen_stroke, R.attr.textColor});
        clStroke = styledAttributes.getColor(0, 0xFFFFFF00);
        clTitle = styledAttributes.getColor(1, 0xFFFFFF00);
        styledAttributes.recycle();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final str_song item = items.get(position);

        if (isIconVisible) {
            Utils utils = new Utils(context);
            // The hierarchy is rebuilt on every bind. The launcher icon is used as placeholder and
            // failure image, and rounding draws a circle with a 2 dp border in the theme's stroke
            // color.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                    .setFailureImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.shape_icon_main_background))
                    .setRoundingParams(new RoundingParams().setRoundAsCircle(true).setBorder(clStroke, new Utils(context).dipToPixels(2.0f)))
                    .build();

            holder.icon.setHierarchy(hierarchy);
            // The artist image name is resolved to a mipmap resource id and loaded through a
            // "res:/" URI.
            holder.icon.setImageURI(Uri.parse("res:/" + utils.getResourceId(item.getArtist_image(), "mipmap", context.getPackageName())));
            holder.icon.setVisibility(View.VISIBLE);

            holder.nom.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.nom.setVisibility(View.VISIBLE);
        }

        // Both getLink and getLinkDownload are compared, so the row is highlighted when either of
        // the song's two links equals current_url.
        if (current_url != null && (item.getLink(holder.title.getContext().getApplicationContext()).equals(current_url) || item.getLinkDownload(holder.title.getContext().getApplicationContext()).equals(current_url))) {
            holder.title.setTextColor(Color.parseColor("#FA513B"));
        } else {
            holder.title.setTextColor(clTitle);
        }

        switch (listType) {
            case ID_SONG: {
                // "Name - Sub" gives title "Name" and subtitle "Sub". With no separator, the
                // subtitle is left empty.
                String[] titles = item.getTitle().split(" - ");

                holder.title.setText(titles[0]);

                if (titles.length > 1) {
                    holder.sub.setText(titles[1]);
                } else {
                    holder.sub.setText("");
                }
            }
            break;

            case ID_PLAYLIST:
                // In an Arabic default locale, a title "A - B" shows "B" with the Arabic artist
                // name; otherwise it shows "A" with the default artist name.
                if (Locale.getDefault().getLanguage().equals("ar")) {
                    String title_ = item.getTitle().split(" - ")[1];
                    String subtitle_ = item.getArtist_nameAr();
                    holder.title.setText(title_);
                    holder.sub.setText(subtitle_);
                } else {
                    String title_ = item.getTitle().split(" - ")[0];
                    String subtitle_ = item.getArtist_name();
                    holder.title.setText(title_);
                    holder.sub.setText(subtitle_);
                }
                break;
        }

        holder.nom.setText(item.getNumber());

        // clear download button listener
        holder.download.setOnCheckedChangeListener(null);
        // The DWN flag is read first, then confirmed against the expected file below.
        boolean downloaded = DatabaseHandler.newInstance(context.getApplicationContext()).isSong(item, DatabaseHandler.song.DWN);
        // The check only finds a file stored under exactly this name: title plus recitor label
        // plus ".mp3", in the default audio folder.
        File f = new File(new Download(context).getStoragePathDefault(Download.Type.AUDIO), item.getTitle() + item.getRecitorLabel() + ".mp3");

        // A DWN record whose file is gone is deleted during binding, so the row falls back to the
        // not-downloaded states.
        if (downloaded && !f.exists()) {
            DatabaseHandler.newInstance(context.getApplicationContext()).removeSong(item, DatabaseHandler.song.DWN);
            downloaded = false;
        }
        if (!downloaded) {
            // check if download is on queue
            if (DatabaseHandler.newInstance(context.getApplicationContext()).isSong(item, DatabaseHandler.song.DWN_WAIT)) {
                holder.download.setPinned(true);

                // Only the queued row whose download link equals dwnl_url draws progress; other
                // queued rows show an empty ring.
                if (dwnl_url != null && dwnl_url.equals(item.getLinkDownload(holder.title.getContext().getApplicationContext()))) {
                    int max = 360;
                    // Progress is scaled to 0..360: dwnl_max 200 and dwnl_prog 50 give 360 / 200 *
                    // 50 = 90. With dwnl_max 0, the double division gives infinity, which casts to
                    // Integer.MAX_VALUE and is clamped to 360. If dwnl_prog is also 0, it gives
                    // NaN, which casts to 0.
                    int progress = (int) ((double) max / dwnl_max * dwnl_prog);

                    holder.download.setProgressAndMax(((progress < 0) ? 0 : (progress > max) ? max : progress), max);
                } else {
                    holder.download.setProgressAndMax(0, 360);
                }

                // A queued song shows the button, with its progress, in place of the menu.
                holder.download.setVisibility(View.VISIBLE);
                holder.menu.setVisibility(View.GONE);
            } else {
                holder.download.setPinned(false);
                holder.download.setProgressAndMax(0, 360);

                holder.download.setVisibility(View.GONE);
                holder.menu.setVisibility(View.VISIBLE);
            }
        } else {
            // A downloaded song gets a full checked ring but the button stays hidden. Because the
            // checked listener was cleared above, setChecked fires no listener left from an
            // earlier bind.
            holder.download.setChecked(true);
            holder.download.setPinned(true);
            holder.download.setProgressAndMax(360, 360);

            holder.download.setVisibility(View.GONE);
            holder.menu.setVisibility(View.VISIBLE);
        }

        holder.menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // position is the bind-time value captured by the final parameter, not read at tap
                // time.
                adapterInterface.onMenu(item, position);
            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // State is read from the database at tap time, not from the bind-time flags, and
                // checked in order: downloaded calls onRemove, queued calls onCancel, otherwise
                // onDownload.
                if (DatabaseHandler.newInstance(context.getApplicationContext()).isSong(item, DatabaseHandler.song.DWN)) { // remove from download
                    adapterInterface.onRemove(item, position);
                } else if (DatabaseHandler.newInstance(context.getApplicationContext()).isSong(item, DatabaseHandler.song.DWN_WAIT)) { // cancel download
                    adapterInterface.onCancel(item, position);
                } else { // add to download
                    adapterInterface.onDownload(item, position);
                }
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                adapterInterface.onOpen(item, position);
            }
        });

        Utils utils = new Utils(context);
        // Both pin drawables are tinted black again on every bind.
        holder.download.setUnpinnedDrawable(utils.setImageColor(ContextCompat.getDrawable(context, R.drawable.pin_progress_unpinned), android.graphics.Color.BLACK));
        holder.download.setPinnedDrawable(utils.setImageColor(ContextCompat.getDrawable(context, R.drawable.pin_progress_pinned), android.graphics.Color.BLACK));

        // The status mark shows only when the DWN record exists and the file was found on disk.
        holder.status.setVisibility(downloaded ? View.VISIBLE : View.GONE);

        // set divider
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_song_item, viewGroup, false);

        // Casts the Activity to ActivityMain for its fonts; any other Activity throws
        // ClassCastException here.
        return new ViewHolder(v, ((ActivityMain) context).getFonts().getRobotoRegular());
    }

    public void setIconVisible(boolean isIconVisible) {
        this.isIconVisible = isIconVisible;
        this.notifyDataSetChanged();
    }

    public void updateCurrent(String current_url) {
        // Rows are redrawn only when the URL changes. Passing the same non-null URL again skips
        // the redraw, but null to null still redraws because the old value is null.
        boolean update = !(this.current_url != null && this.current_url.equals(current_url));
        this.current_url = current_url;
        if (update) {
            this.notifyDataSetChanged();
        }
    }

    public void updateList(List<str_song> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Each call logs and rebinds every row, which repeats the database and file checks for each
     * bound row.
     */
    public void updateProgress(String dwnl_url, int dwnl_prog, int dwnl_max) {
        Log.i("AdapterSongs", "updateProgress");

        this.dwnl_max = dwnl_max;
        this.dwnl_prog = dwnl_prog;
        this.dwnl_url = dwnl_url;

        this.notifyDataSetChanged();
    }

    /**
     * Row callbacks; each receives the song and the position it had when the row was bound.
     */
    public interface AdapterInterface {

        void onCancel(str_song song, int position);

        void onDownload(str_song song, int position);

        void onMenu(str_song song, int position);

        void onOpen(str_song song, int position);

        void onRemove(str_song song, int position);
    }

    /**
     * Each list type carries an int code, 0 or 1, which getListType returns.
     */
    public enum ListType {
        ID_SONG(0),
        ID_PLAYLIST(1);

        private int command;

        private ListType(int command) {
            this.command = command;
        }

        public int getListType() {
            return this.command;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout divider;
        ProgressButton download;
        SimpleDraweeView icon;
        LinearLayout layout;
        ImageView menu;
        TextView nom;
        ImageView status;
        TextView sub;
        TextView title;

        public ViewHolder(View itemView, Typeface typeface) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            divider = (FrameLayout) itemView.findViewById(R.id.ITEM_DIVIDER);
            nom = (TextView) itemView.findViewById(R.id.ITEM_NOM);
            title = (TextView) itemView.findViewById(R.id.ITEM_TITLE);
            sub = (TextView) itemView.findViewById(R.id.ITEM_SUBTITLE);
            download = (ProgressButton) itemView.findViewById(R.id.ITEM_DOWNLOAD);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.ITEM_ICON);
            menu = (ImageView) itemView.findViewById(R.id.ITEM_MENU);
            status = (ImageView) itemView.findViewById(R.id.ITEM_STATUS);

            nom.setTypeface(typeface);
            title.setTypeface(typeface);
            sub.setTypeface(typeface);
            download.setTypeface(typeface);
        }
    }
}

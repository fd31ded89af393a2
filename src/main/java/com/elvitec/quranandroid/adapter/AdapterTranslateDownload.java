/*
 * Backs a RecyclerView that lists downloadable Quran translations, with a fixed first row that
 * toggles transliteration in preferences instead of downloading. The constructor builds the fixed
 * list and reads a theme color. Position 0 always gets the transliteration view type, and every
 * other position gets a download row. Each download row takes its state from Download (already on
 * disk) and from DatabaseHandler (a DWN_WAIT record), and passes clicks to the AdapterInterface as
 * a download, cancel or remove. The host reports live progress through updateProgress, which
 * stores the progress for one URL and rebinds every row.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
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
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.struct.str_translate;
import com.elvitec.quranandroid.utils.Common;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class AdapterTranslateDownload extends RecyclerView.Adapter<AdapterTranslateDownload.ViewHolder> {

    /**
     * The view type depends only on the position, not on the item, so these two values split the
     * list into the toggle row and the download rows.
     */
    private final int TYPE_TRANSLITERATION = 1;
    private final int TYPE_ITEM = 2;

    /**
     * This must be an ActivityMain, because onCreateViewHolder casts it to get the fonts.
     */
    private Activity context;
    private List<Common.QuranTranslate> items;
    private AdapterInterface adapterInterface;
    private int clStroke;
    /**
     * These hold the latest progress report from updateProgress. They apply only to the row whose
     * link equals dwnl_url, and stay at 0 and null until the first report.
     */
    private int dwnl_prog;
    private int dwnl_max;
    private String dwnl_url;

    private Download download;

    public AdapterTranslateDownload(Activity context, AdapterInterface adapterInterface) {
        this.context = context;
        items = new ArrayList<>();
        this.adapterInterface = adapterInterface;

        download = new Download(context);

        // Reads the main_listen_stroke color from the current theme, falling back to yellow when
        // the theme does not set it.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.main_listen_stroke});
        clStroke = a.getColor(0, Color.YELLOW);
        a.recycle();

        generateList();
    }

    public interface AdapterInterface {
        void onItemClick(Common.QuranTranslate item, int position);

        void onDownload(Common.QuranTranslate item, int position);

        void onCancel(Common.QuranTranslate item, int position);

        void onRemove(Common.QuranTranslate item, int position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the transliteration toggle, so items.get(0) is never bound as a
        // download row.
        switch (position) {
            case 0:
                return TYPE_TRANSLITERATION;
            default:
                return TYPE_ITEM;
        }
    }

    @Override
    public AdapterTranslateDownload.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TRANSLITERATION:
                // Throws ClassCastException unless the adapter was built with an ActivityMain.
                // Both holder types get the same Roboto Regular typeface.
                return new ViewHolderTransliteration(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_translate_transliteration_item, parent, false), ((ActivityMain) context).getFonts().getRobotoRegular());
            default:
                return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_translate_dwn_item, parent, false), ((ActivityMain) context).getFonts().getRobotoRegular());
        }
    }

    @Override
    public void onBindViewHolder(AdapterTranslateDownload.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_TRANSLITERATION:
                bindTransliterations((ViewHolderTransliteration) holder, position);
                break;
            case TYPE_ITEM:
                bindItem((ViewHolderItem) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * Decides among three button states (downloaded, waiting or in progress, idle) and wires the
     * click to the matching callback.
     */
    private void bindItem(final ViewHolderItem holder, final int position) {
        final Common.QuranTranslate item = items.get(position);

        holder.icon.setImageResource(item.getIcon());
        holder.name.setText(item.getNameResource());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, so it is only correct until the list is
                // rebound.
                adapterInterface.onItemClick(item, position);
            }
        });

        // Clears any listener left from a previous binding of this recycled holder, so that
        // setChecked below cannot fire it.
        holder.download.setOnCheckedChangeListener(null);
        // This value is also captured by the click listener. If the download finishes later, the
        // row keeps offering the old action until it is rebound.
        final boolean isDownload = download.isTranslateDownload(item.getQuranTranslate());

        if (!isDownload) {
            // A DWN_WAIT record without a finished file means the translation is queued or
            // downloading, so the button is pinned.
            if (DatabaseHandler.newInstance(context.getApplicationContext()).isTranslate(new str_translate(item.getQuranTranslate(), item.getLink()), DatabaseHandler.song.DWN_WAIT)) {
                holder.download.setPinned(true);
                if (dwnl_url != null && dwnl_url.equals(item.getLink())) {
                    // Scales progress to a 0–360 sweep. For example, max 200 and progress 50 give
                    // 360.0 / 200 × 50 = 90.
                    int prog = (int) (360.0 / dwnl_max * dwnl_prog);
                    // The clamp keeps the sweep within 0–360 even when progress exceeds max or max
                    // is 0, where the division yields infinity or NaN before the cast.
                    holder.download.setProgressAndMax((prog < 0 ? 0 : (prog > 360 ? 360 : prog)), 360);
                } else {
                    holder.download.setProgressAndMax(0, 360);
                }
            } else {
                holder.download.setPinned(false);
                holder.download.setProgressAndMax(0, 360);
            }
        } else {
            // A finished download shows as checked, pinned and full.
            holder.download.setChecked(true);
            holder.download.setPinned(true);
            holder.download.setProgressAndMax(360,360);
        }

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The waiting state is checked again at click time, while isDownload is not. A
                // downloaded row removes, a waiting row cancels, and any other row starts a
                // download.
                if (isDownload) {
                    adapterInterface.onRemove(item, position);
                } else {
                    if (DatabaseHandler.newInstance(context.getApplicationContext()).isTranslate(new str_translate(item.getQuranTranslate(), item.getLink()), DatabaseHandler.song.DWN_WAIT)) {
                        adapterInterface.onCancel(item, position);
                    } else {
                        adapterInterface.onDownload(item, position);
                    }
                }
            }
        });

        // Hides the divider under the last row only.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the toggle row from preferences rather than from items.
     */
    private void bindTransliterations(ViewHolderTransliteration holder, final int position) {
        final Preferences preferences = new Preferences(context);
        holder.choose.setChecked(preferences.isTransliterations());
        holder.name.setText(context.getString(R.string.settings_general_transliteration));
        holder.icon.setImageResource(R.mipmap.ic_menu_esperanto_24dp);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag, then rebinds everything so the switch shows the new
                // value. The switch itself does not handle clicks.
                preferences.setTransliterations(!preferences.isTransliterations());
                notifyDataSetChanged();
            }
        });

        // With the fixed list of 41 entries, position 0 is never the last row, so this row always
        // shows its divider.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order of adds is the display order. EN_TRANSLITERATION must come first, because position
     * 0 is drawn as the toggle whatever item sits there.
     */
    private void generateList() {
        items.clear();
        items.add(Common.QuranTranslate.EN_TRANSLITERATION);

        items.add(Common.QuranTranslate.SQ_NAHI);
        items.add(Common.QuranTranslate.SQ_AHMETI);
        items.add(Common.QuranTranslate.BER_MENSUR);
        items.add(Common.QuranTranslate.AR_JALALAYN);
        items.add(Common.QuranTranslate.AR_MUYASSAR);
        items.add(Common.QuranTranslate.AZ_MAMMADALIYEV);
        items.add(Common.QuranTranslate.BN_HOQUE);
        items.add(Common.QuranTranslate.BS_KORKUT);
        items.add(Common.QuranTranslate.BG_THEOPHANOV);
        items.add(Common.QuranTranslate.ZH_JIAN);
        items.add(Common.QuranTranslate.CZ_HRBEK);
        items.add(Common.QuranTranslate.DV_DIVEHI);
        items.add(Common.QuranTranslate.NL_KEYZER);
        items.add(Common.QuranTranslate.EN_SHAKIR);
        items.add(Common.QuranTranslate.EN_YUSUFALI);
        items.add(Common.QuranTranslate.FR_HAMIDULLAH);
        items.add(Common.QuranTranslate.DE_ABURIDA);
        items.add(Common.QuranTranslate.HI_FAROOQ);
        items.add(Common.QuranTranslate.ID_INDONESIAN);
        items.add(Common.QuranTranslate.IT_PICCARDO);
        items.add(Common.QuranTranslate.JA_JAPANESE);
        items.add(Common.QuranTranslate.KO_KOREAN);
        items.add(Common.QuranTranslate.KU_ASAN);
        items.add(Common.QuranTranslate.MS_BASMEIH);
        items.add(Common.QuranTranslate.ML_ABDULHAMEED);
        items.add(Common.QuranTranslate.NO_BERG);
        items.add(Common.QuranTranslate.FA_MAKAREM);
        items.add(Common.QuranTranslate.PL_BIELAWSKIEGO);
        items.add(Common.QuranTranslate.PT_ELHAYEK);
        items.add(Common.QuranTranslate.RO_GRIGORE);
        items.add(Common.QuranTranslate.RU_MUNTAHAB);
        items.add(Common.QuranTranslate.RU_KULIEV);
        items.add(Common.QuranTranslate.SD_AMROTI);
        items.add(Common.QuranTranslate.SO_ABDUH);
        items.add(Common.QuranTranslate.ES_CORTES);
        items.add(Common.QuranTranslate.SV_BERNSTROM);
        items.add(Common.QuranTranslate.TA_TAMIL);
        items.add(Common.QuranTranslate.TR_BULAC);
        items.add(Common.QuranTranslate.UR_JALANDHRY);
        items.add(Common.QuranTranslate.UZ_SODIK);
    }

    /**
     * Looks up the views both row layouts share, so each layout must contain these IDs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout divider;
        LinearLayout layout;
        ImageView icon;
        TextView name;

        public ViewHolder(View v, Typeface typeface) {
            super(v);
            divider = (FrameLayout) v.findViewById(R.id.ITEM_DIVIDER);

            layout = (LinearLayout) v.findViewById(R.id.ITEM_LAYOUT);
            icon = (ImageView) v.findViewById(R.id.ITEM_ICON);
            name = (TextView) v.findViewById(R.id.ITEM_TITLE);

            name.setTypeface(typeface);
        }
    }

    public static class ViewHolderItem extends ViewHolder {
        ProgressButton download;

        public ViewHolderItem(View v, Typeface typeface) {
            super(v, typeface);
            download = (ProgressButton) v.findViewById(R.id.ITEM_DOWNLOAD);
            download.setTypeface(typeface);
        }
    }

    public static class ViewHolderTransliteration extends ViewHolder {
        SwitchCompat choose;

        public ViewHolderTransliteration(View v, Typeface typeface) {
            super(v, typeface);
            choose = (SwitchCompat) v.findViewById(R.id.ITEM_SWITCH);
            // Made non-clickable so taps reach the row layout's listener, which owns the
            // preference toggle.
            choose.setClickable(false);

            int textColor = ContextCompat.getColor(v.getContext(), R.color.accent_color);
            int thumbColor = 0xFFECECEC;
            int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
            };
            int thumb[] = new int[]{
                thumbColor,
                textColor,
            };
            // The checked track uses the accent color at alpha 178 of 255, about 70% opaque. The
            // unchecked track is gray.
            int trackColor = Color.argb(178, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
            int track[] = new int[]{
                Color.GRAY,
                trackColor,
            };

            // Both tint lists pair index 0 with the unchecked state and index 1 with the checked
            // state, so the color arrays must keep that order.
            DrawableCompat.setTintList(DrawableCompat.wrap(choose.getThumbDrawable()), new ColorStateList(states, thumb));
            DrawableCompat.setTintList(DrawableCompat.wrap(choose.getTrackDrawable()), new ColorStateList(states, track));
        }
    }

    /**
     * Only one download is tracked at a time, and a report for a new URL replaces the old one.
     * Every row is rebound, not just the affected one.
     */
    public void updateProgress(String url, int progress, int max) {
        Log.i("updateProgress", "!");
        dwnl_max = max;
        dwnl_prog = progress;
        dwnl_url = url;

        notifyDataSetChanged();
    }
}

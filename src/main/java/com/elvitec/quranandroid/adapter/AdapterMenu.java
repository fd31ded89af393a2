/*
 * Builds the navigation menu shown in a RecyclerView, where each row has a name and an icon tinted
 * with the theme's toolbar icon color, and taps go to AdapterInterface with the row's position and
 * entry. generateMenu fills the list in a fixed order. The constructor runs it, and updateMenu
 * runs it again and also redraws the rows. The remove-ads entry is included only while Preferences
 * reports ads as not removed, so the menu has either 11 entries or 10. The hosting activity must
 * be an ActivityMain, because its fonts are read through a cast.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_menu;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterMenu extends RecyclerView.Adapter<AdapterMenu.ViewHolder> {

    private Context context;
    private List<str_menu> items;
    private Typeface helveticaNeueThin;
    private AdapterInterface adapterInterface;
    /**
     * Tint applied to every menu icon, read once from the theme attribute toolbar_icons, with -256
     * as the default.
     */
    private int clIcon;

    public AdapterMenu(Activity context, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = new ArrayList<>();
        this.adapterInterface = adapterInterface;
        this.helveticaNeueThin = ((ActivityMain)context).getFonts().getRobotoRegular();

        int[] attrs = new int[] {R.attr.toolbar_icons};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        this.clIcon = ta.getColor(0, -256);
        ta.recycle();

        // Runs last, so the context needed for the string lookups is already set.
        generateMenu();
    }

    /**
     * Clears and refills the same list object, so the adapter keeps its reference. Calling this
     * without notifyDataSetChanged leaves the shown rows out of date.
     */
    public void generateMenu() {
        items.clear();
        items.add(new str_menu(str_menu.ids.ID_HOME, context.getString(R.string.menu_dashboard), R.mipmap.ic_dashboard_48dp));
        // When ads are removed, every later entry moves up one position; for example, the share
        // entry goes from position 10 to 9. This makes the entry's id, not its position, what
        // identifies the choice.
        if (!new Preferences(context).isRemoveAds()) {
            items.add(new str_menu(str_menu.ids.ID_ADS, context.getString(R.string.menu_remove_ads), R.mipmap.ic_remove_ads_48dp));
        }
        items.add(new str_menu(str_menu.ids.ID_ATHAN_PRO, context.getString(R.string.menu_athan_pro), R.mipmap.ic_athan_48dp));
        items.add(new str_menu(str_menu.ids.ID_HISN_AL_MUSLIM, context.getString(R.string.menu_hisn_al_muslim), R.mipmap.ic_hisn_al_muslim_48dp));
        items.add(new str_menu(str_menu.ids.ID_SALAT_APP, context.getString(R.string.menu_salat_app), R.mipmap.ic_salat_app_48dp));
        items.add(new str_menu(str_menu.ids.ID_40_RABBANA_APP, context.getString(R.string.menu_rabbana_app), R.mipmap.ic_40_rabbana_48dp));
        items.add(new str_menu(str_menu.ids.ID_NEWS_BLADI_APP, context.getString(R.string.menu_news_bladi_app), R.mipmap.ic_news_bladi_48dp));
        items.add(new str_menu(str_menu.ids.ID_VERSE_OF_DAY, context.getString(R.string.menu_verse_of_the_day), R.mipmap.ic_verse_48dp));
        items.add(new str_menu(str_menu.ids.ID_TWITTER, context.getString(R.string.menu_twitter), R.mipmap.ic_menu_twitter_48dp));
        items.add(new str_menu(str_menu.ids.ID_FACEBOOK, context.getString(R.string.menu_facebook), R.mipmap.ic_facebook_48dp));
        items.add(new str_menu(str_menu.ids.ID_SHARE, context.getString(R.string.menu_share), R.mipmap.ic_share_white_48dp));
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
        final str_menu item = items.get(position);

        Utils utils = new Utils(context);
        holder.name.setText(item.getName());
        // The drawable is looked up by the entry's mipmap id and recolored with clIcon through
        // Utils.setImageColor.
        holder.icon.setImageDrawable(
                utils.setImageColor(ContextCompat.getDrawable(context, item.getImage()), clIcon));
        // The whole row layout is clickable, including the icon.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onOpenMenu(position, item);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_menu_item, parent, false);
        return new ViewHolder(view, helveticaNeueThin);
    }

    /**
     * Rebuilds the entries, for example after the remove-ads preference changes, and then redraws
     * every row.
     */
    public void updateMenu() {
        generateMenu();
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView name;
        ImageView icon;

        public ViewHolder(View itemView, Typeface helveticaNeueThin) {
            super(itemView);

            this.layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            this.icon = (ImageView) itemView.findViewById(R.id.ITEM_ICON);
            this.name = (TextView) itemView.findViewById(R.id.ITEM_NAME);
            this.name.setTypeface(helveticaNeueThin);
        }
    }

    public interface AdapterInterface {
        void onOpenMenu(int position, str_menu item);
    }

}

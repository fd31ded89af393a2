/*
 * Builds the settings screen as a RecyclerView list of section headers and tappable rows.
 * generateList fills the list and adds the remove-ads section only while Preferences says ads are
 * not removed. getItemViewType maps each entry's type to a header or item view type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder sets the title and divider,
 * and for items hands off to itemConfig for the subtitle, switch and tap action. Most rows pass
 * taps to AdapterInterface.onOpen, while the aya-of-the-day and transliteration rows flip their
 * preference in place and rebind the list.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_settings;
import com.elvitec.quranandroid.struct.str_settings.ids;
import com.elvitec.quranandroid.struct.str_settings.types;
import com.elvitec.quranandroid.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Settings RecyclerView
 */
public class AdapterSettings extends RecyclerView.Adapter<AdapterSettings.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; header
     * entries get TYPE_HEADER and every other entry gets TYPE_ITEM.
     */
    private final int TYPE_HEADER=0;
    private final int TYPE_ITEM=1;

    /**
     * Used for string resources and Preferences, and cast to ActivityMain in onCreateViewHolder to
     * get fonts, so it must be an ActivityMain at runtime.
     */
    private Context context;
    /**
     * Entries in display order; headers carry ids.ID_NOID and serve only as section titles.
     */
    private List<str_settings> items;
    /**
     * Receives taps on rows that open another screen rather than toggling in place.
     */
    private AdapterInterface adapterInterface;

    /**
     * The interface that receives onClick messages.
     */
    public interface AdapterInterface {
        /**
         * Called with the tapped entry; its id tells the receiver which setting to open.
         */
        void onOpen(str_settings aSetting);
    }


    /**
     * This will populate items to the adapter.
     *
     * @param context
     * @param adapterInterface
     */
    public AdapterSettings(Activity context, AdapterInterface adapterInterface)
    {
        this.context=context;
        this.adapterInterface=adapterInterface;
        generateList();
    }


    /**
     * Generate list of items.
     */
    public void generateList()
    {
        // Read on each rebuild to decide whether the remove-ads section is shown.
        Preferences preferences = new Preferences(context);
        // Later calls empty and refill the same list instance instead of allocating a new one.
        if(items!=null)
            items.clear();
        else
            items=new ArrayList<>();

        // General
        items.add(new str_settings(ids.ID_NOID, types.ID_HEADER, context.getString(R.string.settings_general)));
        items.add(new str_settings(ids.ID_LANGUAGES, types.ID_ITEM, context.getString(R.string.settings_languages)));
        items.add(new str_settings(ids.ID_AUDIO_QUALITY, types.ID_ITEM, context.getString(R.string.settings_audio_quality)));
        items.add(new str_settings(ids.ID_FONT, types.ID_ITEM, context.getString(R.string.settings_general_font)));
        items.add(new str_settings(ids.ID_THEME, types.ID_ITEM, context.getString(R.string.settings_general_theme)));
        items.add(new str_settings(ids.ID_AYA_OF_THE_DAY, types.ID_ITEM, context.getString(R.string.settings_general_aya_of_the_day)));
        items.add(new str_settings(ids.ID_TRANSLITERATIONS, types.ID_ITEM, context.getString(R.string.settings_general_transliteration)));
        items.add(new str_settings(ids.ID_LOCK_SCREEN, types.ID_ITEM, context.getString(R.string.settings_lock_screen)));

        // Quran Learning
        items.add(new str_settings(ids.ID_NOID, types.ID_HEADER, context.getString(R.string.quran_learning)));
        items.add(new str_settings(ids.ID_AUDIO_MANAGER, types.ID_ITEM, context.getString(R.string.prefs_audio_manager)));
        items.add(new str_settings(ids.ID_TRANSLATE_MANAGER, types.ID_ITEM, context.getString(R.string.prefs_translations_manage)));

        // Remove Ads
        if(!preferences.isRemoveAds()) {
            // Header and row are both skipped once ads are removed, so calling generateList again
            // after that drops the whole section and moves every later entry up by two positions.
            items.add(new str_settings(ids.ID_NOID, types.ID_HEADER, context.getString(R.string.settings_general_title)));
            items.add(new str_settings(ids.ID_ADS, types.ID_ITEM, context.getString(R.string.settings_general_ads)));
        }

        // Support
        items.add(new str_settings(ids.ID_NOID, types.ID_HEADER, context.getString(R.string.support_title)));
        items.add(new str_settings(ids.ID_SUPPORT, types.ID_ITEM, context.getString(R.string.support_support)));
        items.add(new str_settings(ids.ID_SHARE, types.ID_ITEM, context.getString(R.string.support_share)));
        items.add(new str_settings(ids.ID_TWITTER, types.ID_ITEM, context.getString(R.string.support_follow_twitter)));
        items.add(new str_settings(ids.ID_FACEBOOK, types.ID_ITEM, context.getString(R.string.support_like_facebook)));
        items.add(new str_settings(ids.ID_RATE_US, types.ID_ITEM, context.getString(R.string.menu_rate_us)));
        items.add(new str_settings(ids.ID_ACKNOWLEDGEMENT, types.ID_ITEM, context.getString(R.string.support_acknowledgement)));
        items.add(new str_settings(ids.ID_INTRO, types.ID_ITEM, context.getString(R.string.support_introduction)));

        // A full refresh is used because the positions of the support entries shift when the ads
        // section appears or disappears.
        notifyDataSetChanged();
    }


    /**
     * Get size of list of items.
     *
     * @return number of items.
     */
    @Override
    public int getItemCount()
    {
        // Covers the case where the list has not been assigned yet; after the constructor has run
        // generateList, it is never null.
        if(items==null)
            return(0);

        return(items.size());
    }


    /**
     * Get type for each item on position.
     *
     * @param position
     * @return type of item.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Only the entry's type decides the view type; its id plays no part here.
        str_settings item=items.get(position);

        if (item.getType()==types.ID_HEADER)
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }


    /**
     * Attachs our RecyclerView to the Adapter.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * This will populate items to the ViewHolder.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        final str_settings item=items.get(position);

        // Only item rows need extra setup; header rows carry just a title.
        switch (getItemViewType(position))
        {
            case TYPE_ITEM:
                itemConfig(item, (ViewHolderItem) holder);
                break;
        }

        // The title is set for both view types because the field lives in the shared base holder.
        holder.title.setText(item.getTitle());

        // Dividers are managed only for item rows; header rows keep whatever their layout defines.
        if(item.getType()==types.ID_ITEM)
        {
            // A divider shows under the last item of a section when another section follows, and
            // never under the final row. With the General header at 0 and items at 1 to 7,
            // position 7 is followed by the Quran Learning header, so it is VISIBLE. Position 6 is
            // followed by another item, so it is GONE, and the final Introduction row is also
            // GONE.
            if((position==(items.size()-1)) || (items.get(position+1).getType()==types.ID_HEADER))
            {
                if(position!=(items.size()-1))
                    holder.divider.setVisibility(View.VISIBLE);
                else
                    holder.divider.setVisibility(View.GONE);
            }
            else
            {
                holder.divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the subtitle, switch and click listener of an item row according to its id. Every case
     * sets the visibility of both subtitle and switch, so a recycled holder shows nothing left
     * over from the row it showed before.
     */
    private void itemConfig(final str_settings item, ViewHolderItem holder)
    {
        // Created on each bind and captured by the click listeners, which read the current stored
        // value when tapped.
        final Preferences preference = new Preferences(context);

        switch(item.getId())
        {
            case ID_SUPPORT:
            case ID_ACKNOWLEDGEMENT:
            case ID_INTRO:
            case ID_TRANSLATE_MANAGER:
            case ID_AUDIO_MANAGER:
            case ID_AUDIO_QUALITY:
            case ID_ADS:
            case ID_FACEBOOK:
            case ID_TWITTER:
            case ID_RATE_US:
            case ID_SHARE:
                // Plain navigation rows have no subtitle and no switch, and the tap is passed to
                // the interface.
                holder.subtitle.setVisibility(View.GONE);
                holder.choose.setVisibility(View.GONE);
                holder.layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        adapterInterface.onOpen(item);
                    }
                });
                break;

            case ID_FONT:
                // Font codes 1 to 7 map to font name strings, and any other code leaves the
                // subtitle empty; a stored font of 3, for example, shows R.string.font_maddina.
                String sub="";
                switch(preference.getFont())
                {
                    case 1:
                        sub = context.getString(R.string.font_scheherazede_reg);
                        break;

                    case 2:
                        sub = context.getString(R.string.font_al_qalam_quran);
                        break;

                    case 3:
                        sub = context.getString(R.string.font_maddina);
                        break;

                    case 4:
                        sub = context.getString(R.string.font_me_quran);
                        break;

                    case 5:
                        sub = context.getString(R.string.font_noorehira);
                        break;

                    case 6:
                        sub = context.getString(R.string.font_pdms_saleem_quran);
                        break;

                    case 7:
                        sub = context.getString(R.string.font_uthmanic_hafs);
                        break;
                }
                holder.subtitle.setText(sub);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.choose.setVisibility(View.GONE);
                holder.layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        adapterInterface.onOpen(item);
                    }
                });
                break;

            case ID_THEME:
                // The stored theme is used directly as an index into the settings_theme array, so
                // it must lie within the array's bounds. A theme of 1 picks the second name and
                // also turns the switch on.
                String[] themes = context.getResources().getStringArray(R.array.settings_theme);
                holder.subtitle.setText(themes[preference.getTheme()]);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.choose.setVisibility(View.VISIBLE);
                holder.choose.setChecked((preference.getTheme()==1));
                holder.layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        adapterInterface.onOpen(item);
                    }
                });
                break;

            case ID_AYA_OF_THE_DAY:
                holder.subtitle.setVisibility(View.GONE);
                holder.choose.setVisibility(View.VISIBLE);
                holder.choose.setChecked(preference.isAyaOfTheDay());
                holder.layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Flips the stored flag; because the switch itself is not clickable, the
                        // rebind that follows is what moves it to the new state.
                        preference.setAyaOfTheDay(!preference.isAyaOfTheDay());
                        notifyDataSetChanged();
                    }
                });
                break;

            case ID_TRANSLITERATIONS:
                holder.subtitle.setVisibility(View.GONE);
                holder.choose.setVisibility(View.VISIBLE);
                holder.choose.setChecked(preference.isTransliterations());
                holder.layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Uses the same flip-and-rebind pattern as the aya-of-the-day row.
                        preference.setTransliterations(!preference.isTransliterations());
                        notifyDataSetChanged();
                    }
                });
                break;

            case ID_LOCK_SCREEN:
                holder.subtitle.setVisibility(View.GONE);
                holder.choose.setVisibility(View.VISIBLE);
                // The switch mirrors the lock-screen preference, but a tap opens a screen through
                // the interface instead of flipping the value here.
                holder.choose.setChecked(preference.getLockscreenImage());
                holder.layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        adapterInterface.onOpen(item);
                    }
                });
                break;

            case ID_LANGUAGES:
                // The subtitle shows the current locale name as returned by Preferences.
                holder.subtitle.setText(preference.getLocaleName());
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.choose.setVisibility(View.GONE);
                holder.layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        adapterInterface.onOpen(item);
                    }
                });
                break;
        }
    }


    /**
     * This will populate operator views to the ViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder viewHolder;

        // Headers get the title layout with the medium Roboto typeface. Every other view type gets
        // the item layout, the regular typeface and a ViewHolderItem, which itemConfig casts to.
        switch (viewType)
        {
            case TYPE_HEADER:
                viewHolder=new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_settings_title, parent, false), ((ActivityMain) context).getFonts().getRobotoMedium());
                break;

            default:
                viewHolder=new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_settings_item, parent, false), ((ActivityMain) context).getFonts().getRobotoRegular());
                break;
        }
        return viewHolder;
    }


    /**
     * As a subclass of RecyclerView.ViewHolder, it can also statically store information about the layout's views
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * These views are looked up in both the title and the item layouts, so each layout must
         * define ITEM_DIVIDER, ITEM_TITLE and ITEM_LAYOUT.
         */
        FrameLayout divider;
        TextView title;
        LinearLayout layout;

        public ViewHolder(View view, Typeface typeface)
        {
            super(view);

            layout=(LinearLayout) view.findViewById(R.id.ITEM_LAYOUT);
            divider=(FrameLayout) view.findViewById(R.id.ITEM_DIVIDER);
            title=(TextView) view.findViewById(R.id.ITEM_TITLE);

            // The typeface chosen in onCreateViewHolder styles the title.
            title.setTypeface(typeface);
        }
    }


    /**
     * As a subclass of ViewHolder, it can also statically store information about the item views
     */
    public class ViewHolderItem extends ViewHolder
    {
        /**
         * Extra views of the item layout: a subtitle for the current value and a switch for on/off
         * settings.
         */
        TextView subtitle;
        SwitchCompat choose;

        public ViewHolderItem(View view, Typeface typeface)
        {
            super(view, typeface);

            subtitle=(TextView) view.findViewById(R.id.ITEM_SUB);
            choose=(SwitchCompat) view.findViewById(R.id.ITEM_SWITCH);

            subtitle.setTypeface(typeface);
            // Taps go to the row layout's listener instead of toggling the switch, so its state
            // changes only when a bind reads the preference again.
            choose.setClickable(false);

            /**
             *  Custom Switch
             */
            //initiate colors
            int accentColor = ContextCompat.getColor(context, R.color.accent_color);
            // Track color for the checked state is the accent at alpha 178 of 255, about 70
            // percent opacity, so the track shows as a lighter shade behind the solid accent
            // thumb.
            int color = Color.argb(178, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor));

            // A negated attribute matches when that state is absent, so the two sets are mutually
            // exclusive; both color arrays below follow the same unchecked-then-checked order.
            int[][] states = new int[][] {
                    new int[] { -android.R.attr.state_checked}, // unchecked
                    new int[] {  android.R.attr.state_checked},  // checked
            };

            int[] thumbColors = new int[] {
                    Color.parseColor("#ECECEC"),
                    accentColor
            };

            int[] trackColors = new int[] {
                    Color.GRAY,
                    color
            };

            // Wrapping makes the drawables tintable through DrawableCompat; thumb and track get
            // separate lists, so the unchecked state uses the fixed colors and the checked state
            // uses the accent.
            DrawableCompat.setTintList(DrawableCompat.wrap(choose.getThumbDrawable()), new ColorStateList(states, thumbColors));
            DrawableCompat.setTintList(DrawableCompat.wrap(choose.getTrackDrawable()), new ColorStateList(states, trackColors));
        }
    }
}

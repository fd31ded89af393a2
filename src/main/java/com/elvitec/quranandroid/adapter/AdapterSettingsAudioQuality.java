/*
 * Shows the audio quality settings as a RecyclerView list with two sections, streaming and
 * download, each a header followed by radio-style rows, with a footer note after the streaming
 * rows. getItemViewType maps each entry type to a header, item or footer view type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder sets the title and divider,
 * while itemConfig draws the checked or unchecked radio icon from the stored quality and sets the
 * tap action. Picking a high-quality option needs ads removed; otherwise the tap opens
 * FragmentRemoveAds and leaves the preference unchanged.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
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
import com.elvitec.quranandroid.fragment.FragmentRemoveAds;
import com.elvitec.quranandroid.struct.str_settings_audio_quality;
import com.elvitec.quranandroid.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class AdapterSettingsAudioQuality extends RecyclerView.Adapter<AdapterSettingsAudioQuality.ViewHolder> {
    /**
     * View-type codes from getItemViewType; headers and footers share the base ViewHolder but use
     * different layouts.
     */
    private final int TYPE_HEADER=0;
    private final int TYPE_ITEM=1;
    private final int TYPE_FOOTER=2;

    /**
     * Kept as an Activity because openRemoveAds and onCreateViewHolder cast it to ActivityMain for
     * the action bar, fragment manager and fonts.
     */
    private Activity context;
    private List<str_settings_audio_quality> items;


    /**
     * This will populate items to the adapter.
     *
     * @param context
     */
    public AdapterSettingsAudioQuality(Activity context)
    {
        this.context=context;
        generateList();
    }


    /**
     * Generate list of items.
     */
    public void generateList()
    {
        // Any old list is emptied and then replaced by a fresh one, so each call leaves exactly
        // the seven fixed entries.
        if(items!=null)
            items.clear();

        items=new ArrayList<>();

        items.add(new str_settings_audio_quality(str_settings_audio_quality.ids.ID_NOID, str_settings_audio_quality.types.ID_HEADER, context.getString(R.string.settings_audio_quality_streaming)));
        items.add(new str_settings_audio_quality(str_settings_audio_quality.ids.ID_STREAMING_AUTO, str_settings_audio_quality.types.ID_ITEM, context.getString(R.string.settings_audio_quality_streaming_automatic)));
        items.add(new str_settings_audio_quality(str_settings_audio_quality.ids.ID_STREAMING_HIGH, str_settings_audio_quality.types.ID_ITEM, context.getString(R.string.settings_audio_quality_streaming_high)));
        // The footer sits at position 3, just before the download header, so it is the entry whose
        // divider becomes visible between the two sections.
        items.add(new str_settings_audio_quality(str_settings_audio_quality.ids.ID_NOID, str_settings_audio_quality.types.ID_FOOTER, context.getString(R.string.settings_audio_quality_streaming_footer)));
        items.add(new str_settings_audio_quality(str_settings_audio_quality.ids.ID_NOID, str_settings_audio_quality.types.ID_HEADER, context.getString(R.string.settings_audio_quality_download)));
        items.add(new str_settings_audio_quality(str_settings_audio_quality.ids.ID_DOWNLOAD_NORMAL, str_settings_audio_quality.types.ID_ITEM, context.getString(R.string.settings_audio_quality_download_normal)));
        items.add(new str_settings_audio_quality(str_settings_audio_quality.ids.ID_DOWNLOAD_HIGH, str_settings_audio_quality.types.ID_ITEM, context.getString(R.string.settings_audio_quality_download_high)));

        notifyDataSetChanged();
    }


    /**
     * Get size of list of items.
     *
     * @return number of items.
     */
    @Override
    public int getItemCount() {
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
        str_settings_audio_quality item=items.get(position);

        // Footer and header types each get their own view type; any other type is treated as an
        // item.
        switch (item.getType())
        {
            case ID_FOOTER:
                return TYPE_FOOTER;

            case ID_HEADER:
                return TYPE_HEADER;

            default:
                return TYPE_ITEM;
        }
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
        final str_settings_audio_quality item=items.get(position);

        switch (getItemViewType(position))
        {
            case TYPE_ITEM:
                itemConfig(item, (ViewHolderItem) holder);
                break;
        }

        holder.title.setText(item.getTitle());

        // Footers take part in divider handling just like items. On the fixed list, position 2
        // (streaming high) is followed by the footer, so it is GONE. Position 3 (the footer) is
        // followed by the download header, so it is VISIBLE, and position 6 is last, so it is
        // GONE.
        if((item.getType()==str_settings_audio_quality.types.ID_ITEM) || (item.getType()==str_settings_audio_quality.types.ID_FOOTER))
        {
            if((position==(items.size()-1)) || (items.get(position+1).getType()==str_settings_audio_quality.types.ID_HEADER))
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
     * Each pair of rows shares one stored value: 0 for the automatic or normal option and 1 for
     * the high option. Choosing one row therefore shows the other as unchecked after the rebind,
     * and any other stored value sets no icon here.
     */
    private void itemConfig(final str_settings_audio_quality item, ViewHolderItem holder)
    {
        final Preferences preference=new Preferences(context);

        switch(item.getId())
        {
            case ID_STREAMING_AUTO:
                switch(preference.getStreamingQuality())
                {
                    case 0:
                        holder.check.setImageResource(R.mipmap.ic_radio_button_checked_black_24dp);
                        break;

                    case 1:
                        holder.check.setImageResource(R.mipmap.ic_radio_button_unchecked_black_24dp);
                        break;
                }
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // Rebinding every row redraws both radio icons of the streaming pair from
                        // the new value.
                        preference.setStreamingQuality(0);
                        notifyDataSetChanged();
                    }
                });
                break;

            case ID_STREAMING_HIGH:
                switch(preference.getStreamingQuality())
                {
                    case 0:
                        holder.check.setImageResource(R.mipmap.ic_radio_button_unchecked_black_24dp);
                        break;

                    case 1:
                        holder.check.setImageResource(R.mipmap.ic_radio_button_checked_black_24dp);
                        break;
                }
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Without ad removal the high option is not saved, and the remove-ads
                        // screen opens instead.
                        if(!preference.isRemoveAds()) {
                            openRemoveAds();
                            return;
                        }

                        preference.setStreamingQuality(1);

                        notifyDataSetChanged();
                    }
                });
                break;

            case ID_DOWNLOAD_NORMAL:
                switch(preference.getDownloadQuality())
                {
                    case 0:
                        holder.check.setImageResource(R.mipmap.ic_radio_button_checked_black_24dp);
                        break;

                    case 1:
                        holder.check.setImageResource(R.mipmap.ic_radio_button_unchecked_black_24dp);
                        break;
                }
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        preference.setDownloadQuality(0);
                        notifyDataSetChanged();
                    }
                });
                break;

            case ID_DOWNLOAD_HIGH:
                switch(preference.getDownloadQuality())
                {
                    case 0:
                        holder.check.setImageResource(R.mipmap.ic_radio_button_unchecked_black_24dp);
                        break;

                    case 1:
                        holder.check.setImageResource(R.mipmap.ic_radio_button_checked_black_24dp);
                        break;
                }
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Uses the same gate as streaming high: download quality 1 is stored only
                        // once ads are removed.
                        if(!preference.isRemoveAds()) {
                            openRemoveAds();
                            return;
                        }

                        preference.setDownloadQuality(1);

                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Swaps the action bar's up indicator for the theme's home_close drawable, then slides
     * FragmentRemoveAds into MAIN_FRAME on the back stack so that Back returns to this list.
     */
    private void openRemoveAds()
    {
        final TypedArray styledAttributes=context.getTheme().obtainStyledAttributes(new int[]{R.attr.home_close});

        Drawable upArrow=styledAttributes.getDrawable(0);
        // The drawable is read before recycle, because the TypedArray must not be used once it has
        // been recycled.
        styledAttributes.recycle();

        ((ActivityMain) context).getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The four custom animations are enter, exit, pop-enter and pop-exit, and both directions
        // reuse the bottom slide pair.
        FragmentTransaction transaction=((ActivityMain) context).getSupportFragmentManager().beginTransaction();

        // Slide up & Slide down
        transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);

        transaction.replace(R.id.MAIN_FRAME,FragmentRemoveAds.newInstance()).
                addToBackStack(null).
                commit();
    }


    /**
     * This will populate operator views to the ViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder viewHolder;

        // Header and footer both build the base holder and differ only in layout and typeface;
        // items get a ViewHolderItem, which itemConfig casts to.
        switch (viewType)
        {
            case TYPE_HEADER:
                viewHolder=new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_settings_title, parent, false), ((ActivityMain) context).getFonts().getRobotoMedium());
                break;

            case TYPE_FOOTER:
                viewHolder=new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_settings_footer, parent, false), ((ActivityMain) context).getFonts().getRobotoRegular());
                break;

            default:
                viewHolder=new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_settings_audio_item, parent, false), ((ActivityMain) context).getFonts().getRobotoRegular());
                break;
        }
        return viewHolder;
    }


    /**
     * As a subclass of ViewHolder, it can also statically store information about the item views
     */
    public class ViewHolderItem extends ViewHolder
    {
        TextView subtitle;
        /**
         * Radio-style icon whose checked or unchecked image is set by itemConfig.
         */
        ImageView check;

        public ViewHolderItem(View view, Typeface typeface)
        {
            super(view, typeface);

            subtitle=(TextView) view.findViewById(R.id.ITEM_SUB);
            check=(ImageView) view.findViewById(R.id.ITEM_CHECK);

            subtitle.setTypeface(typeface);
            // No row in this list uses the subtitle, so it is hidden once, when the holder is
            // created.
            subtitle.setVisibility(View.GONE);
        }
    }


    /**
     * As a subclass of RecyclerView.ViewHolder, it can also statically store information about the layout's views
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * These views are looked up in the header, footer and item layouts alike, so each of those
         * layouts must define the three ids.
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

            title.setTypeface(typeface);
        }
    }
}

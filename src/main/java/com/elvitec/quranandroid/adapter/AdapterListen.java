/*
 * Shows str_listen entries, each as a circular icon with a name. Each bind builds a new Fresco
 * drawee hierarchy for the icon and loads the image from a mipmap resource named by the entry. It
 * shows the Arabic or default name depending on the device language. A tap on the icon reports the
 * position and the entry through AdapterInterface.onOpenMenu.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.utils.Utils;

import java.util.List;
import java.util.Locale;

public class AdapterListen extends RecyclerView.Adapter<AdapterListen.ViewHolder> {

    private Context context;
    private List<str_listen> items;
    private AdapterInterface adapterInterface;
    private Typeface helveticaNeueThin;
    /**
     * Border colour for the circular icon, taken from the theme; -256 is the fallback when
     * R.attr.main_listen_stroke does not resolve.
     */
    private int clStroke;

    public AdapterListen(Activity context, List<str_listen> items, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;
        // The cast to ActivityMain means the constructor throws ClassCastException for any other
        // Activity.
        helveticaNeueThin = ((ActivityMain) context).getFonts().getRobotoRegular();

        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.main_listen_stroke});
        clStroke = a.getColor(0, -256);
        a.recycle();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView name;
        SimpleDraweeView icon;

        public ViewHolder(View itemView, Typeface helveticaNeueThin) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.ITEM_ICON);
            name = (TextView) itemView.findViewById(R.id.ITEM_NAME);

            name.setTypeface(helveticaNeueThin);
        }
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
        final str_listen item = items.get(position);
        Utils utils = new Utils(context);

        // The placeholder and failure images are both the launcher icon, so a missing resource
        // still shows an icon. The image is center-cropped into a circle with a 2 dip border in
        // clStroke.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(context, R.drawable.shape_icon_main_background))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true).setBorder(clStroke,  new Utils(context).dipToPixels(2f)))
                .build();
        holder.icon.setHierarchy(hierarchy);
        // Looks up item.getImage() as a mipmap resource name to get its id and loads it through a
        // res:/ URI; for example, an id of 2131 gives res:/2131.
        holder.icon.setImageURI(Uri.parse("res:/"+String.valueOf(utils.getResourceId(item.getImage(), "mipmap", context.getPackageName()))));

        // The Arabic name is used only when the default locale's language code is ar; every other
        // language gets getName().
        if (Locale.getDefault().getLanguage().equals("ar")) {
            holder.name.setText(item.getNameAr());
        } else {
            holder.name.setText(item.getName());
        }

        // Only the icon responds to taps. Position and item are captured at bind time, so a row
        // that moves without being rebound reports its old position.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterInterface.onOpenMenu(position, item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_listen_item, parent, false), helveticaNeueThin);
    }

    /**
     * Uses the caller's list as given, without copying it, and redraws every row.
     */
    public void updateList(List<str_listen> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface AdapterInterface {
        void onOpenMenu(int position, str_listen item);
    }

}

/*
 * Lists listen entries for a search screen in a RecyclerView, showing each entry's circular icon,
 * Arabic name and name, and reports taps through AdapterInterface. When the list to show is null,
 * whether in the constructor or in updateList, the adapter falls back to a fresh copy of the
 * recent list, so the recent list must be non-null in that case. The border color is read once
 * from the theme and reused for every row's icon hierarchy, and the text font comes from the
 * hosting ActivityMain.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

public class AdapterListenSearch extends RecyclerView.Adapter<AdapterListenSearch.ViewHolder> {

    private Context context;
    private List<str_listen> items;
    /**
     * Fallback source that is copied into items when no result list is given; the adapter itself
     * never changes it.
     */
    private List<str_listen> recent;
    private Typeface helveticaNeueThin;
    private AdapterInterface adapterInterface;

    /**
     * Icon border color from the theme attribute main_listen_stroke, or yellow when the theme does
     * not define it.
     */
    private int clStroke;

    public AdapterListenSearch(Activity context, List<str_listen> recent, List<str_listen> items, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.recent = recent;
        this.adapterInterface = adapterInterface;
        // The context must be an ActivityMain, otherwise this cast throws ClassCastException.
        this.helveticaNeueThin = ((ActivityMain)context).getFonts().getRobotoRegular();

        int[] attrs = new int[] {R.attr.main_listen_stroke};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        this.clStroke = ta.getColor(0, Color.YELLOW);

        // With a null items list the rows are a copy of recent, so later changes to recent do not
        // show here; addAll throws NullPointerException if recent is null as well.
        if (this.items == null) {
            this.items = new ArrayList<>();
            this.items.addAll(recent);
        }
        ta.recycle();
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
        final str_listen item = items.get(position);

        Utils utils = new Utils(context);

        // A new hierarchy is built on every bind: the launcher icon serves as placeholder and
        // failure image, and the image is center-cropped into a circle with a 2 dp border in
        // clStroke, converted to pixels.
        GenericDraweeHierarchy hiereachy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(context, R.drawable.shape_icon_main_background))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true).setBorder(clStroke, new Utils(context).dipToPixels(2)))
                .build();

        holder.icon.setHierarchy(hiereachy);
        // The icon is loaded from a res:/ URI built from the mipmap resource id that getResourceId
        // returns for the item's image name in this package.
        holder.icon.setImageURI(Uri.parse("res:/" + utils.getResourceId(item.getImage(), "mipmap", context.getPackageName())));
        holder.nameAr.setText(item.getNameAr());
        holder.name.setText(item.getName());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and item captured at bind time are what the listener receives.
                adapterInterface.onOpenMenu(position, item);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_listen_search_item, parent, false), helveticaNeueThin);
    }

    /**
     * A null argument shows the recent entries again; for example, clearing a search with 3 recent
     * entries leaves 3 rows. Any list replaces the rows as a whole and redraws all of them.
     */
    public void updateList(List<str_listen> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
            this.items.addAll(recent);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView name;
        TextView nameAr;
        SimpleDraweeView icon;

        /**
         * Both text fields get the same typeface, which the adapter passes in.
         */
        public ViewHolder(View itemView, Typeface helveticaNeueThin) {
            super(itemView);
            this.layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            this.icon = (SimpleDraweeView) itemView.findViewById(R.id.ITEM_ICON);
            this.name = (TextView) itemView.findViewById(R.id.ITEM_NAME);
            this.nameAr = (TextView) itemView.findViewById(R.id.ITEM_NAME_AR);

            this.name.setTypeface(helveticaNeueThin);
            this.nameAr.setTypeface(helveticaNeueThin);
        }
    }

    public interface AdapterInterface {
        void onOpenMenu(int position, str_listen item);
    }

}

/*
 * Shows playlists in a RecyclerView, each row with a circular icon, a title and a track count, and
 * forwards open and remove actions to AdapterInterface. The edit flag set through editMode,
 * together with each playlist's track count, decides whether a row's remove button shows. Every
 * change to the flag or the list redraws all rows. The border color is read once from the theme,
 * while the row font is taken from the hosting ActivityMain each time a view holder is created.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_playlist_header;
import com.elvitec.quranandroid.utils.Utils;

import java.util.List;

public class AdapterPlaylists extends RecyclerView.Adapter<AdapterPlaylists.ViewHolder> {

    private Activity context;
    private List<str_playlist_header> items;
    private AdapterInterface adapterInterface;

    /**
     * False on creation; while it is true, every row shows its remove button.
     */
    private boolean isEdit;

    /**
     * Icon border color from the theme attribute main_listen_stroke, or yellow if the theme leaves
     * it undefined.
     */
    private int clStroke;

    public AdapterPlaylists(Activity context, List<str_playlist_header> items, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;
        this.isEdit = false;

        int[] attrs = new int[] {R.attr.main_listen_stroke};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        this.clStroke = ta.getColor(0, Color.YELLOW);
        ta.recycle();
    }

    /**
     * All rows must be rebound, because remove-button visibility is only decided in
     * onBindViewHolder.
     */
    public void editMode(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        else return items.size();
    }

    public boolean isEdit() {
        return isEdit;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final str_playlist_header item = items.get(position);

        Utils utils = new Utils(context);

        // Rebuilt on every bind: the launcher icon serves as placeholder and failure image, and
        // the image is center-cropped into a circle with a 2 dp border in clStroke.
        GenericDraweeHierarchy hiereachy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                .setFailureImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(context, R.drawable.shape_icon_main_background))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true).setBorder(clStroke, new Utils(context).dipToPixels(2)))
                .build();

        holder.icon.setHierarchy(hiereachy);
        // Loads the icon from a res:/ URI built from the mipmap resource id that getResourceId
        // finds for the item's image name.
        holder.icon.setImageURI(Uri.parse("res:/" + utils.getResourceId(item.getImage(), "mipmap", context.getPackageName())));
        // A name such as "A - B" is shown as "A" and "B" on two lines.
        holder.title.setText(item.getName().replace(" - ", "\n"));
        // The count is passed as a string into the playlist_tracks format resource.
        holder.nom.setText(context.getString(R.string.playlist_tracks, String.valueOf(item.getCount())));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onOpen(item, position);
            }
        });

        // The remove button shows in edit mode and also for any playlist with no tracks, so an
        // empty playlist can be removed without entering edit mode.
        holder.remove.setVisibility((isEdit || item.getCount()==0) ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onRemove(item, position);
            }
        });

        // Only the last row hides its divider; with a single item, that row has no divider.
        if (position == items.size()-1) holder.divider.setVisibility(View.GONE);
        else holder.divider.setVisibility(View.VISIBLE);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be an ActivityMain, or this cast throws ClassCastException.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_playlist_item, parent, false), ((ActivityMain)context).getFonts().getRobotoRegular());
    }

    /**
     * The new list replaces the old one as it is; a null list makes getItemCount return 0.
     */
    public void updateList(List<str_playlist_header> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        FrameLayout divider;
        ImageView remove;
        TextView nom;
        TextView title;
        SimpleDraweeView icon;

        public ViewHolder(View itemView, Typeface helveticaNeueThin) {
            super(itemView);
            this.layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            this.divider = (FrameLayout) itemView.findViewById(R.id.ITEM_DIVIDER);
            this.nom = (TextView) itemView.findViewById(R.id.ITEM_NOM);
            this.title = (TextView) itemView.findViewById(R.id.ITEM_TITLE);
            this.icon = (SimpleDraweeView)itemView.findViewById(R.id.ITEM_ICON);
            this.remove = (ImageView) itemView.findViewById(R.id.ITEM_REMOVE);

            this.nom.setTypeface(helveticaNeueThin);
            this.title.setTypeface(helveticaNeueThin);
        }
    }

    public interface AdapterInterface {
        void onOpen(str_playlist_header item, int position);
        void onRemove(str_playlist_header item, int position);
    }

}

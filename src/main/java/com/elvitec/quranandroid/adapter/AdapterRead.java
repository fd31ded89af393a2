/*
 * Shows books as a grid of cover images, sizing each cover from the screen width and the
 * books_in_row resource. Each bind loads the cover through Fresco from a mipmap resource named by
 * the item. It then checks the database and storage to learn whether the book is downloaded, and
 * drops download records whose PDF is gone. setDeleteMode switches a delete mode that shows an
 * overlay on downloaded books and sends cover taps to onDelete instead of onOpenMenu. After a
 * rotation, onChangeOrientation must be called so the stored width and cover sizes are recomputed.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.struct.str_read;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Utils;

import java.io.File;
import java.util.List;

public class AdapterRead extends RecyclerView.Adapter<AdapterRead.ViewHolder> {

    /**
     * Screen width in pixels, read in the constructor and again in onChangeOrientation. Every
     * cover and overlay size is derived from it.
     */
    private int displayWidth;
    private boolean isDeleteMode;
    /**
     * Cover border color from the theme attribute, or yellow when the theme does not define it.
     */
    private int clStroke;

    private Activity context;
    private List<str_read> items;
    private AdapterInterface adapterInterface;

    public AdapterRead(Activity context,
                       List<str_read> items,
                       AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;

        int[] ics = {R.attr.main_listen_stroke};
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(ics);
        clStroke = typedArray.getColor(0, Color.YELLOW);
        typedArray.recycle();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;
        isDeleteMode = false;
    }

    public interface AdapterInterface {
        void onOpenMenu(int position, str_read item);

        void onDelete(int position, str_read item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView title;
        View bgDelete;
        SimpleDraweeView icon;
        ImageView delete;

        public ViewHolder(View view, Typeface typeface) {
            super(view);
            bgDelete = view.findViewById(R.id.ITEM_BG_DELETE);
            delete = (ImageView) view.findViewById(R.id.ITEM_DELETE);
            layout = (LinearLayout) view.findViewById(R.id.ITEM_LAYOUT);
            icon = (SimpleDraweeView) view.findViewById(R.id.ITEM_ICON);
            title = (TextView) view.findViewById(R.id.ITEM_TITILE);
            title.setTypeface(typeface);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reads from it.
        if (items == null) return 0;
        return items.size();
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final str_read item = items.get(position);

        // A Utils and a fresh drawee hierarchy are built on every bind. The hierarchy uses the
        // launcher icon as placeholder and failure image, center-crop scaling and a 2 dp border in
        // clStroke. Corner radius is 0, so the rounding params add only the border.
        final Utils utils = new Utils(context);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                .setFailureImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(context, R.drawable.shape_icon_read_background))
                .setRoundingParams(new RoundingParams()
                        .setCornersRadius(0.0f)
                        .setBorder(clStroke, new Utils(context).dipToPixels(2.0f)))
                .build();
        holder.icon.setHierarchy(hierarchy);
        // The cover is addressed as a res:/ URI. It holds the numeric id that the item's image
        // name resolves to among this package's mipmaps, and Fresco loads it as a local resource.
        holder.icon.setImageURI(Uri.parse(
                "res:/" + utils.getResourceId(item.getImage(), "mipmap",
                        context.getPackageName())));

        holder.title.setText(item.getName());

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch reads isDeleteMode at tap time. In delete mode onDelete fires for
                // every cover, whether or not its overlay is shown.
                if (isDeleteMode) adapterInterface.onDelete(position, item);
                else adapterInterface.onOpenMenu(position, item);
            }
        });

        // Width is the screen width divided by books_in_row times 1.33, truncated to int. With
        // 1080 px and 3 per row: 1080 / 3.99 = 270 px.
        holder.icon.getLayoutParams().width = (int) ((float) displayWidth /
                ((float) context.getResources().getInteger(R.integer.books_in_row) * 1.33f));
        // Height is 1.436 times the same quotient, so the same example gives 1550.88 / 3.99 = 388
        // px.
        holder.icon.getLayoutParams().height = (int) (1.436 * (float) displayWidth /
                ((float) context.getResources().getInteger(R.integer.books_in_row) * 1.33f));

        // The delete background gets the cover's exact size so the overlay lies over it.
        holder.bgDelete.getLayoutParams().width = (int) ((float) displayWidth /
                ((float) context.getResources().getInteger(R.integer.books_in_row) * 1.33f));
        holder.bgDelete.getLayoutParams().height = (int) (1.436 * (float) displayWidth /
                ((float) context.getResources().getInteger(R.integer.books_in_row) * 1.33f));

        boolean exist;

        // A book counts as downloaded only if the database lists it under DWN. The file checked is
        // the default book folder plus the item name and ".pdf", so the name must match the stored
        // file name.
        exist = DatabaseHandler.newInstance(context.getApplicationContext())
                .isBook(item, DatabaseHandler.song.DWN);
        File file = new File(new Download(context)
                .getStoragePathDefault(Download.Type.BOOK), item.getName() + ".pdf");
        // a book marked as downloaded whose file is gone is removed from the database
        if (exist) {
            if (!file.exists()) {
                DatabaseHandler.newInstance(context.getApplicationContext())
                        .removeBook(item, DatabaseHandler.song.DWN);
                exist = false;
            }
        }

        // The overlay shows only in delete mode and only for books still downloaded after the
        // check above. Hiding it in every other case clears state left on a recycled holder.
        if (isDeleteMode && exist) {
            holder.bgDelete.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.bgDelete.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the display width and rebinds all rows so covers are resized; without this call the
     * old width stays in use.
     */
    public void onChangeOrientation() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_read_item, parent, false);
        // Casts context to ActivityMain for the font, so the adapter needs that activity.
        return new ViewHolder(view, ((ActivityMain) context).getFonts().getRobotoRegular());
    }

    /**
     * Rebinds every row so overlays and tap targets change at once.
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        notifyDataSetChanged();
    }
}

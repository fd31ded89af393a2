/*
 * Shows share targets in a RecyclerView. Each ResolveInfo becomes a row with the app's label and,
 * for a few package names, a bundled icon. The last two rows are always drawn as fixed "copy link"
 * and "more" entries, whatever ResolveInfo sits at those positions. Taps go to the abstract hooks
 * onShare, onCopyLink and onMore, so a subclass decides what each action does. updateList swaps
 * the backing list and redraws every row.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.utils.Fonts;

import java.util.List;

public abstract class AdapterShare extends RecyclerView.Adapter<AdapterShare.ViewHolder> {

    private Activity context;

    private Fonts fonts;
    /**
     * Backing list; it may be null, and getItemCount then reports zero rows. Its last two entries
     * only reserve the slots for the copy and more rows.
     */
    private List<ResolveInfo> items;

    public AdapterShare(Activity context, List<ResolveInfo> items) {
        this.context = context;
        this.items = items;

        // Built once per adapter and handed to every ViewHolder, so all row titles share the same
        // typeface source.
        this.fonts = new Fonts(context);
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
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Fetched for every position but only used by the app-row branch; the two trailing
        // positions ignore it.
        final ResolveInfo item = items.get(position);

        // Positions are counted from the end. With 5 items, positions 0 to 2 are app rows, 3 is
        // the copy row and 4 is the more row. With a single item, position 0 equals count - 1 and
        // becomes the more row.
        if (position == getItemCount() - 2) {
            holder.icon.setImageResource(R.mipmap.ic_dialog_copy);
            holder.title.setText(context.getString(R.string.dialog_share_copy));
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onCopyLink();
                }
            });
        } else if (position == getItemCount() - 1) {
            holder.icon.setImageResource(R.mipmap.ic_dialog_more);
            holder.title.setText(context.getString(R.string.dialog_share_more));
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onMore();
                }
            });
        } else {
            // set title name
            holder.title.setText(context.getPackageManager().getApplicationLabel(item.activityInfo.applicationInfo));

            // set logo resource
            holder.icon.setImageDrawable(null);
            // The icon is cleared first because holders are recycled. Packages with no icon case,
            // including the empty cases and default, would otherwise keep the icon of the row this
            // holder last showed.
            switch (item.activityInfo.packageName) {
                case "com.whatsapp":
                    holder.icon.setImageResource(R.mipmap.ic_dialog_whats_app);
                    break;

                case "com.twitter.android":
                    holder.icon.setImageResource(R.mipmap.ic_dialog_twitter);
                    break;

                case "com.facebook.katana":
                    holder.icon.setImageResource(R.mipmap.ic_dialog_facebook);
                    break;

                case "com.facebook.lite":
                    holder.icon.setImageResource(R.mipmap.ic_dialog_facebook);
                    break;

                case "com.google.android.gm":
                    break;

                case "com.google.android.apps.inbox":
                    break;

                case "com.sec.android.email":
                    break;

                case "com.htc.android.mail":
                    break;

                default:
                    break;
            }

            // The listener captures this row's final ResolveInfo, so a tap hands exactly the bound
            // entry to onShare.
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onShare(item);
                }
            });
        }
    }

    public abstract void onCopyLink();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_share_item, viewGroup, false);

        return new ViewHolder(v, fonts);
    }

    public abstract void onMore();

    public abstract void onShare(ResolveInfo item);

    /**
     * Keeps the new list reference and rebinds every row. The last two entries of the new list
     * again become the copy and more rows.
     */
    public void updateList(List<ResolveInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        LinearLayout layout;
        TextView title;

        public ViewHolder(View itemView, Fonts fonts) {
            super(itemView);

            // Views are looked up once per holder; onBindViewHolder reads these package-private
            // fields directly.
            layout = (LinearLayout) itemView.findViewById(R.id.ITEM_CONTENT);
            icon = (ImageView) itemView.findViewById(R.id.ITEM_ICON);
            title = (TextView) itemView.findViewById(R.id.ITEM_TITLE);

            title.setTypeface(fonts.getRobotoRegular());

            title.setTypeface(fonts.getRobotoRegular());
        }
    }
}

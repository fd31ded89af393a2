/*
 * Builds and shows dialogs for an Activity that every method casts to ActivityMain to get its
 * fonts. The share overloads reduce a str_listen or str_song to a main line, a second line and an
 * image name. They then fill a share layout, query the activities that can take the given send
 * intent, and keep a fixed subset of them. That subset goes to an AdapterShare whose callbacks
 * launch a target, copy the text to the clipboard or open the system chooser, and each then
 * cancels the dialog. The two help methods put a text-and-OK layout into a narrow,
 * bottom-anchored, undimmed window that the OK button dismisses.
 */
package com.elvitec.quranandroid.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterShare;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.struct.str_song;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class Dialogs {

    /**
     * Uses the listen item's name, Arabic name and image name as the three display values.
     */
    public static void share(str_listen listen, Intent intent, Activity activity) {
        share(listen.getName(), listen.getNameAr(), listen.getImage(), intent, activity);
    }

    /**
     * Maps a song onto the same slots: the title is the main line, the artist name the second line
     * and the artist image the icon.
     */
    public static void share(str_song song, Intent intent, Activity activity) {
        share(song.getTitle(), song.getArtist_name(), song.getArtist_image(), intent, activity);
    }

    /**
     * Shows the dialog before the target list is built. When no target passes the filter, the
     * dialog appears and is cancelled at once while the system chooser opens instead. The intent
     * is used as given, so it must already carry what the targets and the copy-link action read,
     * including EXTRA_TEXT.
     */
    public static void share(final String name, String nameAr, String image, final Intent intent, final Activity activity) {

        // The second argument is a theme resource id passed as a raw integer; every dialog in this
        // class uses the same value.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, 16973833);

        dialogBuilder.setTitle(null);

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_share, null);

        final ImageView toolbar_home    = (ImageView) dialogView.findViewById(R.id.TOOLBAR_HOME);
        final TextView  toolbar_title   = (TextView) dialogView.findViewById(R.id.TOOLBAR_TITLE);

        final TextView dialog_title     = (TextView) dialogView.findViewById(R.id.DIALOG_TITLE);
        final TextView dialog_artist    = (TextView) dialogView.findViewById(R.id.DIALOG_ARTIST);

        dialog_title.setText(name);
        dialog_artist.setText(nameAr);

        // The cast throws ClassCastException for any Activity that is not ActivityMain, so callers
        // must pass that activity.
        toolbar_title.setTypeface(((ActivityMain) activity).getFonts().getRobotoRegular());
        dialog_artist.setTypeface(((ActivityMain) activity).getFonts().getRobotoRegular());
        dialog_title.setTypeface(((ActivityMain) activity).getFonts().getRobotoRegular());

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.DIALOG_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        final SimpleDraweeView icon = (SimpleDraweeView) dialogView.findViewById(R.id.DIALOG_ICON);

        // Reads the themed stroke colour for the icon border, falling back to the literal
        // 0xFFFFFF00 when the theme lacks the attribute. The TypedArray is recycled right away
        // because only this one value is needed.
        final TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[] {R.attr.main_listen_stroke});
        final int        main_listen_stroke = typedArray.getColor(0, 0xFFFFFF00);
        typedArray.recycle();

        Utils mUtils = new Utils(activity);

        // Placeholder and failure images are both the launcher icon, so a missing or unloadable
        // image still shows a circular icon with a 2dp border in the stroke colour.
        icon.setHierarchy(new GenericDraweeHierarchyBuilder(activity.getResources())

                .setPlaceholderImage(ContextCompat.getDrawable(activity, R.mipmap.ic_launcher))
                .setFailureImage(ContextCompat.getDrawable(activity, R.mipmap.ic_launcher))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_icon_main_background))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true).setBorder(main_listen_stroke, mUtils.dipToPixels(2)))

                .build());
        // The image string is a resource name, not a URL. Utils turns it into a mipmap resource id
        // in this package, and the res:/ URI makes the Drawee view load that local resource.
        icon.setImageURI(Uri.parse("res:/" + mUtils.getResourceId(image, "mipmap", activity.getPackageName())));

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();

        // requestWindowFeature has to run before show(), which installs the dialog content;
        // calling it after the content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        // The toolbar's home icon serves as the close button.
        toolbar_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // gets all activities that can handle the share intent
        PackageManager packageManager = activity.getPackageManager();
        // Flag 0 returns every matching activity, including those without the default category.
        List<ResolveInfo> list        = packageManager.queryIntentActivities(intent, 0);

        List<ResolveInfo> list_custom = new ArrayList<ResolveInfo>();

        // Keeps only entries whose package is in a fixed set, compared ignoring case. For two of
        // those packages the activity name is also checked: one rejects a single named activity,
        // the other accepts just one. Null entries and null package or activity names are skipped,
        // never matched.
        for(int i=0;i<list.size();i++) {
            if(list.get(i) != null) {
                if(list.get(i).activityInfo.packageName != null) {
                    if(list.get(i).activityInfo.packageName.equalsIgnoreCase("com.whatsapp") ||
                            (list.get(i).activityInfo.packageName.equalsIgnoreCase("com.twitter.android") && list.get(i).activityInfo.name != null && list.get(i).activityInfo.name.equalsIgnoreCase("com.twitter.app.dm.DMActivity") == false) ||
                            (list.get(i).activityInfo.packageName.equalsIgnoreCase("com.facebook.katana") && list.get(i).activityInfo.name != null && list.get(i).activityInfo.name.equalsIgnoreCase("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias")) ||
                            list.get(i).activityInfo.packageName.equalsIgnoreCase("com.facebook.lite") ) {
                        list_custom.add(list.get(i));
                    }
                }
            }
        }

        // With no matching target the custom list would be empty, so the plain system chooser is
        // used.
        if(list_custom.size() == 0) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_share)));
            dialog.cancel();
        } else {

            // Two blank ResolveInfo objects become the last two list entries, copy-link first and
            // then more. They carry no activityInfo, so they can only be served by onCopyLink and
            // onMore, not by onShare.
            ResolveInfo resolveInfo_copy_link = new ResolveInfo();
            ResolveInfo resolveInfo_more = new ResolveInfo();

            list_custom.add(resolveInfo_copy_link);
            list_custom.add(resolveInfo_more);

            AdapterShare adapterShare = new AdapterShare(activity, list_custom) {
                @Override
                public void onCopyLink() {
                    // Copies the intent's share text to the clipboard under the label "Quran".
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Quran", intent.getStringExtra(Intent.EXTRA_TEXT));
                    clipboardManager.setPrimaryClip(clipData);
                    dialog.cancel();
                }

                @Override
                public void onShare(ResolveInfo resolveInfo) {
                    // Copies the original intent and pins it to the chosen activity, so the target
                    // opens directly without a chooser and the shared intent stays unchanged.
                    Intent intent_share = new Intent(intent);
                    intent_share.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    activity.startActivity(intent_share);
                    dialog.cancel();
                }

                @Override
                public void onMore() {
                    // Opens the full system chooser over every app that accepts the intent, not
                    // just the filtered ones.
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_share)));
                    dialog.cancel();
                }
            };
            recyclerView.setAdapter(adapterShare);
        }
    }

    /**
     * Help dialog for the player screen; showHelpAlbum differs only in the layout it inflates.
     */
    public static void showHelpPlayer(final Activity activity) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, 16973833);
        dialogBuilder.setTitle(null);

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_help_player, null);
        final TextView dialog_title = (TextView) dialogView.findViewById(R.id.DIALOG_TITLE);
        final TextView dialog_text  = (TextView) dialogView.findViewById(R.id.DIALOG_TEXT);
        final TextView dialog_ok    = (TextView) dialogView.findViewById(R.id.DIALOG_OK);

        // Title and button use the medium face and the body uses the light face; under an Arabic
        // locale Fonts returns one face for all three.
        dialog_title.setTypeface(((ActivityMain) activity).getFonts().getRobotoMedium());
        dialog_text.setTypeface(((ActivityMain) activity).getFonts().getRobotoLight());
        dialog_ok.setTypeface(((ActivityMain) activity).getFonts().getRobotoMedium());

        dialogBuilder.setView(dialogView);

        Utils mUtils = new Utils(activity);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window settings go in between create() and show(): a custom enter and exit animation, a
        // transparent background so the layout's own shape shows, a 360dp width with wrapped
        // height, and bottom-centre placement.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int)mUtils.dipToPixels(360), WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
        // A dimAmount of 0 leaves the content behind the dialog undarkened; setAttributes pushes
        // the changed values to the window.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.show();

        // dismiss closes the dialog without triggering a cancel listener, unlike the cancel calls
        // in share.
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same window setup as showHelpPlayer, with the album help layout.
     */
    public static void showHelpAlbum(final Activity activity) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, 16973833);
        dialogBuilder.setTitle(null);

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_help_album, null);
        final TextView dialog_title = (TextView) dialogView.findViewById(R.id.DIALOG_TITLE);
        final TextView dialog_text  = (TextView) dialogView.findViewById(R.id.DIALOG_TEXT);
        final TextView dialog_ok    = (TextView) dialogView.findViewById(R.id.DIALOG_OK);

        dialog_title.setTypeface(((ActivityMain) activity).getFonts().getRobotoMedium());
        dialog_text.setTypeface(((ActivityMain) activity).getFonts().getRobotoLight());
        dialog_ok.setTypeface(((ActivityMain) activity).getFonts().getRobotoMedium());

        dialogBuilder.setView(dialogView);

        Utils mUtils = new Utils(activity);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) mUtils.dipToPixels(360), WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.show();

        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}

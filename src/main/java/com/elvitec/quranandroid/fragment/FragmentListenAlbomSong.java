/*
 * Shows the tracks of one recitation album, read from an XML plist asset named by the album item,
 * either all of them or, in the saved mode, only those with a download row in the database. Row
 * taps open the player in the sliding panel, and the row menu dialog starts, cancels or deletes
 * downloads, queues songs, adds them to playlists and shares them, with a native ad slot. Download
 * progress reaches the adapter through broadcasts on the "dwnl_act" action, either from
 * ServiceDownload or from this fragment after a deletion, and a finished transfer rebuilds the
 * list from the plist. A MediaBrowserCompat, created in onCreateView, connected in onStart and
 * disconnected in onStop, feeds the playing item's media id to the adapter so it can mark the
 * current row.
 */
package com.elvitec.quranandroid.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.gson.Gson;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterSongs;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.service.ServiceDownload;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Dialogs;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.PListParser;
import com.elvitec.quranandroid.utils.Toasts;
import com.elvitec.quranandroid.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentListenAlbomSong extends Fragment {

	/**
	 * Preferences key, in the "preference.dat" file, for the last album item this fragment showed,
	 * stored as Gson JSON.
	 */
	private static final String pref_album_songs_item = "pref_album_songs_item";

	/**
	 * ID_ALL lists every track of the album; ID_SAVED keeps only tracks with a DWN row in the
	 * database.
	 */
	public enum ListType {ID_ALL, ID_SAVED}

	private final String TAG = "FragmentListenAlbumSong";
	private ListType mListType;
	/**
	 * The album whose plist is parsed. Its name, image, Arabic name and xml name are copied into
	 * every song built by updateAdapter.
	 */
	private str_listen mItem;
	private AdapterSongs adapterSongs;
	/**
	 * The same list object is handed to the adapter and indexed by onOpen, so updateAdapter
	 * refills it in place and never swaps in a new list.
	 */
	private List<str_song> songs = new ArrayList<>();
	private Utils utils;
	private MediaBrowserCompat mMediaBrowser;
	private MediaControllerCompat mediaController;
	private MediaControllerCompat.Callback mMediaControllerCallback;
	private MediaBrowserConnectionListener mMediaBrowserListener;
	/**
	 * Set while the song menu dialog is showing and cleared by its dismiss listener, so quick
	 * repeated menu taps open only one dialog.
	 */
	private boolean isOpenDialog;
	private Handler handler;

	/**
	 * Keeps the instance registered in onCreateView so onDestroyView unregisters that same object.
	 */
	private BroadcastReceiver commandReceiver;

	public FragmentListenAlbomSong() {

	}

	/**
	 * Receives "dwnl_act" broadcasts and passes download progress for a URL to the adapter. When
	 * progress equals max, for example 100 of 100, the list is rebuilt. The same happens when both
	 * extras are missing, since each defaults to 0, and for the -1/-1 broadcast from
	 * sendListsRebuild.
	 */
	public class commandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {

				String cmd = intent.getStringExtra("dwnl_cmd");

				// Broadcasts without a command are ignored; only "dwnl_cmd_dwnl" is handled below.
				if (cmd == null) return;

				switch (cmd) {

					case "dwnl_cmd_dwnl":

						int progress = intent.getIntExtra("dwnl_progress", 0);
						int max = intent.getIntExtra("dwnl_max", 0);
						String url = intent.getStringExtra("dwnl_url");
						adapterSongs.updateProgress(url, progress, max);
						if (progress == max) updateAdapter();
						break;
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Broadcasts a progress of -1 out of -1 for the URL "none". Because the two values are equal,
	 * every registered receiver on "dwnl_act", including this fragment's own, runs updateAdapter
	 * and rereads the DWN rows.
	 */
	private void sendListsRebuild() {
		Intent dwnl_act = new Intent("dwnl_act");
		dwnl_act.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
		dwnl_act.putExtra("dwnl_progress", -1);
		dwnl_act.putExtra("dwnl_max", -1);
		dwnl_act.putExtra("dwnl_url", "none");
		getActivity().sendBroadcast(dwnl_act);
	}

	/**
	 * Public entry for pushing progress directly, with the same effect as a receiver broadcast. It
	 * does nothing until onCreateView has created the adapter.
	 */
	public void updateDownload(String url, int progress, int max) {

		Log.i("updateDownload", "!");

		if (adapterSongs != null) {
			adapterSongs.updateProgress(url, progress, max);
			if (progress == max) updateAdapter();
		}

	}

	/**
	 * Type and item are set as fields and also stored in the arguments, so they survive
	 * recreation of this fragment.
	 */
	public static FragmentListenAlbomSong newInstance(ListType type, str_listen item) {
		Bundle args = new Bundle();
		args.putSerializable("list_type", type);
		args.putString("list_item", new Gson().toJson(item));
		FragmentListenAlbomSong fr = new FragmentListenAlbomSong();
		fr.setArguments(args);
		fr.mListType = type;
		fr.mItem = item;
		return fr;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// After recreation the type and item are read back from the arguments set by newInstance.
		// If the item is still missing, the last item saved below is read back from preferences.
		Bundle args = getArguments();
		// Each value is restored only when the field is still null, so the instance set up by
		// newInstance keeps its direct assignments.
		if (mListType == null && args != null) mListType = (ListType) args.getSerializable("list_type");
		if (mItem == null && args != null && args.getString("list_item") != null)
			mItem = new Gson().fromJson(args.getString("list_item"), str_listen.class);

		// With no item from fields or arguments, the item saved by an earlier display is used. Any
		// item that was found is saved to preferences so later instances can fall back to it.
		if (mItem == null) {

			Gson gson = new Gson();
			mItem = gson.fromJson(getActivity().getSharedPreferences("preference.dat", Context.MODE_PRIVATE).getString(pref_album_songs_item, ""), str_listen.class);

		} else {

			Gson gson = new Gson();
			SharedPreferences.Editor editor = getActivity().getSharedPreferences("preference.dat", Context.MODE_PRIVATE).edit();
			editor.putString(pref_album_songs_item, gson.toJson(mItem));
			editor.apply();

		}

		// The RecyclerView, adapter, download receiver and media browser are all created here and
		// shared with the lifecycle methods below. onStart relies on mMediaBrowser being set
		// before it runs.
		View view = inflater.inflate(R.layout.fragment_listen_songs, null);

		handler = new Handler();

		RecyclerView listPlayer;

		listPlayer = (RecyclerView) view.findViewById(R.id.LISTEN_RECYCLER);
		listPlayer.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		utils = new Utils(getActivity());

		songs = new ArrayList<>();
		adapterSongs = new AdapterSongs(getActivity(), songs, new AdapterSongs.AdapterInterface() {
			@Override
			public void onOpen(str_song song, final int position) {


				// In saved mode the player receives "chachesongs" before the album's artist xml,
				// and the position indexes the filtered list. For example, the third saved song is
				// position 2 even when it is a later track of the album.
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance((mListType == ListType.ID_SAVED ? "chachesongs" : "") + songs.get(position).getArtist_xml(), position), "f_noads")
						.commitAllowingStateLoss();

				((ActivityMain) getActivity()).slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

			}

			@Override
			public void onMenu(str_song song, int position) {
				openSongMenuDialog(song);
			}

			@Override
			public void onDownload(str_song song, int position) {
				download(song);
			}

			@Override
			public void onCancel(str_song song, int position) {

				// Sends "cmd_sub" with the song to ServiceDownload, which is the same request the
				// menu's remove action sends for a song still waiting to download.
				Intent iDownload = new Intent("quranandroid.elvitec.com.quran.service");
				iDownload.setClass(getActivity(), ServiceDownload.class);
				iDownload.putExtra("cmd", "cmd_sub");
				iDownload.putExtra("p_song", song);
				getActivity().startService(iDownload);

				Toasts.showSongRemove(getActivity());
			}

			@Override
			public void onRemove(str_song song, int position) {
				// Deletes the file first, then the DWN row, then has every list, this one too,
				// rebuild.
				Download download = new Download(getContext());
				// The file name is title plus recitor label plus ".mp3". openSongMenuDialog uses
				// the same name when it checks whether the file exists.
				download.removeFile(song.getTitle() + song.getRecitorLabel() + ".mp3", Download.Type.AUDIO);

				DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(song, DatabaseHandler.song.DWN);

				sendListsRebuild();
			}
		});
		listPlayer.setAdapter(adapterSongs);
		// Fills the list before the receiver is registered, so the first display does not wait for
		// a broadcast.
		updateAdapter();

		IntentFilter intentFilter = new IntentFilter("dwnl_act");
		commandReceiver = new commandReceiver();
		// Stays registered from here until onDestroyView, so progress updates arrive even while
		// the fragment is stopped.
		getActivity().registerReceiver(commandReceiver, intentFilter);

		ComponentName mComponentName = new ComponentName(getActivity(), QuranMusicService.class);

		Log.d(TAG, "Creating media browser…");

		mMediaBrowserListener = new MediaBrowserConnectionListener();

		// Only metadata changes do anything, and only while an activity that is not finishing is
		// attached. Playback state and session loss are ignored.
		mMediaControllerCallback = new MediaControllerCompat.Callback() {
			@Override
			public void onMetadataChanged(final MediaMetadataCompat metadata) {
				if (getActivity() == null || getActivity().isFinishing()) return;
				setMetadata(metadata);
			}

			@Override
			public void onPlaybackStateChanged(final PlaybackStateCompat state) {

				if (getActivity() == null || getActivity().isFinishing()) return;

			}

			@Override
			public void onSessionDestroyed() {
			}
		};

		// Only created here. onStart connects it and MediaBrowserConnectionListener receives the
		// result.
		mMediaBrowser = new MediaBrowserCompat(getActivity(), mComponentName, mMediaBrowserListener, null);

		return view;
	}

	@Override
	public void onDestroyView() {

		try {
			// Balances the registration in onCreateView. A failure to unregister is logged and
			// teardown continues.
			getActivity().unregisterReceiver(commandReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onDestroyView();
	}

	/**
	 * Without write permission the song is parked in saveSong and the permission request is made.
	 * onRequestPermissionsResult calls this method again with that song, and on that second call
	 * the check passes and the "cmd_add" request goes to ServiceDownload.
	 */
	private void download(str_song song) {

		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			saveSong = song;
			requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE);
			return;
		}

		Intent iDownload = new Intent("quranandroid.elvitec.com.quran.service");
		iDownload.setClass(getActivity(), ServiceDownload.class);
		iDownload.putExtra("cmd", "cmd_add");
		iDownload.putExtra("p_song", song);
		getActivity().startService(iDownload);

	}

	/**
	 * The song waiting for the permission result. It is written only by download and read only by
	 * onRequestPermissionsResult.
	 */
	private str_song saveSong;

	/**
	 * Request code passed to requestPermissions. Results are matched by permission name below, not
	 * by this code.
	 */
	private final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE = 0x038;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		Log.i("onRequestPermissions", "FragmentListenAlbomSong");

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the WRITE_EXTERNAL_STORAGE entry decides the outcome, and the loop stops at the
		// first match. If the permission was denied, the rows are redrawn without starting a
		// download.
		for (int i = 0; i < permissions.length; i++) {

			if (permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

					download(saveSong);

				} else {

					if (adapterSongs != null)
						adapterSongs.notifyDataSetChanged();

				}

				break;
			}
		}


	}

	/**
	 * Builds the per-song action dialog. Each action dismisses it, and dismissing clears
	 * isOpenDialog.
	 */
	private void openSongMenuDialog(final str_song song) {

		if (isOpenDialog) return;
		isOpenDialog = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 16973833);
		builder.setTitle(null);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_song_menu, null);

		TextView DIALOG_TITLE = (TextView) view.findViewById(R.id.DIALOG_TITLE);
		TextView DIALOG_ARTIST = (TextView) view.findViewById(R.id.DIALOG_ARTIST);
		TextView DIALOG_CANCEL = (TextView) view.findViewById(R.id.DIALOG_CANCEL);
		TextView DIALOG_SONG_DOWNLOAD = (TextView) view.findViewById(R.id.DIALOG_SONG_DOWNLOAD);
		TextView DIALOG_SONG_ADD_PLAYLIST = (TextView) view.findViewById(R.id.DIALOG_SONG_ADD_PLAYLIST);
		TextView DIALOG_SONG_ADD_QUEUE = (TextView) view.findViewById(R.id.DIALOG_SONG_ADD_QUEUE);
		TextView DIALOG_SONG_REMOVE = (TextView) view.findViewById(R.id.DIALOG_SONG_REMOVE);
		TextView DIALOG_SONG_SHARE = (TextView) view.findViewById(R.id.DIALOG_SONG_SHARE);

		LinearLayout DIALOG_SONG_DOWNLOAD_VIEW = (LinearLayout) view.findViewById(R.id.DIALOG_SONG_DOWNLOAD_VIEW);
		LinearLayout DIALOG_SONG_REMOVE_VIEW = (LinearLayout) view.findViewById(R.id.DIALOG_SONG_REMOVE_VIEW);
		RelativeLayout DIALOG_ADS_FRAME = (RelativeLayout) view.findViewById(R.id.DIALOG_ADS_FRAME);

		// Math.random() * 2 lies in [0, 2), so the cast gives 0 or 1 and exactly one ad type is
		// requested. For example 0.73 * 2 = 1.46, which casts to 1, so a content ad is requested.
		int ranInt = (int) (Math.random() * 2);
		refreshAd(DIALOG_ADS_FRAME, ranInt == 0, ranInt == 1);

		DIALOG_TITLE.setText(song.getTitle());
		DIALOG_ARTIST.setText(song.getArtist_name());

		DIALOG_TITLE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
		DIALOG_ARTIST.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
		DIALOG_CANCEL.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
		DIALOG_SONG_DOWNLOAD.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
		DIALOG_SONG_ADD_PLAYLIST.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
		DIALOG_SONG_ADD_QUEUE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
		DIALOG_SONG_REMOVE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
		DIALOG_SONG_SHARE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());

		SimpleDraweeView DIALOG_ICON = (SimpleDraweeView) view.findViewById(R.id.DIALOG_ICON);

		// The stroke colour comes from the current theme attribute main_listen_stroke, with yellow
		// when the theme does not define it. It is used as the border of the circular icon.
		TypedArray attr = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.main_listen_stroke});
		int COLOR_DROPDOWN = attr.getColor(0, Color.YELLOW);
		attr.recycle();

		float iconOuterW = utils.dipToPixels(2);


		DIALOG_ICON.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
				.setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
				.setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
				.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_icon_main_background))
				.setRoundingParams(new RoundingParams().setRoundAsCircle(true).setBorder(COLOR_DROPDOWN, iconOuterW))
				.build());
		// The icon is the album item's mipmap resource, resolved by name and loaded by Fresco
		// through a "res:/" URI. The launcher icon shows as placeholder and on failure.
		DIALOG_ICON.setImageURI(Uri.parse("res:/" + utils.getResourceId(mItem.getImage(), "mipmap", getActivity().getPackageName())));

		builder.setView(view);

		final AlertDialog dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.show();

		// A DWN row whose mp3 is missing from the default audio folder is deleted here, so the
		// menu offers download again instead of remove.
		boolean isSaved = DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN);

		File file = new File(new Download(getActivity()).getStoragePathDefault(Download.Type.AUDIO), song.getTitle() + song.getRecitorLabel() + ".mp3");

		if (isSaved && !file.exists()) {
			DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(song, DatabaseHandler.song.DWN);
			isSaved = false;
		}

		// The waiting state is queried only when the song is not saved. Either state shows the
		// remove action in place of download.
		boolean isWaiting = !isSaved ? DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN_WAIT) : false;

		if (isSaved || isWaiting) {

			DIALOG_SONG_DOWNLOAD_VIEW.setVisibility(View.GONE);
			DIALOG_SONG_REMOVE_VIEW.setVisibility(View.VISIBLE);

		} else {

			DIALOG_SONG_DOWNLOAD_VIEW.setVisibility(View.VISIBLE);
			DIALOG_SONG_REMOVE_VIEW.setVisibility(View.GONE);
		}

		DIALOG_CANCEL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		DIALOG_SONG_DOWNLOAD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rechecks the DWN row at tap time, so a song that finished downloading while the
				// dialog was open is not queued again.
				if (!DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN)) {
					download(song);
				}
				dialog.dismiss();

			}
		});

		DIALOG_SONG_ADD_PLAYLIST.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the playlists screen in the main frame with the song and adds it to the
				// back stack, so Back returns to this list.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.MAIN_FRAME, FragmentPlaylists.newInstance(song), "f_playlists")
						.addToBackStack("f_playlists")
						.commitAllowingStateLoss();


				dialog.dismiss();

			}
		});

		DIALOG_SONG_ADD_QUEUE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Asks QuranMusicService to append the song to its play queue through
				// "cmd_queue_add".
				Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
				intent.setClass(getActivity(), QuranMusicService.class);
				intent.putExtra("cmd", "cmd_queue_add");
				intent.putExtra("cmd_param_song", song);
				getActivity().startService(intent);

				Toasts.showPlaylistSongAdd(getActivity());

				dialog.dismiss();

			}
		});

		DIALOG_SONG_REMOVE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A song still waiting is cancelled through ServiceDownload. Otherwise its file
				// and DWN row are deleted directly. In both cases sendListsRebuild then makes
				// every list reread its rows.
				if (DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN_WAIT)) {
					Intent iDownload = new Intent("quranandroid.elvitec.com.quran.service");
					iDownload.setClass(getActivity(), ServiceDownload.class);
					iDownload.putExtra("cmd", "cmd_sub");
					iDownload.putExtra("p_song", song);
					getActivity().startService(iDownload);
				} else {

					Download download = new Download(getContext());
					download.removeFile(song.getTitle() + song.getRecitorLabel() + ".mp3", Download.Type.AUDIO);

					DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(song, DatabaseHandler.song.DWN);

					adapterSongs.notifyDataSetChanged();
				}

				Toasts.showSongRemove(getActivity());
				dialog.dismiss();

				// update download adapter
				sendListsRebuild();

			}
		});

		DIALOG_SONG_SHARE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String mimeType = "text/plain";
				// Share text has the form "artist - title", then the song's share link, then the
				// support text, each on its own line.
				String textap = song.getArtist_name() + " - " + song.getTitle() + "\n" + song.getShareLinkSong(getActivity().getApplicationContext()) + "\n" + getString(R.string.support_share_text);

				ShareCompat.IntentBuilder builder1 = ShareCompat.IntentBuilder
						.from(getActivity())
						.setChooserTitle(getString(R.string.action_share))
						.setType(mimeType)
						.setText(textap);

				Intent shareIntent = builder1.getIntent();
				Dialogs.share(song, shareIntent, getActivity());

				dialog.dismiss();

			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isOpenDialog = false;
			}
		});

	}

	/**
	 * Parses the album's plist from "xml/<name>.xml". Row 0 supplies only the recitor label shared
	 * by all songs, and rows 1 to 114 become songs. A plist with 200 rows therefore yields at most
	 * 114 tracks, and one with only a header row yields none.
	 */
	public void updateAdapter() {

		List<str_song> newList = new ArrayList<>();

		PListParser pListParser = new PListParser(getActivity(), "xml/" + mItem.getXml() + ".xml");

		ArrayList<HashMap<String, Object>> lists = (ArrayList<HashMap<String, Object>>) pListParser.root;

		for (int i = 1; i < lists.size() && i < 115; i++) {

			// Each song gets its link, number and title from its own row and the recitor label
			// from row 0. Number is turned into a string with String.valueOf whatever type the
			// parser gave it.
			str_song item = new str_song(mItem.getName(), mItem.getImage(), mItem.getNameAr(), mItem.getXml(), (String) lists.get(i).get("Link"), String.valueOf(lists.get(i).get("Number")), (String) lists.get(0).get("RecitorLabel"), (String) lists.get(i).get("Title"));


			if (mListType == ListType.ID_ALL) {
				newList.add(item);
			} else if (DatabaseHandler.newInstance(getActivity().getApplicationContext()).isSong(item, DatabaseHandler.song.DWN)) {
				newList.add(item);
			}

		}

		// The list is cleared and refilled in place because the adapter and onOpen hold this same
		// list object.
		songs.clear();
		songs.addAll(newList);
		adapterSongs.updateList(songs);
	}

	/**
	 * Once the browser connects, it builds a controller from the session token, registers the
	 * metadata callback and applies the current metadata at once, so the playing row is marked
	 * without waiting for a change.
	 */
	private final class MediaBrowserConnectionListener extends MediaBrowserCompat.ConnectionCallback {

		@Override
		public void onConnected() {

			Log.d(TAG, "onConnected");
			super.onConnected();

			// The MediaControllerCompat constructor declares RemoteException. Any failure here is
			// logged and leaves mediaController unset.
			try {
				mediaController = new MediaControllerCompat(getActivity(), mMediaBrowser.getSessionToken());
				mediaController.registerCallback(mMediaControllerCallback);
				setMetadata(mediaController.getMetadata());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onConnectionSuspended() {
			Log.d(TAG, "onConnectionSuspended");
			super.onConnectionSuspended();
		}

		@Override
		public void onConnectionFailed() {
			Log.d(TAG, "onConnectionFailed");

			super.onConnectionFailed();
		}

	}

	/**
	 * Passes the media id of the playing item to the adapter, which uses it to mark the current
	 * row.
	 */
	private void setMetadata(MediaMetadataCompat metaData) {

		String id = metaData.getDescription().getMediaId();

		adapterSongs.updateCurrent(id);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Connects only when not already connected. Connecting again while already connected is
		// not allowed by MediaBrowserCompat.
		if (!mMediaBrowser.isConnected()) {
			Log.d(TAG, "Connecting…");
			try {
				mMediaBrowser.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onStop() {

		// mediaController is null until the first successful connection, so the unregister step is
		// skipped before that.
		if (mediaController != null) {
			mediaController.unregisterCallback(mMediaControllerCallback);
		}

		Log.d(TAG, "Disconnect…");
		mMediaBrowser.disconnect();

		super.onStop();
	}

	/**
	 * Binds an app-install ad's assets to their views in the ad_app_install layout. Optional
	 * price, store and rating views are hidden when their asset is null and shown otherwise.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		VideoController vc = nativeAppInstallAd.getVideoController();

		// The lifecycle callback only calls the default onVideoEnd, so the end of a video has no
		// effect here.
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		adView.setStoreView(adView.findViewById(R.id.appinstall_store));

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = getResources().getDisplayMetrics().density;
		// Converts the screen width from pixels to dp. For example, 1080 px at density 3.0 gives
		// 360 dp, which utils.dipToPixels then converts to the pixel width given to the AD_CONTENT
		// view.
		float dpWidth = outMetrics.widthPixels / density;

		Log.i("dpWidth", "" + dpWidth);

		int newDpWidth = (int) utils.dipToPixels(dpWidth);

		LinearLayout adView1 = (LinearLayout) adView.findViewById(R.id.AD_CONTENT);
		ViewGroup.LayoutParams params = adView1.getLayoutParams();
		// The layout params object is changed in place. The width applies when the ad view is laid
		// out after refreshAd adds it to the frame.
		params.width = newDpWidth;

		if (nativeAppInstallAd.getPrice() == null) {
			// INVISIBLE rather than GONE keeps the space of a missing asset, so the ad layout does
			// not shift.
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
		}

		if (nativeAppInstallAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
		}

		if (nativeAppInstallAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		// Registering the ad with its view comes last, after every asset view has been set and
		// filled.
		adView.setNativeAd(nativeAppInstallAd);

	}

	/**
	 * Binds a content ad's headline, body, call to action, advertiser and optional logo to the
	 * ad_content layout. It uses the same screen-width calculation as the app-install ad, applied
	 * here to the headline view.
	 */
	private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

		NativeAd.Image logoImage = nativeContentAd.getLogo();

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = getResources().getDisplayMetrics().density;
		float dpWidth = outMetrics.widthPixels / density;

		Log.i("dpWidth", "" + dpWidth);

		int newDpWidth = (int) utils.dipToPixels(dpWidth);

		View adView1 = adView.findViewById(R.id.contentad_headline);
		ViewGroup.LayoutParams params = adView1.getLayoutParams();
		params.width = newDpWidth;


		// A null logo is hidden but keeps its space, and a present logo is shown with its
		// drawable.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * b1 requests app-install ads and b2 requests content ads. openSongMenuDialog always passes
	 * exactly one as true. The loaded ad replaces whatever the frame holds.
	 */
	private void refreshAd(final RelativeLayout frameLayout, boolean b1, boolean b2) {

		// The ad unit id is read from the admob_native_new string resource.
		AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_new));

		if (b1) {

			builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
					// Loading is asynchronous, so a result that arrives after the fragment has
					// left its activity is dropped.
					if (getActivity() == null) return;
					NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
					populateAppInstallAdView(nativeAppInstallAd, adView);
					frameLayout.removeAllViews();
					frameLayout.addView(adView);
				}
			});

		}

		if (b2) {

			builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd nativeContentAd) {
					if (getActivity() == null) return;
					NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
					populateContentAdView(nativeContentAd, adView);
					frameLayout.removeAllViews();
					frameLayout.addView(adView);
				}
			});

		}


		// Both option builders are left at their defaults, so the loader uses default video and
		// native ad settings.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();

		builder.withNativeAdOptions(adOptions);

		// A failed load does nothing and the frame keeps its current contents.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());


	}

}

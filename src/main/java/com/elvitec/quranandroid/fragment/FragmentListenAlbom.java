/*
 * Shows one reciter's album screen: a collapsing header with the reciter icon, a blurred
 * background, favorite and about buttons, and a two-page pager with all tracks and saved tracks.
 * The album item comes from newInstance and is saved as JSON in shared preferences, so a recreated
 * fragment, whose field starts null, reads it back. Track lists are rebuilt from the album's plist
 * asset each time: entry 0 holds album metadata, and entries 1 to 114 are tracks. An offline
 * switch either queues every track not yet downloaded with ServiceDownload or cancels and removes
 * them. Turning it on needs the ad-free preference or a watched rewarded video, and download needs
 * storage permission, with saveSongs holding the pending list across the permission request.
 */
package com.elvitec.quranandroid.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityDownloadManager;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTabListen;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.service.ServiceDownload;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Dialogs;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.ImageUtils;
import com.elvitec.quranandroid.utils.PListParser;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FragmentListenAlbom extends Fragment
{
	/**
	 * Key under which mItem is stored as JSON in the "preference.dat" preferences file.
	 */
	private static final String pref_album_item = "pref_album_item";

	/**
	 * Tracks waiting for the storage permission answer; set by download and consumed or cleared in
	 * onRequestPermissionsResult.
	 */
	private List<str_song> saveSongs;
	/**
	 * Request code for the permission asked before "remove downloads" in the more menu; results
	 * with it go to removeDownloads.
	 */
	private final int DELETE_SONGS = 131;
	/**
	 * Request code for the permission asked by download; results with it resume or cancel the
	 * pending saveSongs.
	 */
	private final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE = 560;

	/**
	 * The switch's tag is a Boolean; true means the next checked change is programmatic and the
	 * listener skips it once.
	 */
	private SwitchCompat swOffline;
	/**
	 * Set directly by newInstance and not put in the argument bundle, so after the system
	 * recreates the fragment it is null until onCreateView restores it from preferences.
	 */
	private str_listen mItem;
	/**
	 * Shown while a rewarded ad loads; set back to null on dismissal so the next loadRewardVideo
	 * shows a fresh one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created in loadRewardVideo; onPause, onResume and onDestroy forward the lifecycle to it only
	 * once it exists.
	 */
	private RewardedVideoAd mAd;
	/**
	 * Set by onRewarded and read then reset when the ad closes, so closing without earning the
	 * reward asks nothing.
	 */
	private boolean isRewarded;
	/**
	 * Kept as a field so removeDownloads can tell the pages to refresh their download state.
	 */
	private AdapterTabListen adapterTabListen;

	/**
	 * The bundle stays empty; the item lives only in the field, which is why onCreateView also
	 * persists it.
	 */
	public static FragmentListenAlbom newInstance(str_listen p_item)
	{
		Bundle bundle = new Bundle();
		FragmentListenAlbom fragment = new FragmentListenAlbom();
		fragment.setArguments(bundle);
		fragment.mItem = p_item;
		return fragment;
	}

	/**
	 * Clearing the menu hides the activity's items while this screen, which draws its own toolbar
	 * icons, is shown.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{

		SharedPreferences.Editor editor;
		Gson gson;
		// A null item means the fragment was recreated without newInstance, so the last album
		// saved by the else branch is read back.
		if (mItem == null)
		{
			gson = new Gson();
			mItem = gson.fromJson(getActivity().getSharedPreferences("preference.dat", Context.MODE_PRIVATE).getString(pref_album_item, ""), str_listen.class);
		}
		else
		{
			// A fresh item is saved so a later recreation of this fragment can restore the same
			// album.
			gson = new Gson();
			editor = getActivity().getSharedPreferences("preference.dat", Context.MODE_PRIVATE).edit();
			editor.putString(pref_album_item, gson.toJson(mItem));
			editor.apply();
		}

		((ActivityMain) getActivity()).getSupportActionBar().hide();
		((ActivityMain) getActivity()).getDatabaseHandler().insertReciterRecent(mItem);
		// The view is inflated without a parent; the fragment manager attaches it.
		final View view = inflater.inflate(R.layout.fragment_listen_albom, null);
		// Needed so onCreateOptionsMenu is called and can clear the activity's menu.
		setHasOptionsMenu(true);

		ImageView ivHome = (ImageView) view.findViewById(R.id.TOOLBAR_HOME);
		ImageView ivMore = (ImageView) view.findViewById(R.id.TOOLBAR_MORE);

		LinearLayout llTabLayout = (LinearLayout) view.findViewById(R.id.TAB_LAYOUT);
		final TextView tvTabFirst = (TextView) view.findViewById(R.id.TAB_FIRST);
		final TextView tvTabSecond = (TextView) view.findViewById(R.id.TAB_SECOND);
		llTabLayout.setVisibility(View.VISIBLE);

		TextView tvOfflineText = (TextView) view.findViewById(R.id.LISTEN_OFFLINE_TEXT);
		swOffline = (SwitchCompat) view.findViewById(R.id.LISTEN_OFFLINE_SWITCH);

		tvOfflineText.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
		tvTabFirst.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
		tvTabSecond.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
		tvTabFirst.setText(getString(R.string.album_all));
		tvTabSecond.setText(getString(R.string.album_saved));

		final TextView tvShufflePlay = (TextView) view.findViewById(R.id.LISTEN_SHUFFLE_PLAY);
		final ImageView ivBackground = (ImageView) view.findViewById(R.id.LISTEN_BACKGROUND);
		final ImageView ivFav = (ImageView) view.findViewById(R.id.LISTEN_FAV);
		final ImageView ivAbout = (ImageView) view.findViewById(R.id.LISTEN_ABOUT);

		final ViewPager vPager = (ViewPager) view.findViewById(R.id.LISTEN_PAGER);

		tvShufflePlay.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

		// Restyles the two tab labels when the page changes; under right-to-left layout the two
		// active shape drawables are swapped between the tabs, and the inactive tab gets a
		// transparent background and colored text.
		vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				switch (position)
				{
					case 0:
						tvTabFirst.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_second_active : R.drawable.shape_tab_first_active);
						tvTabSecond.setBackgroundResource(android.R.color.transparent);
						tvTabFirst.setTextColor(Color.WHITE);
						tvTabSecond.setTextColor(Color.parseColor("#FA513B"));
						break;
					case 1:
						tvTabFirst.setBackgroundResource(android.R.color.transparent);
						tvTabSecond.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_first_active : R.drawable.shape_tab_second_active);
						tvTabFirst.setTextColor(Color.parseColor("#FA513B"));
						tvTabSecond.setTextColor(Color.WHITE);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});

		AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
		CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing);
		final LinearLayout llInfoView = (LinearLayout) view.findViewById(R.id.LISTEN_INFO_VIEW);

		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
		{
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
			{
				// With max 100 the formula reduces to alpha = 1 - offsetDip / 90: at 45 dip
				// collapsed alpha is 0.5, at 90 it is 0, and beyond that it goes negative and is
				// clamped to 0 below.
				final int max = 100;

				// Converts the pixel offset to dip so the fade distance is the same on every
				// screen density.
				Utils utils = new Utils(getContext());
				int offsetDip = utils.pixToDip(Math.abs(verticalOffset));

				// fully transparent once collapsed by 90 dip
				float alpha = (float) (1.0 - (max / (double) (max - 10)) * offsetDip / max);
				Log.i("verticalOffset", "" + verticalOffset + " in dip: " + offsetDip + " alpha: " + alpha);

				llInfoView.setAlpha(alpha <= 0 ? 0 : alpha);

				// Once the info view is invisible its buttons are disabled so taps on the hidden
				// icons do nothing.
				if (alpha <= 0)
				{
					ivFav.setEnabled(false);
					ivAbout.setEnabled(false);
				}
				else
				{
					ivFav.setEnabled(true);
					ivAbout.setEnabled(true);
				}
			}
		});

		// Pages are hosted by the child fragment manager, so their permission results come back
		// through the default branch of onRequestPermissionsResult.
		adapterTabListen = new AdapterTabListen(getChildFragmentManager(), getContext(), mItem);
		vPager.setAdapter(adapterTabListen);

		// Setting the adapter does not call onPageSelected for the starting page, so the same tab
		// styling is applied here by hand.
		switch (vPager.getCurrentItem())
		{
			case 0:
				tvTabFirst.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_second_active : R.drawable.shape_tab_first_active);
				tvTabSecond.setBackgroundResource(android.R.color.transparent);
				tvTabFirst.setTextColor(Color.WHITE);
				tvTabSecond.setTextColor(Color.parseColor("#FA513B"));
				break;
			case 1:
				tvTabFirst.setBackgroundResource(android.R.color.transparent);
				tvTabSecond.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_first_active : R.drawable.shape_tab_second_active);
				tvTabFirst.setTextColor(Color.parseColor("#FA513B"));
				tvTabSecond.setTextColor(Color.WHITE);
				break;
		}

		// Image Icon
		SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.LISTEN_ICON);
		// Reads the icon border color from the current theme, yellow if the attribute is missing;
		// the TypedArray must be recycled after use.
		TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.main_listen_stroke});
		int strokeColor = a.getColor(0, Color.YELLOW);
		a.recycle();

		final Utils utils = new Utils(getContext());

		// The icon is drawn as a circle with a 2 dip border in the theme color, using the launcher
		// icon while loading and on failure.
		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources())
				.setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
				.setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
				.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_icon_main_background))
				.setRoundingParams(new RoundingParams().setRoundAsCircle(true).setBorder(strokeColor, utils.dipToPixels(2)));
		ivIcon.setHierarchy(builder.build());
		// The image name is turned into a mipmap resource id of this package and loaded through a
		// res:/ URI.
		ivIcon.setImageURI(Uri.parse("res:/" + utils.getResourceId(mItem.getImage(), "mipmap", getActivity().getPackageName())));

		// Blurs the album image with radius 20 in the background; the callback may arrive after
		// the user has left, so it checks the activity before touching the view.
		ImageUtils.getBlurredImage(getContext(), mItem.getImage(), ImageUtils.getImageName("background"), 20, new ImageUtils.BlurEffectListener()
		{
			@Override
			public void onDone(final Bitmap _bitmap)
			{
				if (getActivity() == null || getActivity().isFinishing()) return;
				ivBackground.setImageBitmap(_bitmap);
			}
		});

		// Initial heart icon comes from the favorites table.
		if (((ActivityMain) getActivity()).getDatabaseHandler().isFavAlbum(mItem))
			ivFav.setImageResource(R.mipmap.ic_reciters_favorite_on);
		else
			ivFav.setImageResource(R.mipmap.ic_reciters_favorite_off);

		// Each tap reads the table again and flips the state, so the icon follows the stored value
		// rather than a local flag.
		ivFav.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (((ActivityMain) getActivity()).getDatabaseHandler().isFavAlbum(mItem))
				{
					((ActivityMain) getActivity()).getDatabaseHandler().removeFavAlbum(mItem);
					ivFav.setImageResource(R.mipmap.ic_reciters_favorite_off);
				}
				else
				{
					((ActivityMain) getActivity()).getDatabaseHandler().insertFavAlbum(mItem);
					ivFav.setImageResource(R.mipmap.ic_reciters_favorite_on);
				}
			}
		});

		// Shuffle play builds the track list from the visible tab: page 0 takes every track, page
		// 1 only tracks recorded as downloaded (DWN), then opens the player at a random index.
		tvShufflePlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				List<str_song> songs = new ArrayList<>();
				PListParser parse = new PListParser(getActivity(), "xml/" + mItem.getXml() + ".xml");

				// Entry 0 is album metadata, which is why the loop starts at 1 and every track
				// takes RecitorLabel from entry 0.
				ArrayList<HashMap<String, Object>> arrPlist = (ArrayList<HashMap<String, Object>>) parse.root;
				// Reads at most 114 tracks, entries 1 to 114, even if the plist holds more.
				for (int i = 1; i < arrPlist.size() && i < 115; i++)
				{
					str_song track = new str_song(mItem.getName(),
							mItem.getImage(),
							mItem.getNameAr(),
							mItem.getXml(),
							(String) arrPlist.get(i).get("Link"),
							String.valueOf(arrPlist.get(i).get("Number")),
							(String) arrPlist.get(0).get("RecitorLabel"),
							(String) arrPlist.get(i).get("Title"));

					if (vPager.getCurrentItem() == 0)
					{
						songs.add(track);
					}
					else
					{
						boolean isDwn = DatabaseHandler.newInstance(getActivity().getApplicationContext()).isSong(track, DatabaseHandler.song.DWN);
						if (isDwn)
							songs.add(track);
					}
				}

				// No matching tracks, for example an empty saved tab, means nothing is played and
				// the shuffle flag is not set.
				if (songs.size() == 0) return;

				Preferences preferences = new Preferences(getContext());
				preferences.setPlayShuffle(true);

				// Index in [0, size): with 10 tracks Math.random() * 10 truncates to 0 through 9.
				int random = (int) (Math.random() * songs.size());

				FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
				// On the saved tab the list key gets the "chachesongs" prefix before the album xml
				// name; state loss is allowed so the commit does not throw after
				// onSaveInstanceState.
				mFragmentTransaction
						.replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance((vPager.getCurrentItem() == 1 ? "chachesongs" : "") + songs.get(random).getArtist_xml(), random), "f_noads")
						.commitAllowingStateLoss();

				((ActivityMain) getActivity()).slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}
		});

		// Picks the biography by device language: English by default, replaced by the French or
		// Arabic entry; a null result, including a missing entry for the chosen language, hides
		// the about button.
		PListParser parse = new PListParser(getActivity(), "xml/" + mItem.getXml() + ".xml");
		ArrayList<HashMap<String, Object>> arrPlist = (ArrayList<HashMap<String, Object>>) parse.root;
		String biblio = (String) arrPlist.get(0).get("BiblioEn");
		if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage()))
			biblio = (String) arrPlist.get(0).get("BiblioFr");
		if (Locale.getDefault().getLanguage().equals("ar"))
			biblio = (String) arrPlist.get(0).get("BiblioAr");

		// Social links use keys with a leading asterisk and are null when absent; they are copied
		// into mItem for the about screen and the more menu.
		String linkTwitter = (String) arrPlist.get(0).get("*Twitter");
		String linkFacebook = (String) arrPlist.get(0).get("*Facebook");
		String linkInstagram = (String) arrPlist.get(0).get("*Instagram");
		String linkSnapchat = (String) arrPlist.get(0).get("*Snapchat");

		mItem.setFacebook(linkFacebook);
		mItem.setInstagram(linkInstagram);
		mItem.setSnapchat(linkSnapchat);
		mItem.setTwitter(linkTwitter);

		if (biblio == null)
			ivAbout.setVisibility(View.INVISIBLE);
		else
			ivAbout.setVisibility(View.VISIBLE);

		// The about screen replaces the main frame and goes on the back stack, so back returns
		// here.
		ivAbout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction
						.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
						.replace(R.id.MAIN_FRAME, FragmentListenAbout.newInstance(mItem), "f_noads")
						.addToBackStack("f_noads")
						.commit();
			}
		});

		tvTabFirst.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				vPager.setCurrentItem(0, true);
			}
		});

		tvTabSecond.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				vPager.setCurrentItem(1, true);
			}
		});

		ivHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ActivityMain) getActivity()).fragmentPopbackStack();
			}
		});

		// The more menu uses the album image, made circular, as its header icon; the mipmap must
		// be a bitmap for the cast to hold.
		ivMore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{


				RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), ((BitmapDrawable) ContextCompat.getDrawable(getContext(),
						utils.getResourceId(mItem.getImage(), "mipmap", getActivity().getPackageName()))).getBitmap());
				drawable.setCircular(true);

				BottomSheet.Builder builder = new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
						.title(mItem.getName())
						.icon(drawable)
						.listener(new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// which is the id passed to builder.sheet below: 0 removes
								// downloads, 1 to 4 open social links, 5 shares.
								switch (which)
								{
									case 0:
										// Deleting files needs storage permission; without it the
										// request is made and removeDownloads runs from
										// onRequestPermissionsResult with DELETE_SONGS.
										if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
										{
											requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, DELETE_SONGS);
										}
										else
										{
											removeDownloads();
										}
										break;
									case 1:
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mItem.getFacebook())));
										break;
									case 2:
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mItem.getSnapchat())));
										break;
									case 3:
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mItem.getTwitter())));
										break;
									case 4:
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mItem.getInstagram())));
										break;
									case 5:
										// Share text is the localized album name, a newline, then
										// the reciter's share link.
										final String shareLink = mItem.getNameLocale() + "\n" + mItem.getShareLinkArtist(getActivity().getApplicationContext());
										ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder
												.from(FragmentListenAlbom.this.getActivity())
												.setChooserTitle(getString(R.string.action_share))
												.setType("text/plain")
												.setText(shareLink);
										Intent intent = intentBuilder.getIntent();
										Dialogs.share(mItem, intent, getActivity());
										break;

									default:
										break;
								}
							}
						});

				// Link items are added only when the link is non-null, so cases 1 to 4 never parse
				// a null URI.
				builder.sheet(0, R.mipmap.ic_download_remove, R.string.album_remove_downloads);
				if (mItem.getFacebook() != null)
					builder.sheet(1, R.mipmap.ic_follow_reciter, R.string.album_facebook);
				if (mItem.getSnapchat() != null)
					builder.sheet(2, R.mipmap.ic_follow_reciter, R.string.album_snapchat);
				if (mItem.getTwitter() != null)
					builder.sheet(3, R.mipmap.ic_follow_reciter, R.string.album_twitter);
				if (mItem.getInstagram() != null)
					builder.sheet(4, R.mipmap.ic_follow_reciter, R.string.album_instagram);
				builder.sheet(5, R.mipmap.ic_share_light, R.string.action_share);

				builder.build().show();
			}
		});

		// Switch starts checked only if every track not yet downloaded is already waiting in the
		// queue (DWN_WAIT); the loop stops at the first one that is not, and an empty list leaves
		// it checked.
		boolean isDownloadAll = true;
		List<str_song> songs = getOnlineSongs();
		for (int i = 0; isDownloadAll && i < songs.size(); i++)
		{
			isDownloadAll = DatabaseHandler.newInstance(getActivity()).isSong(songs.get(i), DatabaseHandler.song.DWN_WAIT);
		}

		swOffline.setChecked(isDownloadAll);
		// Tag false so the first user change reaches the handler.
		swOffline.setTag(false);
		swOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				final boolean checkState = b;

				// a true tag marks a programmatic change that must be ignored once
				if ((boolean) compoundButton.getTag())
				{
					// Consumes the one-shot skip so the next change is handled normally.
					swOffline.setTag(false);
				}
				else
				{
					if (checkState)
					{
						// Without the ad-free preference the switch goes back off and the user can
						// watch a rewarded video, open the remove-ads screen, or cancel.
						if (!new Preferences(getContext()).isRemoveAds())
						{
							swOffline.setChecked(false);
							new AlertDialog.Builder(getActivity())
									.setTitle(getString(R.string.dialog_dwn_offline_title))
									.setMessage(getString(R.string.dialog_dwn_offline_text))
									.setPositiveButton(R.string.dialog_dwn_offline_ads, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialogInterface, int i)
										{
											dialogInterface.dismiss();
											loadRewardVideo();
										}
									})
									.setNegativeButton(R.string.dialog_dwn_offline_premium, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialogInterface, int i)
										{
											dialogInterface.dismiss();

											// Loads the close icon from the theme to use as the
											// home indicator while the remove-ads screen is shown.
											TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.home_close});
											final Drawable homeClose = a.getDrawable(0);
											a.recycle();

											((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(homeClose);
											FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
											FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
											mFragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
													.replace(R.id.MAIN_FRAME, FragmentRemoveAds.newInstance())
													.addToBackStack(null)
													.commit();
										}
									})
									.setNeutralButton(R.string.dialog_dwn_offline_cancel, null)
									.create().show();
						}
						else
						{
							// With the ad-free preference the user confirms first; OK queues all
							// tracks not yet downloaded.
							new AlertDialog.Builder(getActivity())
									.setMessage(getString(R.string.album_offline_dialog_text, mItem.getName()))
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();

											List<str_song> songs = getOnlineSongs();
											if (songs.size() == 0) return;

											download(songs);
										}
									})
									.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
											// Tag set before unchecking so this programmatic
											// change does not run the remove branch.
											swOffline.setTag(true);
											swOffline.setChecked(false);
										}
									})
									.create().show();
						}
					}
					else
					{
						// Turning the switch off cancels queued tracks and deletes any other track
						// not recorded as downloaded, through remove.
						List<str_song> songs = getOnlineSongs();
						if (songs.size() == 0) return;
						remove(songs);
					}
				}
			}
		});

		// Help dialog is shown once per install, 800 ms after the view is built, and only if the
		// activity is still alive.
		final Preferences preferences = new Preferences(getActivity());
		if (!preferences.isHelpAlbum())
		{
			((ActivityMain) getActivity()).getHandler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (getActivity() == null || getActivity().isFinishing()) return;

					Dialogs.showHelpAlbum(getActivity());
					preferences.setHelpAlbum(true);
				}
			}, 800L);
		}

		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		switch (requestCode)
		{
			case PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE:
				// WRITE_EXTERNAL_STORAGE counts as granted when its result is 0, the value of
				// PERMISSION_GRANTED; READ is not checked.
				boolean writeExternalStorage = false;
				for (int i = 0; i < permissions.length; i++)
				{
					if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == 0)
					{
						writeExternalStorage = true;
					}
				}

				if (writeExternalStorage)
				{
					// Permission now held, so download skips the request and queues the saved
					// tracks.
					download(saveSongs);
				}
				else
				{
					// On denial the pending list is dropped and the switch is turned off with the
					// tag set so the listener ignores the change.
					saveSongs.clear();
					saveSongs = null;

					swOffline.setTag(true);
					swOffline.setChecked(false);
				}
				break;
			case DELETE_SONGS:
				// Only the first result is checked, which is WRITE_EXTERNAL_STORAGE since it was
				// requested first; an empty result array, as when the dialog is interrupted, does
				// nothing.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
					return;
				removeDownloads();
				break;
			default:
				Log.i("onRequestPermissions", "ListenAlbom");
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

				// Codes not owned here are passed on to every child fragment, such as the pager
				// pages.
				List<Fragment> fragmentList = getChildFragmentManager().getFragments();
				if (fragmentList != null)
				{
					for (Fragment fragment : fragmentList)
					{
						fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
					}
				}
				break;
		}
	}

	@Override
	public void onDestroyView()
	{
		Log.i("FragmentListenAlbum", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		// Rewarded ads must follow the host lifecycle, so pause, resume and destroy are forwarded
		// when an ad exists.
		if (mAd != null)
			mAd.pause(getActivity());
		super.onPause();
	}

	@Override
	public void onResume()
	{
		if (mAd != null)
			mAd.resume(getActivity());
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		if (mAd != null)
			mAd.destroy(getActivity());
		super.onDestroy();
	}

	/**
	 * Returns the album's tracks that are not recorded as downloaded (DWN), including those still
	 * waiting in the queue; with 114 tracks of which 100 are downloaded it returns 14.
	 */
	private List<str_song> getOnlineSongs()
	{
		List<str_song> songs = new ArrayList<>();
		PListParser parse = new PListParser(getActivity(), "xml/" + mItem.getXml() + ".xml");

		ArrayList<HashMap<String, Object>> arrPlist = (ArrayList<HashMap<String, Object>>) parse.root;
		for (int i = 1; i < arrPlist.size() && i < 115; i++)
		{
			str_song track = new str_song(mItem.getName(),
					mItem.getImage(),
					mItem.getNameAr(),
					mItem.getXml(),
					(String) arrPlist.get(i).get("Link"),
					String.valueOf(arrPlist.get(i).get("Number")),
					(String) arrPlist.get(0).get("RecitorLabel"),
					(String) arrPlist.get(i).get("Title"));

			if (!DatabaseHandler.newInstance(getActivity().getApplicationContext()).isSong(track, DatabaseHandler.song.DWN))
			{
				songs.add(track);
			}
		}

		return songs;
	}

	/**
	 * For each track, a queued one (DWN_WAIT) is unsubscribed from ServiceDownload with cmd_sub;
	 * otherwise its file, named title plus reciter label plus .mp3, is deleted and its DWN record
	 * removed.
	 */
	private void remove(List<str_song> songsToDownload)
	{
		for (int i = 0; i < songsToDownload.size(); i++)
		{
			final str_song song = songsToDownload.get(i);
			final boolean isSubscribe = DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN_WAIT);

			if (isSubscribe)
			{
				Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
				intent.setClass(getActivity(), ServiceDownload.class);
				intent.putExtra("cmd", "cmd_sub");
				intent.putExtra("p_song", song);
				getActivity().startService(intent);
			}
			else
			{
				new Download(getContext()).removeFile(song.getTitle() + song.getRecitorLabel() + ".mp3", Download.Type.AUDIO);
				DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(song, DatabaseHandler.song.DWN);
			}
		}

		// Broadcasts a download update with progress and max of -1 and url "none", the same values
		// removeDownloads passes to the adapter.
		Intent notifyIntent = new Intent("dwnl_act");
		notifyIntent.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
		notifyIntent.putExtra("dwnl_progress", -1);
		notifyIntent.putExtra("dwnl_max", -1);
		notifyIntent.putExtra("dwnl_url", "none");
		getActivity().sendBroadcast(notifyIntent);
	}

	private void loadRewardVideo()
	{
		// The wait dialog is created only when none is showing, so repeated calls do not stack
		// dialogs.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.dialog_wait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		// Each call fetches the ad instance and replaces its listener, so callbacks always refer
		// to this fragment's state.
		mAd = MobileAds.getRewardedVideoAdInstance(getActivity());
		mAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
		{
			@Override
			public void onRewardedVideoAdLoaded()
			{
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog = null;
				}

				// The video is shown as soon as it loads, after the wait dialog is dismissed.
				mAd.show();
			}

			@Override
			public void onRewardedVideoAdOpened()
			{
				Log.i("ADS", "onRewardedVideoAdOpened");
			}

			@Override
			public void onRewardedVideoStarted()
			{
				Log.i("ADS", "onRewardedVideoStarted");
			}

			@Override
			public void onRewardedVideoAdClosed()
			{
				Log.i("ADS", "onRewardedVideoAdClosed");

				// Only a closed ad that granted a reward leads to the download confirmation.
				if (isRewarded)
				{
					new AlertDialog.Builder(getActivity())
							.setMessage(getString(R.string.album_offline_dialog_text, mItem.getName()))
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();

									List<str_song> songs = getOnlineSongs();
									if (songs.size() == 0) return;
									download(songs);
									// Setting the tag before checking means this programmatic
									// change skips the listener, so the confirm dialog is not
									// shown again.
									swOffline.setTag(true);
									swOffline.setChecked(true);
								}
							})
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									// The tag is true only when the switch is on, because only
									// then does setChecked(false) fire a change that must be
									// skipped; if it is already off no event fires and the tag
									// stays false.
									swOffline.setTag(swOffline.isChecked());
									swOffline.setChecked(false);
								}
							})
							.create().show();

					isRewarded = false;
				}
			}

			@Override
			public void onRewarded(RewardItem reward)
			{
				Log.i("ADS", "onRewarded");
				isRewarded = true;
			}

			@Override
			public void onRewardedVideoAdLeftApplication()
			{
				Log.i("ADS", "onRewardedVideoAdLeftApplication");
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int i)
			{
				// Load failure dismisses the wait dialog and shows the ad error code in a toast.
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog = null;
				}

				Toast.makeText(getActivity(), getString(R.string.premium_reward_error, String.valueOf(i)), Toast.LENGTH_SHORT).show();
			}
		});

		// Ad unit id comes from string resources; loading ends in onRewardedVideoAdLoaded or
		// onRewardedVideoAdFailedToLoad.
		mAd.loadAd(getString(R.string.admob_reward), new AdRequest.Builder()
				.build());
	}

	/**
	 * Deletes the file and DWN record of every downloaded track of the album, reading the plist
	 * directly; tracks still waiting in the queue are left alone.
	 */
	private void removeDownloads()
	{
		PListParser parse = new PListParser(getActivity(), "xml/" + mItem.getXml() + ".xml");

		ArrayList<HashMap<String, Object>> arrPlist = (ArrayList<HashMap<String, Object>>) parse.root;
		for (int i = 1; i < arrPlist.size() && i < 115; i++)
		{
			str_song track = new str_song(mItem.getName(),
					mItem.getImage(),
					mItem.getNameAr(),
					mItem.getXml(),
					(String) arrPlist.get(i).get("Link"),
					String.valueOf(arrPlist.get(i).get("Number")),
					(String) arrPlist.get(0).get("RecitorLabel"),
					(String) arrPlist.get(i).get("Title"));

			boolean isDownload = DatabaseHandler.newInstance(getActivity().getApplicationContext()).isSong(track, DatabaseHandler.song.DWN);

			if (isDownload)
			{
				// Path is the default audio storage folder plus title, reciter label and .mp3, the
				// same name remove uses.
				File file = new File(new Download(getActivity()).getStoragePathDefault(Download.Type.AUDIO), track.getTitle() + track.getRecitorLabel() + ".mp3");
				file.delete();
				DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(track, DatabaseHandler.song.DWN);
			}
		}

		// Tells the pages to refresh their download display with the same none, -1, -1 values sent
		// in the broadcast below.
		adapterTabListen.updateDownload("none", -1, -1);

		Intent notifyIntent = new Intent("dwnl_act");
		notifyIntent.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
		notifyIntent.putExtra("dwnl_progress", -1);
		notifyIntent.putExtra("dwnl_max", -1);
		notifyIntent.putExtra("dwnl_url", "none");
		getActivity().sendBroadcast(notifyIntent);
	}

	private void download(List<str_song> songsToDownload)
	{
		// Without write permission the list is saved and the request made;
		// onRequestPermissionsResult calls this again once the permission is granted.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			saveSongs = songsToDownload;
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE);
			return;
		}

		// Each track is sent to ServiceDownload as a separate cmd_add intent.
		for (int i = 0; i < songsToDownload.size(); i++)
		{
			final str_song song = songsToDownload.get(i);

			Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
			intent.setClass(getActivity(), ServiceDownload.class);
			intent.putExtra("cmd", "cmd_add");
			intent.putExtra("p_song", song);
			getActivity().startService(intent);
		}

		// Opens the download manager, clearing any copy of it above in the task, with p_player set
		// to true.
		Intent intent = new Intent(getActivity(), ActivityDownloadManager.class);
		intent.setAction("quranandroid.elvitec.com.quran.service0");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("p_player", true);

		startActivity(intent);
	}
}

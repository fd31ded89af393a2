/*
 * Builds a browsable media list of the most popular reciters. On a background thread it takes
 * reciter names from the server, matches each name against the RecitorLabel in bundled plist
 * files, and returns the results to the callback on the main thread. Creating the object starts
 * the work.
 */
package com.elvitec.quranandroid.asynctasks;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.utils.ApiServer;
import com.elvitec.quranandroid.utils.PListParser;
import com.elvitec.quranandroid.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsyncMostPopular {

	private Context context;
	private AsyncInterface asyncInterface;

	public interface AsyncInterface {
		void onPostExecute(List<MediaBrowserCompat.MediaItem> result);
	}

	public AsyncMostPopular(Context context, AsyncInterface asyncInterface) {
		this.context = context;
		this.asyncInterface = asyncInterface;

		run();
	}

	private void run() {
		new AsyncTask<Void, Void, List<MediaBrowserCompat.MediaItem>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			protected List<MediaBrowserCompat.MediaItem> doInBackground(Void... voids) {
				List<MediaBrowserCompat.MediaItem> list = new ArrayList<>();

				try {
					List<String> reciters = ApiServer.getMostPopular();
					// These three arrays are read by the same index, so entry a in each must
					// describe the same reciter.
					String[] xml_files = context.getResources().getStringArray(R.array.listen_xml);
					String[] titles = context.getResources().getStringArray(R.array.listen_list_en);
					String[] icons = context.getResources().getStringArray(R.array.listen_icons);
					Utils utils = new Utils(context);

					// The output follows the server's order. Each plist is parsed again for every
					// reciter, so the cost is reciters × files parses.
					for (int i = 0; i < reciters.size(); i++) {
						for (int a = 0; a < xml_files.length; a++) {
							PListParser pListParser = new PListParser(context, "xml/" + xml_files[a] + ".xml");

							// Takes the label from the first dictionary of the plist's root array.
							String name = (String) ((HashMap) ((ArrayList) pListParser.root).get(0)).get("RecitorLabel");
							if (name.equals(reciters.get(i))) {
								MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
										.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "reciter_" + xml_files[a])
										.putString(MediaMetadataCompat.METADATA_KEY_TITLE, titles[a])
										.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, ((BitmapDrawable) ContextCompat.getDrawable(context, utils.getResourceId(icons[a], "mipmap", context.getPackageName()))).getBitmap())
										.build();
								list.add(new MediaBrowserCompat.MediaItem(metadataCompat.getDescription(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
								// Stops at the first file whose label matches, so a reciter
								// appears at most once. Names with no matching file are skipped.
								break;
							}
						}
					}

					Log.i("AsyncMostPopular", "Done");

				} catch (Exception e) {
					e.printStackTrace();
				}

				return list;
			}

			@Override
			protected void onPostExecute(List<MediaBrowserCompat.MediaItem> list) {
				super.onPostExecute(list);

				asyncInterface.onPostExecute(list);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

/*
 * Fetches the app promo list from ApiServer on a background thread and passes it to the callback
 * on the main thread. The work starts in the constructor, so creating the object is enough. The
 * callback receives whatever getPromo returns.
 */
package com.elvitec.quranandroid.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.elvitec.quranandroid.struct.str_app_promo;
import com.elvitec.quranandroid.utils.ApiServer;

import java.util.List;

public class AsyncGetPromo {

	private Context context;
	private AsyncInterface asyncInterface;

	public interface AsyncInterface {
		void onExecute(List<str_app_promo> promos);
	}

	public AsyncGetPromo(Context context, AsyncInterface asyncInterface) {
		this.context = context;
		this.asyncInterface = asyncInterface;

		run();
	}

	private void run() {
		new AsyncTask<Void, Void, List<str_app_promo>>() {

			@Override
			protected List<str_app_promo> doInBackground(Void... voids) {
				return ApiServer.getPromo(context);
			}

			@Override
			protected void onPostExecute(List<str_app_promo> promos) {
				super.onPostExecute(promos);

				asyncInterface.onExecute(promos);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

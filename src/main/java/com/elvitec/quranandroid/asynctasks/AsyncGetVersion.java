/*
 * Fetches the app version record from ApiServer off the main thread and passes the result to the
 * callback on the main thread. The request starts as soon as the object is constructed.
 */
package com.elvitec.quranandroid.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.elvitec.quranandroid.struct.str_app;
import com.elvitec.quranandroid.utils.ApiServer;

public class AsyncGetVersion {

	private Context context;
	private AsyncInterface asyncInterface;

	public interface AsyncInterface {
		void onExecute(str_app result);
	}

	public AsyncGetVersion(Context context, AsyncInterface asyncInterface) {
		this.context = context;
		this.asyncInterface = asyncInterface;

		run();
	}

	private void run() {
		new AsyncTask<Void, Void, str_app>() {

			@Override
			protected str_app doInBackground(Void... voids) {
				return ApiServer.getVersion(context);
			}

			@Override
			protected void onPostExecute(str_app result) {
				super.onPostExecute(result);

				asyncInterface.onExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

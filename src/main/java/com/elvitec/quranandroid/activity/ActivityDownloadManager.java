/*
 * Lists the downloads still waiting, as returned by DatabaseHandler.selectDownloadWait, and keeps
 * that list current. Cancelling a row sends a cmd_sub command to ServiceDownload and re-reads the
 * list half a second later. Broadcasts with action dwnl_act reach CommandReceiver, which moves one
 * row's progress or, on completion, re-reads the list. Whenever a re-read comes back empty the
 * activity finishes itself.
 */
package com.elvitec.quranandroid.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.adapter.AdapterQueue;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.service.ServiceDownload;
import com.elvitec.quranandroid.struct.str_download_queue;
import com.elvitec.quranandroid.utils.Utils;

import java.util.List;

public class ActivityDownloadManager extends AppCompatActivity {

  private BroadcastReceiver commandReceiver;
  private AdapterQueue      adapterQueue;
  /**
   * Built on the main thread with the activity, so the delayed refresh posted from onCancel runs
   * there and may touch the adapter.
   */
  private Handler           handler = new Handler();

  @Override
  protected void onCreate (Bundle savedInstanceState) {

    Utils.applyLanguageAndTheme(this);

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_download_manager);

    Utils utility = new Utils(getApplicationContext());

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    utility.getActionBarTitleView(toolbar)
        .setAlpha(0.78431374f);

    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.TAB_LAYOUT);
    linearLayout.setVisibility(View.GONE);

    RecyclerView recyclerDownload = (RecyclerView) findViewById(R.id.RECYCLER_DOWNLOAD);
    recyclerDownload.setLayoutManager(new LinearLayoutManager(ActivityDownloadManager.this,
        LinearLayoutManager.VERTICAL,
        false));
    DatabaseHandler  databaseHandler = DatabaseHandler.newInstance(getApplicationContext());
    // The database is opened only when it is not already open for writing; it has to be open
    // before selectDownloadWait fills the adapter.
    if (!databaseHandler.isOpenWrite()) {
      databaseHandler.open();
    }
    adapterQueue = new AdapterQueue(ActivityDownloadManager.this,
        databaseHandler.selectDownloadWait(),
        new AdapterQueue.AdapterInterface() {
          @Override
          public void onDownload(str_download_queue item, int position) {
          }

          @Override
          public void onOpen(str_download_queue item, int position) {
          }

          @Override
          public void onCancel(str_download_queue item, int position) {
            // The service is addressed explicitly, and the item type picks the one extra that
            // names the entry: 0 sends the song as p_song, 1 the read value as p_book, 2 the
            // translate value as p_translate; any other type sends cmd_sub with no entry extra.
            Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
            intent.setClass(getApplicationContext(), ServiceDownload.class);
            intent.putExtra("cmd", "cmd_sub");
            switch (item.getType()) {
              case 0:
                intent.putExtra("p_song", item.getSong());
              break;
              case 1:
                intent.putExtra("p_book", item.getRead());
              break;
              case 2:
                intent.putExtra("p_translate", item.getTranslate());
              break;
            }
            startService(intent);
            // The list is re-read 500 ms after the request rather than at once, and nothing
            // happens if the activity is already finishing; an empty result closes the screen.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                if (isFinishing()) { return; }
                List<str_download_queue> data = DatabaseHandler.newInstance(getApplicationContext())
                                                               .selectDownloadWait();
                if (data.size() == 0) {
                  finish();
                  return;
                }
                adapterQueue.updateList(data);
              }
            }, 500);
          }

          @Override
          public void onRemove(str_download_queue item, int position) {
          }
        });
    recyclerDownload.setAdapter(adapterQueue);

    IntentFilter intentFilter = new IntentFilter("dwnl_act");
    commandReceiver = new CommandReceiver();
    // Registered only after adapterQueue exists, because onReceive uses it.
    registerReceiver(commandReceiver, intentFilter);
  }

  @Override
  protected void onDestroy () {
    super.onDestroy();
    try {
      // An exception from unregistering is printed and not rethrown, so destruction still
      // completes.
      unregisterReceiver(commandReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onOptionsItemSelected (MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  public class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive (Context context, Intent intent) {
      try {
        // Broadcasts with no dwnl_cmd extra, or with any command other than dwnl_cmd_dwnl, are
        // ignored.
        String cmd = intent.getStringExtra("dwnl_cmd");
        if (cmd == null) { return; }
        if (cmd.equals("dwnl_cmd_dwnl")) {
          int progress = intent.getIntExtra("dwnl_progress", 0);
          int max      = intent.getIntExtra("dwnl_max", 0);
          String url = intent.getStringExtra("dwnl_url");
          // Progress equal to its maximum counts as completion: 100 of 100 reloads the whole list,
          // while 40 of 100 only updates the row whose URL matches. Both extras default to 0, so a
          // broadcast lacking both also counts as completion.
          if (max != progress) {
            adapterQueue.updateProgress(url, progress, max);
          } else {
            Log.i("complete", "!");
            List<str_download_queue> data = DatabaseHandler.newInstance(getApplicationContext())
                                                           .selectDownloadWait();
            if (data.size() == 0) {
              finish();
              return;
            }
            adapterQueue.updateList(data);
          }
        }
      } catch (Exception ignored) {
      }
    }
  }
}

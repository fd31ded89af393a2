/*
 * Manages downloadable Quran translations. A RecyclerView adapter lists them, and its callbacks
 * start ServiceDownload with "cmd_add" or "cmd_sub" intents, delete a downloaded file, or save a
 * downloaded translation as the selected one. Download progress arrives as "dwnl_act" broadcasts;
 * CommandReceiver, registered in onCreate and unregistered in onDestroy, forwards them to the
 * adapter. The is_player argument picks the host. Inside the player frame the fragment keeps its
 * own toolbar, locks the sliding panel and handles Back itself. Otherwise it hides that toolbar
 * and styles the activity's action bar. A download requested without storage permission is held in
 * saveTranslate until the permission result arrives.
 */
package com.elvitec.quranandroid.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTranslateDownload;
import com.elvitec.quranandroid.service.ServiceDownload;
import com.elvitec.quranandroid.struct.str_translate;
import com.elvitec.quranandroid.utils.Common;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Preferences;

import java.io.File;

public class FragmentQuranTranslate extends Fragment {

  /**
   * Request code handed to requestPermissions; the result handler does not check it.
   */
  private final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE = 88;

  /**
   * Translation whose download waits for the storage permission; onRequestPermissionsResult
   * retries it when the permission is granted.
   */
  private str_translate saveTranslate;
  private BroadcastReceiver commandReceiver;
  private AdapterTranslateDownload adapterTranslateDownload;

  /**
   * Read from the arguments in onCreateView; onResume and onDestroyView branch on it afterwards.
   */
  private boolean isPlayer;



  public static FragmentQuranTranslate newInstance(boolean isPlayer) {
    Bundle args = new Bundle();
    args.putBoolean("is_player", isPlayer);
    FragmentQuranTranslate f = new FragmentQuranTranslate();
    f.setArguments(args);
    return f;
  }



  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered on the activity in onCreate rather than with the view, so progress keeps arriving
    // across view recreation until onDestroy.
    IntentFilter intentFilter = new IntentFilter("dwnl_act");
    commandReceiver = new CommandReceiver();
    getActivity().registerReceiver(commandReceiver, intentFilter);
  }



  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    menu.clear();
  }



  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_translate, null);

    this.isPlayer = getArguments().getBoolean("is_player");

    LinearLayout CONTENT = (LinearLayout )root.findViewById(R.id.CONTENT);
    // A click listener makes the layout clickable, so taps are consumed here instead of reaching
    // views underneath.
    CONTENT.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        return;
      }
    });

    if (isPlayer) {
      ImageView TOOLBAR_HOME = (ImageView )root.findViewById(R.id.TOOLBAR_HOME);
      TOOLBAR_HOME.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Puts a fresh FragmentListenPlayer back into the player frame; commitAllowingStateLoss
          // avoids an exception if the activity state was already saved.
          getActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance(null, -1), "f_noads")
            .commitAllowingStateLoss();
        }
      });
    } else {
      LinearLayout TOOLBAR_LAYOUT = (LinearLayout )root.findViewById(R.id.TOOLBAR_LAYOUT);
      TOOLBAR_LAYOUT.setVisibility(View.GONE);

      getActivity().setTitle(getString(R.string.player_translate_manager));
      ((ActivityMain )getActivity()).getSupportActionBar().setSubtitle(null);
      ((ActivityMain )getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

      setHasOptionsMenu(true);

      // Index 0 is the close drawable for the up indicator; index 1 is the title colour, with
      // yellow as the fallback.
      TypedArray t = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.home_close, R.attr.toolbar_title_color});
      Drawable home_close = t.getDrawable(0);
      int toolbar_title_color = t.getColor(1, Color.YELLOW);
      t.recycle();

      ((ActivityMain )getActivity()).getSupportActionBar().setHomeAsUpIndicator(home_close);
      ((ActivityMain )getActivity()).getToolBarTitle().setTextColor(toolbar_title_color);
    }

    TextView TOOLBAR_TITLE = (TextView )root.findViewById(R.id.TOOLBAR_TITLE);

    RecyclerView TRANSLATE_RECYCLER = (RecyclerView )root.findViewById(R.id.TRANSLATE_RECYCLER);
    TRANSLATE_RECYCLER.setLayoutManager(new LinearLayoutManager(getActivity()));

    TOOLBAR_TITLE.setTypeface(((ActivityMain )getActivity()).getFonts().getRobotoMedium());

    adapterTranslateDownload = new AdapterTranslateDownload(getActivity(), new AdapterTranslateDownload.AdapterInterface() {
      @Override
      public void onDownload(Common.QuranTranslate category, int position) {
        // Wraps the translation's file name and link; download() checks the storage permission
        // before handing this to the service.
        download(new str_translate(category.getQuranTranslate(), category.getLink()));
      }

      @Override
      public void onRemove(Common.QuranTranslate category, int position) {
        // The file is named after the translation inside the default translate storage directory;
        // the delete result is ignored, and the refresh lets the row show the new state.
        File tostore = new File(new Download(getActivity()).getStoragePathDefault(Download.Type.TRANSLATE), category.getQuranTranslate());
        tostore.delete();

        adapterTranslateDownload.notifyDataSetChanged();
      }

      @Override
      public void onCancel(Common.QuranTranslate category, int position) {
        // Sends "cmd_sub" with the same translation object used for "cmd_add", so the service can
        // match the job it is cancelling.
        Intent it = new Intent("com.elvitec.quranandroid");
        it.setClass(getActivity(), ServiceDownload.class);
        it.putExtra("cmd", "cmd_sub");
        it.putExtra("p_translate", new str_translate(category.getQuranTranslate(), category.getLink()));
        getActivity().startService(it);
      }

      @Override
      public void onItemClick(Common.QuranTranslate category, int position) {
        // Only a translation whose file exists can be selected; the display name comes from a
        // string resource looked up by the file name.
        File file = new File(new Download(getActivity()).getStoragePathDefault(Download.Type.TRANSLATE), category.getQuranTranslate());
        if (file.exists()) {
          String name = getString(Common.QuranTranslate.getNameByXmlName(category.getQuranTranslate()));
          Preferences preferences = new Preferences(getContext());
          preferences.setTranslate(name, category.getQuranTranslate());
        }
      }
    });
    TRANSLATE_RECYCLER.setAdapter(adapterTranslateDownload);

    // Locks the sliding panel while this screen sits in the player; onDestroyView unlocks it.
    if (isPlayer) {
      ((ActivityMain )getActivity()).getSlidingUpPanelLayout().setTouchEnabled(false);
    }

    return root;
  }



  private void download(str_translate o) {
    // Without write permission, the translation is parked and permission is requested, and the
    // method stops. The download resumes from onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      this.saveTranslate = o;

      String[] PERMISSIONS_STORAGE = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

      // The fragment's own requestPermissions is used, so the result is delivered to this
      // fragment's onRequestPermissionsResult.
      requestPermissions(PERMISSIONS_STORAGE, PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE);

      return;
    }

    Intent it = new Intent("com.elvitec.quranandroid");
    it.setClass(getActivity(), ServiceDownload.class);
    it.putExtra("cmd", "cmd_add");
    it.putExtra("p_translate", o);
    getActivity().startService(it);
  }



  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    Log.i("onRequestPermissions", "FragmentListenAlbomSong");
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Only the write permission is inspected, and the first match decides. If granted, the parked
    // translation is downloaded. If denied, the list is refreshed so its rows are redrawn.
    for (int i=0; i < permissions.length; i++) {
      if (!permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) continue;

      if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
        download(saveTranslate);
      } else {
        if (adapterTranslateDownload != null) {
          adapterTranslateDownload.notifyDataSetChanged();
        }
      }
      break;
    }
  }



  @Override
  public void onDestroy() {
    super.onDestroy();

    try {
      // unregisterReceiver throws if the receiver is not registered; the exception is caught and
      // printed.
      getActivity().unregisterReceiver(commandReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }



  @Override
  public void onDestroyView() {
    // Restores panel touch disabled in onCreateView; it must run while the activity is still
    // reachable.
    if (isPlayer) {
      ((ActivityMain )getActivity()).getSlidingUpPanelLayout().setTouchEnabled(true);
    }
    super.onDestroyView();
  }



  @Override
  public void onResume() {
    super.onResume();

    // In player mode the root view takes focus in touch mode so it receives key events, including
    // Back.
    if (isPlayer) {
      this.getView().setFocusableInTouchMode(true);
      this.getView().requestFocus();
      this.getView().setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          // Acting only on ACTION_UP handles one press once. It turns off auto-play and puts the
          // activity's existing player fragment back; returning true consumes Back, other keys
          // pass on.
          if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            ((ActivityMain )getActivity()).getFragmentListenPlayer().setAutoPlay(false);
            getActivity().getSupportFragmentManager().beginTransaction()
              .replace(R.id.PLAYER_FRAME, ((ActivityMain )getActivity()).getFragmentListenPlayer(), "f_noads")
              .commitAllowingStateLoss();
            return true;
          } else {
            return false;
          }
        }
      });

      return;
    }
  }



  /**
   * Handles only the "dwnl_cmd_dwnl" command. Progress and max default to 0, and the URL extra
   * identifies which row the adapter updates. Any exception is swallowed.
   */
  public class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        String command = intent.getStringExtra("dwnl_cmd");
        if (command == null) return;

        if (command.equals("dwnl_cmd_dwnl")) {
          Log.i("BroadcastReceiver", "!");

          int progress = intent.getIntExtra("dwnl_progress", 0);
          int max = intent.getIntExtra("dwnl_max", 0);
          String path = intent.getStringExtra("dwnl_url");

          // The receiver is registered in onCreate but the adapter is created in onCreateView, so
          // broadcasts that arrive in between are dropped here.
          if (adapterTranslateDownload == null) return;
          Log.i("adapterTabListen", "!");
          adapterTranslateDownload.updateProgress(path, progress, max);
          return;
        }
      } catch (Exception e) {
      }
    }
  }

}

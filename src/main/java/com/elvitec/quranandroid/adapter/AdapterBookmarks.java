/*
 * Displays bookmarked verses and fills in each entry's text lazily the first time it is bound. If
 * an entry has no Arabic text, the bind reads it synchronously from the activity's Arabic database
 * handler. It then starts a worker thread that reads the transliteration from a bundled asset and
 * the translation from a downloaded file, and stores both on the entry. That thread posts
 * notifyDataSetChanged to the main thread through the shared handler. The next bind finds the
 * Arabic text set and only renders, reading text size and transliteration visibility from
 * Preferences every time.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_bookmarks;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdapterBookmarks extends RecyclerView.Adapter<AdapterBookmarks.ViewHolder> {

    private Activity context;
    private AdapterInterface adapterInterface;
    private List<str_bookmarks> items;
    /**
     * Theme text colour used to tint the verse-number badge; -256 is the fallback when
     * R.attr.textColor does not resolve.
     */
    private int clText;
    private Preferences preferences;
    private Download download;
    /**
     * Created on the thread that constructs the adapter, so posted runnables run there; the worker
     * thread uses it to reach that thread.
     */
    private Handler handler = new Handler();

    public AdapterBookmarks(Activity context, List<str_bookmarks> items, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.download = new Download(context);
        this.adapterInterface = adapterInterface;
        this.preferences = new Preferences(context);

        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.textColor});
        clText = a.getColor(0, -256);
        a.recycle();
    }

    /**
     * One layout serves every row; this adapter clears and hides the bismillah view on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout content;
        LinearLayout translateLayout;
        TextView textOrig;
        TextView textTrans;
        TextView textTransliterations;
        TextView textBismillah;
        TextView textNom;
        ImageView nomArbg;
        FrameLayout divider;

        public ViewHolder(View itemView, Typeface helveticaNeueThin) {
            super(itemView);
            divider = (FrameLayout) itemView.findViewById(R.id.ITEM_DIVIDER);
            content = (LinearLayout) itemView.findViewById(R.id.ITEM_CONTENT);
            translateLayout = (LinearLayout) itemView.findViewById(R.id.ITEM_TRANSLATE_LAYOUT);

            textOrig = (TextView) itemView.findViewById(R.id.ITEM_ORIGINAL);
            textTrans = (TextView) itemView.findViewById(R.id.ITEM_TRANSLATE);
            textTransliterations = (TextView) itemView.findViewById(R.id.ITEM_TRANSLITERATION);
            textBismillah = (TextView) itemView.findViewById(R.id.ITEM_BISMILLAH);
            textNom = (TextView) itemView.findViewById(R.id.ITEM_NOM_AR);
            nomArbg = (ImageView) itemView.findViewById(R.id.ITEM_NOM_AR_BG);

            textOrig.setTypeface(helveticaNeueThin);

            textTrans.setTypeface(helveticaNeueThin);

            textTransliterations.setTypeface(helveticaNeueThin);

            textBismillah.setTypeface(helveticaNeueThin);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // When the position is outside the current list, for example position 3 with 3 items, the
        // row keeps whatever it last showed.
        if (items.size()==0 || items.size()<=position) return;

        // A null Arabic text marks an entry that is not loaded yet. Setting it before the thread
        // starts means the next bind of the same entry does not start another thread.
        if (items.get(position).getTextAr() == null) {
            String textAra = ((ActivityMain) context).getDatabaseQuranArHandler().getAyaText(items.get(position).getSourate(), items.get(position).getVerse());
            items.get(position).setTextAr(textAra);
            final str_bookmarks item = items.get(position);

            // Load transliteration and translation text off the UI thread
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    InputSource source = null;
                    InputSource sourceTransliteration = null;
                    String translate = null;
                    try {
                        // If the chosen translation file is not downloaded, the preference falls
                        // back to quran_simple.xml and the toolbar is refreshed on the main
                        // thread. With that value, no translation file is opened below.
                        translate = new Preferences(context).getTranslate();

                        if (!download.isTranslateDownload(translate)) {
                            new Preferences(context).setTranslate(context.getString(R.string.player_menu_no_translate), "quran_simple.xml");
                            translate = "quran_simple.xml";
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapterInterface.onUpdateToolbar();
                                }
                            });
                        }

                        XPath xPath = XPathFactory.newInstance().newXPath();

                        if (preferences.isTransliterations()) {
                            sourceTransliteration = new InputSource(new InputStreamReader(context.getAssets().open("xml/en_transliteration" + ".xml")));

                            try {
                                // XPath positions are 1-based, so sura[2] selects the second sura.
                                // Its child nodes form a 0-based NodeList, so verse 5 is item 4.
                                // The loop walks every node but only reads the one at verse-1.
                                NodeList nodes = (NodeList) xPath.evaluate("quran/sura[" + item.getSourate() + "]/*", sourceTransliteration, XPathConstants.NODESET);
                                for (int c=0; c<nodes.getLength(); c++) {
                                    if (c != item.getVerse() - 1) continue;
                                    NamedNodeMap attrs = nodes.item(c).getAttributes();
                                    String trans = Html.fromHtml(attrs.getNamedItem("text").getNodeValue()).toString();
                                    item.setTextTranslations(trans);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                // Closing in finally releases the asset reader whether or not
                                // parsing succeeded; a parse failure only prints a stack trace and
                                // leaves the transliteration null.
                                try { sourceTransliteration.getCharacterStream().close(); } catch (Exception ignored) { }
                            }
                        }

                        if (!translate.equals("quran_simple.xml")) {
                            source = new InputSource(new InputStreamReader(new FileInputStream(new File(download.getStoragePathDefault(Download.Type.TRANSLATE), translate))));
                        }

                        if (source != null) {
                            try {
                                // The XPath object is reused from the transliteration lookup, so
                                // it is reset before being evaluated against the translation file.
                                xPath.reset();

                                NodeList nodes = (NodeList) xPath.evaluate("quran/sura[" + item.getSourate() + "]/*", source, XPathConstants.NODESET);
                                NamedNodeMap attrs = nodes.item(item.getVerse()-1).getAttributes();

                                String mBismillah = null;
                                // When the verse node has a bismillah attribute, it is wrapped in
                                // a centred paragraph and placed before the verse text, separated
                                // by a newline.
                                if (attrs.getNamedItem("bismillah") != null) {
                                    mBismillah = "<p align=center>" + attrs.getNamedItem("bismillah").getNodeValue() + "</p>";
                                }

                                String mTranslation = (mBismillah != null ? mBismillah + "\n" : "") + attrs.getNamedItem("text").getNodeValue();

                                item.setTextEn(mTranslation);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                try { source.getCharacterStream().close(); } catch (Exception ignored) { }
                            }
                        }

                        // The refresh is posted back to the main thread and skipped when the
                        // activity is finishing. An exception thrown earlier in the thread skips
                        // the refresh too.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (context == null || ((ActivityMain) context).isFinishing()) return;
                                notifyDataSetChanged();
                            }
                        });
                    } catch (final Exception ex) { ex.printStackTrace(); }
                }
            }.start();
        }
        holder.textOrig.setText(Html.fromHtml(items.get(position).getTextAr()));
        if (items.get(position).getText() != null) {
            // For sura 2 verse 5 this builds " 2:5  text\n\ntitle". The background span runs from
            // 0 to the length of "2:5" plus 2, that is 5, so it covers indices 0 to 4: the leading
            // space, the reference and one trailing space.
            SpannableString spannableString = new SpannableString(" " + String.valueOf(items.get(position).getSourate()) + ":" + String.valueOf(items.get(position).getVerse()) + "  " + Html.fromHtml(items.get(position).getText()) + "\n\n" + items.get(position).getTitle());
            spannableString.setSpan(new BackgroundColorSpan(0x33F2F2F2), 0, (String.valueOf(items.get(position).getSourate())
                    + ":" + String.valueOf(items.get(position).getVerse())).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textTrans.setText(spannableString);
        } else {
            holder.textTrans.setText(items.get(position).getTitle());
        }
        holder.textBismillah.setText("");
        holder.textBismillah.setVisibility(View.GONE);

        // The item is read when the click happens, using the position captured at bind time.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterInterface.onClick(items.get(position));
            }
        });

        // The badge shows the row's 1-based position in the list, formatted with an Arabic locale,
        // not the verse number.
        holder.textNom.setText(String.format(new Locale("AR","ar"), "%d", Integer.valueOf(position+1)));
        if (items.get(position).getText() != null) {
            holder.translateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.translateLayout.setVisibility(View.GONE);
        }

        // The transliteration row appears only when the preference is on and the background load
        // produced text.
        if (preferences.isTransliterations() && items.get(position).getTextTranslations() != null) {
            holder.textTransliterations.setVisibility(View.VISIBLE);
            holder.textTransliterations.setText(Html.fromHtml(items.get(position).getTextTranslations()));
        } else {
            holder.textTransliterations.setVisibility(View.GONE);
            holder.textTransliterations.setText("");
        }

        // Text size preference values 0 to 3 map to 12.5, 16, 18 and 20 dip. Any other value
        // leaves the sizes from the holder's previous binding.
        switch (new Preferences(context).getTextSize()) {
            case 0:
                holder.textOrig.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 12.5f);
                holder.textTrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 12.5f);
                holder.textTransliterations.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 12.5f);
                break;
            case 1:
                holder.textOrig.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 16f);
                holder.textTrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 16f);
                holder.textTransliterations.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 16f);
                break;
            case 2:
                holder.textOrig.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 18f);
                holder.textTrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 18f);
                holder.textTransliterations.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 18f);
                break;
            case 3:
                holder.textOrig.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 20f);
                holder.textTrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 20f);
                holder.textTransliterations.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 20f);
                break;
        }

        Utils utils = new Utils(context);
        // Tints the badge drawable with the theme text colour read in the constructor.
        holder.nomArbg.setImageDrawable(utils.setImageColor(ContextCompat.getDrawable(context, R.mipmap.ic_surah_24dp), clText));

        if (position==items.size()-1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the adapter's activity to be ActivityMain.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_translate_item, parent, false),((ActivityMain) context).getFonts().getRobotoRegular());
    }

    /**
     * Replaces the list reference and redraws all rows; later changes the caller makes to that
     * list appear on the next bind.
     */
    public void updateList(List<str_bookmarks> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface AdapterInterface {
        void onClick(str_bookmarks item);
        void onUpdateToolbar();
    }

}

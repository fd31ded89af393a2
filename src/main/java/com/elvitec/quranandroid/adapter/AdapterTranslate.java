/*
 * Binds the verses of one sura into RecyclerView rows. Each row shows the Arabic text, an optional
 * bismillah line, the translation prefixed by a highlighted "sura:verse" label, an optional
 * transliteration, the verse number over a tinted icon, and a divider on every row but the last.
 * The constructor, updateList and clearList all work on the adapter's own ArrayLists, which are
 * indexed by row position. orig sets the row count, and any other list may be shorter, which hides
 * its part of the row. The Arabic font is chosen once in the constructor, while text size and the
 * transliteration setting are read from Preferences on every bind. A tap on a row reports its
 * position through AdapterInterface.
 */
package com.elvitec.quranandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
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
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterTranslate extends RecyclerView.Adapter<AdapterTranslate.ViewHolder> {
    /**
     * Parallel lists: entry i of each belongs to verse i+1. Only orig decides how many rows exist.
     */
    private List<String> trans;
    private List<String> transliteration;
    private List<String> orig;
    private List<String> bimilah;

    /**
     * Sura label placed before the verse number in the translation prefix.
     */
    private String songNom;
    private Typeface helveticaNeueThin, typeFaceArabic;
    private AdapterInterface adapterInterface;

    /**
     * Theme textColor used to tint the verse-number icon. It falls back to yellow when the theme
     * lacks the attribute.
     */
    private int clText;

    private Context context;
    /**
     * Read during binding for the transliteration switch.
     */
    private Preferences preferences;
    /**
     * Callback for row taps. It receives the 0-based row position.
     */
    public interface AdapterInterface{
        void onClick(int position);
    }

    /**
     * The context must be an ActivityMain, because it is cast to fetch fonts. Each list must be
     * non-null, since addAll throws on null. The lists' contents are copied into new ArrayLists,
     * so later changes to the caller's lists do not reach the adapter.
     */
    public AdapterTranslate(Activity context, List<String> orig, List<String> trans, List<String> transliteration, List<String> bimilah, String nom, AdapterInterface ai){
        this.context = context;
        preferences = new Preferences(context);
        this.orig = new ArrayList<>();
        this.trans = new ArrayList<>();
        this.bimilah =  new ArrayList<>();
        this.transliteration = new ArrayList<>();
        this.orig.addAll(orig);
        this.trans.addAll(trans);
        this.bimilah.addAll(bimilah);
        this.transliteration.addAll(transliteration);
        this.songNom = nom;

        // The cast throws ClassCastException for any other Activity.
        helveticaNeueThin = ((ActivityMain)context).getFonts().getRobotoRegular();
        this.adapterInterface = ai;

        Preferences preferences = new Preferences(context);

        typeFaceArabic = null;
        // Font ids 1 to 7 map to bundled asset files. Any other id leaves typeFaceArabic null, and
        // that null is what the row views receive.
        switch (preferences.getFont()){
            case 1:
                typeFaceArabic = Typeface.createFromAsset(context.getAssets(),  "fonts/fonr_scheherazade_reg_ot.otf");
                break;
            case 2:
                typeFaceArabic = Typeface.createFromAsset(context.getAssets(),  "fonts/font_al_qalam_quran.otf");
                break;
            case 3:
                typeFaceArabic = Typeface.createFromAsset(context.getAssets(),  "fonts/font_maddina.otf");
                break;
            case 4:
                typeFaceArabic = Typeface.createFromAsset(context.getAssets(),  "fonts/font_me_quran_volt_newmet.otf");
                break;
            case 5:
                typeFaceArabic = Typeface.createFromAsset(context.getAssets(),  "fonts/font_noorehira.otf");
                break;
            case 6:
                typeFaceArabic = Typeface.createFromAsset(context.getAssets(),  "fonts/font_pdms_saleem_quran_font.otf");
                break;
            case 7:
                typeFaceArabic = Typeface.createFromAsset(context.getAssets(),  "fonts/font_uthmanic_hafs1_ver09.otf");
                break;
        }

        Log.i("font", "id: "+ preferences.getFont());

        // Reads one theme attribute through a TypedArray, which is recycled right after use, as
        // the API requires.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {R.attr.textColor});
        clText = ta.getColor(0, Color.YELLOW);
        ta.recycle();
    }

    /**
     * Looks up every row view once and applies the fonts at creation, so binding only sets text,
     * visibility and sizes.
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

        public ViewHolder(View view, Typeface helveticaNeueThin, Typeface typeFaceArabic) {
            super(view);

            divider = (FrameLayout) view.findViewById(R.id.ITEM_DIVIDER);
            content = (LinearLayout) view.findViewById(R.id.ITEM_CONTENT);
            translateLayout  = (LinearLayout) view.findViewById(R.id.ITEM_TRANSLATE_LAYOUT);

            textOrig = (TextView) view.findViewById(R.id.ITEM_ORIGINAL);
            textTrans = (TextView) view.findViewById(R.id.ITEM_TRANSLATE);
            textTransliterations = (TextView) view.findViewById(R.id.ITEM_TRANSLITERATION);
            textBismillah = (TextView) view.findViewById(R.id.ITEM_BISMILLAH);
            textNom = (TextView) view.findViewById(R.id.ITEM_NOM_AR);
            nomArbg = (ImageView) view.findViewById(R.id.ITEM_NOM_AR_BG);

            textOrig.setTypeface(typeFaceArabic);
            textTrans.setTypeface(helveticaNeueThin);
            textTransliterations.setTypeface(helveticaNeueThin);
            textBismillah.setTypeface(typeFaceArabic);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows orig alone. The other lists are checked per position while
        // binding.
        return orig == null ? 0 : orig.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public AdapterTranslate.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterTranslate.ViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_translate_item, parent, false),
                helveticaNeueThin,
                typeFaceArabic);
    }

    @Override
    public void onBindViewHolder(final AdapterTranslate.ViewHolder holder, final int position) {
        // Guards against binding a position beyond orig, for example while a cleared list has not
        // yet been redrawn.
        if (orig.size() == 0 || orig.size() <= position) return;

        holder.textOrig.setText(Html.fromHtml(""+ orig.get(position)));

        // With no translation for this verse, the text is emptied, and translateLayout is hidden
        // further down by the same test.
        if (trans == null || trans.size() <= position){
            holder.textTrans.setText("");
        } else {
            // Highlight the "sura:verse" prefix in front of the translation
            Spannable transRTL = new SpannableString(" "+songNom+":"+String.valueOf((position+1)) + "  " + (trans.get(position) != null ? Html.fromHtml(trans.get(position)) : ""));
            // The span runs from the leading space through one trailing space. For songNom "2" at
            // position 4, the text starts " 2:5  " and the span covers 5 characters, " 2:5 ".
            transRTL.setSpan(new BackgroundColorSpan(0x33F2F2F2), 0, (songNom+":"+String.valueOf((position+1))).length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textTrans.setText(transRTL);
        }

        // A bismillah line is shown only where the list has a non-null entry for this verse.
        // Otherwise the view is collapsed with GONE.
        if (bimilah == null || bimilah.size() <= position || bimilah.get(position) == null){
            holder.textBismillah.setText("");
            holder.textBismillah.setVisibility(View.GONE);
        } else {
            holder.textBismillah.setText(bimilah.get(position));
            holder.textBismillah.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind and captures this bind's position, so a recycled
        // row reports its current verse.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterInterface.onClick(position);
            }
        });

        // Formats the 1-based verse number with an Arabic-language locale, so the digits follow
        // that locale's number format.
        holder.textNom.setText(String.format(new Locale("AR", "ar"), "%d", (position + 1)));

        if (trans == null || trans.size() <= position){
            holder.translateLayout.setVisibility(View.GONE);
        } else {
            holder.translateLayout.setVisibility(View.VISIBLE);
        }

        // Transliteration appears only when the preference is on and an entry exists for this
        // verse. A null entry shows as empty text but keeps the view visible.
        if (preferences.isTransliterations() == false || transliteration == null || transliteration.size() <= position){
            holder.textTransliterations.setVisibility(View.GONE);
            holder.textTransliterations.setText("");
        } else {
            holder.textTransliterations.setVisibility(View.VISIBLE);
            holder.textTransliterations.setText(transliteration.get(position) != null ? Html.fromHtml(transliteration.get(position)) : "");
        }

        // Setting values 0 to 4 map to 20, 26, 30, 34 and 38 dp for the three main text views. Any
        // other value leaves whatever size the recycled view already had. The bismillah text is
        // never resized here.
        switch (new Preferences(context).getTextSize()){
            case 0:
                holder.textOrig.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                holder.textTrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                holder.textTransliterations.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
            case 1:
                holder.textOrig.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                holder.textTrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                holder.textTransliterations.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                break;
            case 2:
                holder.textOrig.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                holder.textTrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                holder.textTransliterations.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                break;
            case 3:
                holder.textOrig.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                holder.textTrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                holder.textTransliterations.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                break;
            case 4:
                holder.textOrig.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                holder.textTrans.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                holder.textTransliterations.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                break;
        }

        Utils utils = new Utils(context);
        // The icon is fetched and tinted with the theme colour on every bind.
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_surah_24dp);
        holder.nomArbg.setImageDrawable(utils.setImageColor(drawable, clText));

        // Only the final verse hides its divider. Every other row shows it.
        if (position == orig.size()-1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
    }

    /**
     * Refills the adapter's own lists in place rather than taking the caller's lists. All four
     * must be non-null. notifyDataSetChanged then redraws every row with the new sura label.
     */
    public void updateList(List<String> orig, List<String> trans, List<String> transliteration, List<String> bimilah, String nom){
        this.orig.clear();
        this.trans.clear();
        this.bimilah.clear();
        this.transliteration.clear();
        this.orig.addAll(orig);
        this.trans.addAll(trans);
        this.transliteration.addAll(transliteration);
        this.bimilah.addAll(bimilah);
        this.songNom = nom;
        notifyDataSetChanged();
    }

    /**
     * Empties all four lists, so getItemCount becomes 0. songNom is kept until the next
     * updateList.
     */
    public void clearList(){
        orig.clear();
        trans.clear();
        bimilah.clear();
        transliteration.clear();
        notifyDataSetChanged();
    }
}

package com.elvitec.quranandroid.utils;

import android.content.Context;
import android.util.Log;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.struct.str_song;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @file MusicUtils.java
 * @brief Utils class for Music
 */
public class MusicUtils {

    /**
     * @brief Obtains a str_song object from the media Id
     * @param media_id
     * @param context
     * @return str_song
     */
    public static str_song getSongByMediaId(String media_id, Context context) {
        //Obtenemos los arrays de las listas
        String[] list_en    = context.getResources().getStringArray(R.array.listen_list_en);
        // list_en, list_ar, icones and xmls are parallel arrays: index i in each describes the
        // same list, so they must match in length and order.
        String[] list_ar    = context.getResources().getStringArray(R.array.listen_list_ar);
        String[] icones     = context.getResources().getStringArray(R.array.listen_icons);
        String[] xmls       = context.getResources().getStringArray(R.array.listen_xml);

        //Iteramos la lista de listen_xmls
        for (int i=0;i<xmls.length;i++) {
            //Cargamos los datos XML
            PListParser plistparser =  new PListParser(context, "xml/" + xmls[i] + ".xml");
            // Element 0 carries RecitorLabel; song entries start at index 1.
            ArrayList<?> array = (ArrayList<?>) plistparser.root;

            // A label found at index 0 of media_id does not count as a match.
            if (media_id.indexOf((String)((HashMap<?, ?>) array.get(0)).get("RecitorLabel")) > 0) {
                //Si coincide el nombre del array, lo cogemos
                int position = Integer.parseInt(media_id.substring(media_id.lastIndexOf("/") + 1, media_id.lastIndexOf(".")));
                // position is the file name between the last "/" and the last ".", so ".../7.mp3"
                // gives 7. A non-numeric name throws NumberFormatException to the caller.
                Log.i("nom", position + " ");
                try {
                    // Fast path: use the number as a direct index, and accept the song only if its
                    // built link equals media_id.
                    if (position < array.size()) {
                        str_song song = new str_song(list_en[i], icones[i], list_ar[i], xmls[i], (String)((HashMap<?, ?>) array.get(position)).get("Link"), String.valueOf(((HashMap<?, ?>) array.get(position)).get("Number")), (String)((HashMap<?, ?>) array.get(0)).get("RecitorLabel"), (String)((HashMap<?, ?>) array.get(position)).get("Title"));

                        if (song.getLink(context).equals(media_id)) {
                            return song;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Si falla algo, entonces iteramos la lista para extraerla
                for (int j=1;j<115;j++) {
                    // Fallback: scans indexes 1 through 114, skipping those beyond the list size,
                    // for an entry whose link equals media_id.
                    if (j < array.size()) {
                        str_song song = new str_song(list_en[i], icones[i], list_ar[i], xmls[i], (String)((HashMap<?, ?>) array.get(j)).get("Link"), String.valueOf(((HashMap<?, ?>) array.get(j)).get("Number")), (String)((HashMap<?, ?>) array.get(0)).get("RecitorLabel"), (String)((HashMap<?, ?>) array.get(j)).get("Title"));

                        if (song.getLink(context).equals(media_id)) {
                            return song;
                        }
                    }
                }
            }
        }

        // Reached when no list has both a matching label and a matching link.
        return null;
    }
}

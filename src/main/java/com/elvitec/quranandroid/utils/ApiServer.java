package com.elvitec.quranandroid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elvitec.quranandroid.struct.str_api_app_promo;
import com.elvitec.quranandroid.struct.str_app;
import com.elvitec.quranandroid.struct.str_app_promo;
import com.elvitec.quranandroid.struct.str_http_response;
import com.elvitec.quranandroid.struct.str_version;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Blocking calls to the app's JSON server; run them off the main thread. Every endpoint is a file
 * under BASE_URL.
 */
public final class ApiServer {

    /**
     * The server all calls go to. It ends with "/".
     */
    public static String BASE_URL = "https://appmaker.example/quran/api/";

    /**
     * Reciter labels (plist RecitorLabel), most popular first, from a JSON array of strings.
     * Never null: empty when the request fails.
     */
    public static List<String> getMostPopular() {
        try {
            str_http_response response = new HttpRequest().GET(BASE_URL + "most_popular.json", null);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                List<String> list = new Gson().fromJson(response.getResponse(), new TypeToken<List<String>>() {}.getType());
                if (list != null) {
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The promoted apps that are not installed and not declined, by priority. Never null.
     */
    public static List<str_app_promo> getPromo(Context context) {
        List<str_app_promo> list = new ArrayList<>();
        try {
            str_http_response response = new HttpRequest().GET(BASE_URL + "promo.json", null);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                list = new Gson().fromJson(response.getResponse(), str_api_app_promo.class).getElvitec();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Preferences preferences = new Preferences(context);
        Iterator<str_app_promo> iterator = list.iterator();
        while (iterator.hasNext()) {
            str_app_promo promo = iterator.next();
            if (preferences.getNotThanks(promo.getPackage_name()) || isInstalled(context, promo.getPackage_name())) {
                iterator.remove();
            }
        }
        Collections.sort(list, new Comparator<str_app_promo>() {
            @Override
            public int compare(str_app_promo a, str_app_promo b) {
                return a.getPriority() - b.getPriority();
            }
        });
        return list;
    }

    /**
     * This app's entry of the version list, or null when the request fails or lists no entry for
     * it.
     */
    public static str_app getVersion(Context context) {
        try {
            str_http_response response = new HttpRequest().GET(BASE_URL + "version.json", null);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                str_version version = new Gson().fromJson(response.getResponse(), str_version.class);
                if (version != null && version.getElvitec() != null) {
                    for (str_app app : version.getElvitec()) {
                        if (context.getPackageName().equals(app.getPackage_name())) {
                            return app;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

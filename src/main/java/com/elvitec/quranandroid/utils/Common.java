/*
 * Maps each downloadable translation between three keys: its file name, its menu-title string id
 * and its menu icon id. QuranTranslate constants carry the file names; getLink builds the download
 * URL from TRANSLATIONS_URL, and getIcon and getNameResource pass the file name to the static
 * string switches. getXmlByByResource runs the other way, from a title id back to a file name. The
 * three switches are kept in step by hand; none is built from another.
 */
package com.elvitec.quranandroid.utils;

import com.elvitec.quranandroid.R;

/**
 * Serves only as the outer name for QuranTranslate, so callers write Common.QuranTranslate.
 */
public final class Common {

/**
 * Each constant holds its translation's file name, and the name, icon and link lookups below all
 * key on that name. A new constant needs a matching case in getXmlByByResource, getNameByXmlName
 * and getIconResByXmlName. Otherwise it quietly gets the default title or icon.
 */
public enum QuranTranslate {
    /**
     * File names mix "_", "." and "-" separators. The lookups compare exact, case-sensitive
     * strings, so each name here must be copied character for character into every switch.
     */
    AR_JALALAYN("ar_jalalayn.xml"),
    /**
     * values() and ordinal() follow this declaration order, so inserting a constant shifts the
     * ordinals of every constant after it.
     */
    AR_MUYASSAR("ar.muyassar.xml"),
    AZ_MAMMADALIYEV("az.mammadaliyev.xml"),
    BN_HOQUE("bn.hoque.xml"),
    BG_THEOPHANOV("bg.theophanov.xml"),
    /**
     * Its title id is prayer_menu_am_ramdane and its icon ic_menu_amazigh_24dp; the names do not
     * line up, so find its cases by the file name.
     */
    BER_MENSUR("ber.mensur.xml"),
    BS_KORKUT("bs_korkut.xml"),
    /**
     * The constant's prefix and the file's prefix differ; the switches key on the file string
     * alone, so the constant name plays no part in any lookup.
     */
    CZ_HRBEK("cs.hrbek.xml"),
    DV_DIVEHI("dv.divehi.xml"),
    DE_ABURIDA("de_aburida.xml"),
    EN_SHAKIR("en_shakir.xml"),
    EN_TRANSLITERATION("en_transliteration.xml"),
    EN_YUSUFALI("en_yusufali.xml"),
    ES_CORTES("es_cortes.xml"),
    FA_MAKAREM("fa.makarem.xml"),
    FR_HAMIDULLAH("fr_hamidullah.xml"),
    HI_FAROOQ("hi.farooq.xml"),
    ID_INDONESIAN("id_indonesian.xml"),
    IT_PICCARDO("it_piccardo.xml"),
    JA_JAPANESE("ja.japanese.xml"),
    KO_KOREAN("ko.korean.xml"),
    KU_ASAN("ku.asan.xml"),
    MS_BASMEIH("ms.basmeih.xml"),
    ML_ABDULHAMEED("ml.abdulhameed.xml"),
    NL_KEYZER("nl_keyzer.xml"),
    NO_BERG("no.berg.xml"),
    PL_BIELAWSKIEGO("pl_bielawskiego.xml"),
    PT_ELHAYEK("pt_elhayek.xml"),
    RO_GRIGORE("ro_grigore.xml"),
    /**
     * The only name using "-"; it is the entry for text with no translation, titled
     * player_menu_no_translate.
     */
    QURAN_SIMPLE("quran-simple.xml"),
    RU_KULIEV("ru_kuliev.xml"),
    RU_MUNTAHAB("ru.muntahab.xml"),
    SD_AMROTI("sd.amroti.xml"),
    SO_ABDUH("so.abduh.xml"),
    SQ_AHMETI("sq_ahmeti.xml"),
    SQ_NAHI("sq.nahi.xml"),
    SV_BERNSTROM("sv_bernstrom.xml"),
    TA_TAMIL("ta.tamil.xml"),
    TR_BULAC("tr_bulac.xml"),
    /**
     * The constant's name and its file name differ after the prefix; every switch matches
     * "ur_maududi.xml", so that string is what must stay in step.
     */
    UR_JALANDHRY("ur_maududi.xml"),
    ZH_JIAN("zh.jian.xml"),
    /**
     * The semicolon ends the constant list; fields and methods follow it.
     */
    UZ_SODIK("uz.sodik.xml");

    /**
     * Assigned only by the constructor and read as the file name everywhere else.
     */
    private String command;

    /**
     * Enum constructors are implicitly private, so each file name is set only by its constant's
     * declaration.
     */
    private QuranTranslate(String command) {
        this.command = command;
    }

    /**
     * Returns the same string the static lookups below read directly as command.
     */
    public String getQuranTranslate() {
        return this.command;
    }

    /**
     * Where the translation files are fetched. Tests point it at a server on this machine.
     */
    public static String TRANSLATIONS_URL = "http://translations-host.example/quran/translations/";

    /**
     * The file name is appended as-is, with no encoding. That works because every name here uses
     * only letters, ".", "_" and "-".
     */
    public String getLink() {
        // Example: EN_SHAKIR gives TRANSLATIONS_URL followed by "en_shakir.xml". The static field
        // is read on each call, so changing it affects links built afterwards, and it must end
        // with "/" for the join to form a path.
        return TRANSLATIONS_URL + command;
    }

    /**
     * Delegates to the string-keyed lookup, so the icon follows the file name rather than the
     * constant.
     */
    public int getIcon() {
        // Example: ML_ABDULHAMEED passes "ml.abdulhameed.xml" and gets ic_menu_hindi_24dp.
        return getIconResByXmlName(this.command);
    }

    /**
     * Example: AR_MUYASSAR passes "ar.muyassar.xml" and gets R.string.player_menu_ar_al_muy;
     * app_name comes back only if a constant's file name has no case.
     */
    public int getNameResource() {
        return getNameByXmlName(this.command);
    }

    /**
     * This is the inverse of getNameResource: it maps a menu title string id back to a file name.
     * For every constant c, getXmlByByResource(c.getNameResource()) returns c.command. For
     * example, AR_JALALAYN gives R.string.player_menu_ar_jalal, which maps back to
     * "ar_jalalayn.xml". The round trip holds only while each title id appears in exactly one case
     * here and in getNameByXmlName. An id with no case returns the initial value unchanged.
     */
    public static String getXmlByByResource(int ResourceId) {
        // Set before the switch; a matching case overwrites it, so the result is never null.
        String fileXml = "quran_simple.xml";
        // Case labels must be compile-time constants, so this switch compiles only where the
        // generated R.string fields are final.
        switch (ResourceId) {
            // Each case reads the constant's command field, so file names live only in the enum
            // declaration here, unlike getNameByXmlName, which repeats them as literals.
            case R.string.player_menu_ar_jalal:
                fileXml = AR_JALALAYN.command;
                break;
            case R.string.player_menu_ar_al_muy:
                fileXml = AR_MUYASSAR.command;
                break;
            // The identifier holds non-ASCII letters, which Java allows; the generated R field
            // must carry exactly this name for the case to compile.
            case R.string.prayer_menu_az_məmmədəliyev:
                fileXml = AZ_MAMMADALIYEV.command;
                break;
            case R.string.prayer_menu_bn_hoque:
                fileXml = BN_HOQUE.command;
                break;
            case R.string.prayer_menu_bg_theophanov:
                fileXml = BG_THEOPHANOV.command;
                break;
            // An id named am_ramdane maps to BER_MENSUR; id names and constant names need not
            // match.
            case R.string.prayer_menu_am_ramdane:
                fileXml = BER_MENSUR.command;
                break;
            case R.string.player_menu_bosnian_besim:
                fileXml = BS_KORKUT.command;
                break;
            case R.string.player_menu_cs_hrbek:
                fileXml = CZ_HRBEK.command;
                break;
            case R.string.player_menu_dv_divehi:
                fileXml = DV_DIVEHI.command;
                break;
            case R.string.player_menu_german_abu_rida:
                fileXml = DE_ABURIDA.command;
                break;
            case R.string.prayer_menu_english_shkir:
                fileXml = EN_SHAKIR.command;
                break;
            case R.string.player_menu_transliteration:
                fileXml = EN_TRANSLITERATION.command;
                break;
            case R.string.player_menu_english_yusuf_ali:
                fileXml = EN_YUSUFALI.command;
                break;
            case R.string.player_menu_spanish_julio_cortes:
                fileXml = ES_CORTES.command;
                break;
            // pe_naser maps to FA_MAKAREM, another pair whose names do not match.
            case R.string.player_menu_pe_naser:
                fileXml = FA_MAKAREM.command;
                break;
            case R.string.player_menu_french_muhammad:
                fileXml = FR_HAMIDULLAH.command;
                break;
            case R.string.prayer_menu_hi_farooq:
                fileXml = HI_FAROOQ.command;
                break;
            case R.string.player_menu_indonesian_bahasa:
                fileXml = ID_INDONESIAN.command;
                break;
            case R.string.player_menu_italian_piccardo:
                fileXml = IT_PICCARDO.command;
                break;
            case R.string.prayer_menu_jp:
                fileXml = JA_JAPANESE.command;
                break;
            case R.string.prayer_menu_ko:
                fileXml = KO_KOREAN.command;
                break;
            case R.string.prayer_menu_ku_asan:
                fileXml = KU_ASAN.command;
                break;
            case R.string.prayer_menu_ms_basmeih:
                fileXml = MS_BASMEIH.command;
                break;
            case R.string.prayer_menu_ml_abdulhameed:
                fileXml = ML_ABDULHAMEED.command;
                break;
            case R.string.player_menu_dutch_keyzer:
                fileXml = NL_KEYZER.command;
                break;
            case R.string.prayer_menu_no:
                fileXml = NO_BERG.command;
                break;
            case R.string.player_menu_pl_bielawskiego:
                fileXml = PL_BIELAWSKIEGO.command;
                break;
            case R.string.player_menu_pt_elhayek:
                fileXml = PT_ELHAYEK.command;
                break;
            case R.string.player_menu_ro_grigore:
                fileXml = RO_GRIGORE.command;
                break;
            // The no-translation title maps back to QURAN_SIMPLE, the text without a translation.
            case R.string.player_menu_no_translate:
                fileXml = QURAN_SIMPLE.command;
                break;
            case R.string.player_menu_russian_elmir:
                fileXml = RU_KULIEV.command;
                break;
            case R.string.player_menu_russian_al_munthab:
                fileXml = RU_MUNTAHAB.command;
                break;
            case R.string.prayer_menu_sd_amroti:
                fileXml = SD_AMROTI.command;
                break;
            case R.string.prayer_menu_so_abduh:
                fileXml = SO_ABDUH.command;
                break;
            case R.string.player_menu_albanian_sherif:
                fileXml = SQ_AHMETI.command;
                break;
            case R.string.player_menu_albanian_nahi:
                fileXml = SQ_NAHI.command;
                break;
            case R.string.player_menu_swedish_knut:
                fileXml = SV_BERNSTROM.command;
                break;
            case R.string.prayer_menu_ta_tamil:
                fileXml = TA_TAMIL.command;
                break;
            case R.string.player_menu_turkish_ali:
                fileXml = TR_BULAC.command;
                break;
            // player_menu_urdu maps to UR_JALANDHRY, whose file is "ur_maududi.xml".
            case R.string.player_menu_urdu:
                fileXml = UR_JALANDHRY.command;
                break;
            case R.string.player_menu_chinese_ma_jian:
                fileXml = ZH_JIAN.command;
                break;
            case R.string.prayer_menu_uz_sodik:
                fileXml = UZ_SODIK.command;
                break;
        }
        // The result is a file name that getNameByXmlName and getIconResByXmlName accept as their
        // key.
        return fileXml;
    }

    /**
     * Unknown file names yield R.string.app_name rather than failing.
     */
    public static int getNameByXmlName(String xmlName) {
        // Stays app_name when no case matches, which is also how a mistyped file name shows up.
        int title = R.string.app_name;
        // A switch on a String throws NullPointerException when the value is null, so xmlName must
        // be non-null.
        switch (xmlName) {
            // Duplicate case labels do not compile, so each file name can appear only once here;
            // each label must equal a constant's command string exactly.
            case "ar_jalalayn.xml":
                title = R.string.player_menu_ar_jalal;
                break;
            case "ar.muyassar.xml":
                title = R.string.player_menu_ar_al_muy;
                break;
            case "az.mammadaliyev.xml":
                // Same non-ASCII identifier as in getXmlByByResource; both must name one R field.
                title = R.string.prayer_menu_az_məmmədəliyev;
                break;
            case "bn.hoque.xml":
                title = R.string.prayer_menu_bn_hoque;
                break;
            case "bg.theophanov.xml":
                title = R.string.prayer_menu_bg_theophanov;
                break;
            case "ber.mensur.xml":
                title = R.string.prayer_menu_am_ramdane;
                break;
            case "bs_korkut.xml":
                title = R.string.player_menu_bosnian_besim;
                break;
            case "cs.hrbek.xml":
                title = R.string.player_menu_cs_hrbek;
                break;
            case "dv.divehi.xml":
                title = R.string.player_menu_dv_divehi;
                break;
            case "de_aburida.xml":
                title = R.string.player_menu_german_abu_rida;
                break;
            case "en_shakir.xml":
                title = R.string.prayer_menu_english_shkir;
                break;
            case "en_transliteration.xml":
                title = R.string.player_menu_transliteration;
                break;
            case "en_yusufali.xml":
                title = R.string.player_menu_english_yusuf_ali;
                break;
            case "es_cortes.xml":
                title = R.string.player_menu_spanish_julio_cortes;
                break;
            case "fa.makarem.xml":
                title = R.string.player_menu_pe_naser;
                break;
            case "fr_hamidullah.xml":
                title = R.string.player_menu_french_muhammad;
                break;
            case "hi.farooq.xml":
                title = R.string.prayer_menu_hi_farooq;
                break;
            case "id_indonesian.xml":
                title = R.string.player_menu_indonesian_bahasa;
                break;
            case "it_piccardo.xml":
                title = R.string.player_menu_italian_piccardo;
                break;
            case "ja.japanese.xml":
                title = R.string.prayer_menu_jp;
                break;
            case "ko.korean.xml":
                title = R.string.prayer_menu_ko;
                break;
            case "ku.asan.xml":
                title = R.string.prayer_menu_ku_asan;
                break;
            case "ms.basmeih.xml":
                title = R.string.prayer_menu_ms_basmeih;
                break;
            case "ml.abdulhameed.xml":
                title = R.string.prayer_menu_ml_abdulhameed;
                break;
            case "nl_keyzer.xml":
                title = R.string.player_menu_dutch_keyzer;
                break;
            case "no.berg.xml":
                title = R.string.prayer_menu_no;
                break;
            case "pl_bielawskiego.xml":
                title = R.string.player_menu_pl_bielawskiego;
                break;
            case "pt_elhayek.xml":
                title = R.string.player_menu_pt_elhayek;
                break;
            case "ro_grigore.xml":
                title = R.string.player_menu_ro_grigore;
                break;
            // The hyphenated name maps to the no-translation title, and getXmlByByResource turns
            // that title back into QURAN_SIMPLE.command, the same string, so this round trip
            // holds.
            case "quran-simple.xml":
                title = R.string.player_menu_no_translate;
                break;
            case "ru_kuliev.xml":
                title = R.string.player_menu_russian_elmir;
                break;
            case "ru.muntahab.xml":
                title = R.string.player_menu_russian_al_munthab;
                break;
            case "sd.amroti.xml":
                title = R.string.prayer_menu_sd_amroti;
                break;
            case "so.abduh.xml":
                title = R.string.prayer_menu_so_abduh;
                break;
            case "sq_ahmeti.xml":
                title = R.string.player_menu_albanian_sherif;
                break;
            case "sq.nahi.xml":
                title = R.string.player_menu_albanian_nahi;
                break;
            case "sv_bernstrom.xml":
                title = R.string.player_menu_swedish_knut;
                break;
            case "ta.tamil.xml":
                title = R.string.prayer_menu_ta_tamil;
                break;
            case "tr_bulac.xml":
                title = R.string.player_menu_turkish_ali;
                break;
            // The UR_JALANDHRY file; its title is player_menu_urdu.
            case "ur_maududi.xml":
                title = R.string.player_menu_urdu;
                break;
            case "zh.jian.xml":
                title = R.string.player_menu_chinese_ma_jian;
                break;
            case "uz.sodik.xml":
                title = R.string.prayer_menu_uz_sodik;
                break;
        }
        // A string resource id; callers resolve it with getString.
        return title;
    }

    /**
     * Unknown file names fall back to the no-translation icon, the same one quran-simple.xml gets
     * explicitly. Icons are not unique, since grouped cases and the hindi icon are shared by
     * several files. Unlike the title, the icon cannot be mapped back to a file name.
     */
    public static int getIconResByXmlName(String xmlName) {
        // Same id as the explicit quran-simple.xml case, so an unknown name and the untranslated
        // text show the same icon.
        int icon = R.mipmap.ic_menu_notranslate_24dp;
        // A switch on a String throws NullPointerException when the value is null, so xmlName must
        // be non-null.
        switch (xmlName) {
            // Fall-through: "ar.muyassar.xml" enters at the next label, which has no statement,
            // and runs on into the shared assignment, so both Arabic files get one icon.
            case "ar_jalalayn.xml":
            case "ar.muyassar.xml":
                icon = R.mipmap.ic_menu_arabic_24dp;
                break;
            case "az.mammadaliyev.xml":
                icon = R.mipmap.ic_menu_azerbaijani_24dp;
                break;
            case "bn.hoque.xml":
                icon = R.mipmap.ic_menu_bengali_24dp;
                break;
            case "bg.theophanov.xml":
                icon = R.mipmap.ic_menu_bulgarian_24dp;
                break;
            case "ber.mensur.xml":
                icon = R.mipmap.ic_menu_amazigh_24dp;
                break;
            case "bs_korkut.xml":
                icon = R.mipmap.ic_menu_bosnia_24dp;
                break;
            case "cs.hrbek.xml":
                icon = R.mipmap.ic_menu_czech_24dp;
                break;
            case "dv.divehi.xml":
                icon = R.mipmap.ic_menu_divehi_24dp;
                break;
            case "de_aburida.xml":
                icon = R.mipmap.ic_menu_german_24dp;
                break;
            // Both files share the English icon, while en_transliteration.xml just below gets
            // ic_menu_esperanto_24dp.
            case "en_shakir.xml":
            case "en_yusufali.xml":
                icon = R.mipmap.ic_menu_english_24dp;
                break;
            case "en_transliteration.xml":
                icon = R.mipmap.ic_menu_esperanto_24dp;
                break;
            case "es_cortes.xml":
                icon = R.mipmap.ic_menu_spanish_24dp;
                break;
            case "fa.makarem.xml":
                icon = R.mipmap.ic_menu_persian_24dp;
                break;
            case "fr_hamidullah.xml":
                icon = R.mipmap.ic_menu_french_24dp;
                break;
            // ic_menu_hindi_24dp is also given to ml.abdulhameed.xml and ta.tamil.xml, three files
            // in all.
            case "hi.farooq.xml":
                icon = R.mipmap.ic_menu_hindi_24dp;
                break;
            case "id_indonesian.xml":
                icon = R.mipmap.ic_menu_indonesian_24dp;
                break;
            case "it_piccardo.xml":
                icon = R.mipmap.ic_menu_italian_24dp;
                break;
            case "ja.japanese.xml":
                icon = R.mipmap.ic_menu_japanese_24dp;
                break;
            case "ko.korean.xml":
                icon = R.mipmap.ic_menu_korean_24dp;
                break;
            case "ku.asan.xml":
                icon = R.mipmap.ic_menu_kurdish_24dp;
                break;
            case "ms.basmeih.xml":
                icon = R.mipmap.ic_menu_malay_24dp;
                break;
            // Second of the three files sharing ic_menu_hindi_24dp.
            case "ml.abdulhameed.xml":
                icon = R.mipmap.ic_menu_hindi_24dp;
                break;
            case "nl_keyzer.xml":
                icon = R.mipmap.ic_menu_dutch_24dp;
                break;
            case "no.berg.xml":
                icon = R.mipmap.ic_menu_norwegian_24dp;
                break;
            case "pl_bielawskiego.xml":
                icon = R.mipmap.ic_menu_poland_24dp;
                break;
            case "pt_elhayek.xml":
                icon = R.mipmap.ic_menu_portugal_24dp;
                break;
            // Repeats the default, so removing this case would not change the result.
            case "quran-simple.xml":
                icon = R.mipmap.ic_menu_notranslate_24dp;
                break;
            case "ro_grigore.xml":
                icon = R.mipmap.ic_menu_romania_24dp;
                break;
            // Both files share ic_menu_russian_24dp through fall-through.
            case "ru_kuliev.xml":
            case "ru.muntahab.xml":
                icon = R.mipmap.ic_menu_russian_24dp;
                break;
            case "sd.amroti.xml":
                icon = R.mipmap.ic_menu_sindhi_24dp;
                break;
            case "so.abduh.xml":
                icon = R.mipmap.ic_menu_somali_24dp;
                break;
            // Both files share ic_menu_albania_24dp through fall-through.
            case "sq_ahmeti.xml":
            case "sq.nahi.xml":
                icon = R.mipmap.ic_menu_albania_24dp;
                break;
            case "sv_bernstrom.xml":
                icon = R.mipmap.ic_menu_swedish_24dp;
                break;
            // Third of the three files sharing ic_menu_hindi_24dp.
            case "ta.tamil.xml":
                icon = R.mipmap.ic_menu_hindi_24dp;
                break;
            case "tr_bulac.xml":
                icon = R.mipmap.ic_menu_turkish_24dp;
                break;
            case "ur_maududi.xml":
                icon = R.mipmap.ic_menu_urdu_24dp;
                break;
            case "zh.jian.xml":
                icon = R.mipmap.ic_menu_chinese_24dp;
                break;
            case "uz.sodik.xml":
                icon = R.mipmap.ic_menu_uzbek_24dp;
                break;
        }
        // A mipmap resource id; because several names share one icon, it cannot be mapped back to
        // a file name.
        return icon;
    }

}

}

package com.android.inputmethod.core.dictionary;

import android.content.Context;
import android.text.TextUtils;

import com.belvitor.model.app.DictLocalInfo;
import com.belvitor.util.FileUtils;
import com.belvitor.util.PrefUtils;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reads the records of installed dictionaries that subtype.DictManager keeps (a LoganSquare JSON
 * list of DictLocalInfo in the "pref_dict_local_infos" preference; files in the external
 * "dictServer" directory).
 */
class DictLocalInfoLookup {
    private static final String PREF_LOCAL_INFOS = "pref_dict_local_infos";

    /**
     * The record of the dictionary with this engine type and dictionary type installed for the
     * locale (matched by its string form, e.g. "en_US"), or null.
     */
    static DictLocalInfo findInfo(Context context, int engineType, int dictType, Locale locale) {
        if (locale == null) {
            return null;
        }
        String json = PrefUtils.getString(context, PREF_LOCAL_INFOS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<DictLocalInfo> infos;
        try {
            infos = LoganSquare.parseList(json, DictLocalInfo.class);
        } catch (IOException e) {
            return null;
        }
        if (infos == null) {
            return null;
        }
        String localeString = locale.toString();
        for (DictLocalInfo info : infos) {
            if (info.engineType == engineType && info.dictType == dictType
                    && TextUtils.equals(info.usingLocale, localeString)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The file of the record, or null when it is gone.
     */
    static File findFile(Context context, DictLocalInfo info) {
        if (info == null || TextUtils.isEmpty(info.dictFileName)) {
            return null;
        }
        File file = new File(FileUtils.getExternalFilesDir(context, "dictServer"), info.dictFileName);
        return file.isFile() ? file : null;
    }
}

/*
 * Switches the keyboard's subtype and dictionary to follow a new locale. The locale string is
 * first remapped by DeviceUtils and compared with the tag held in RuntimeState, so a repeated
 * locale does nothing. For a new locale, the tag and the resource locale are updated, and a
 * subtype is searched for among active subtypes, then built-in subtypes, then by language prefix.
 * The current subtype and dictionary change only when one is found and the current subtype's
 * locale differs from the requested string.
 */
package com.belvitor.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.subtype.DictManager;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.util.DeviceUtils;
import com.belvitor.util.Logger;

public class SubtypeLocaleUpdater {



    public static void changeSubtypeByLocale(Context context, String newLocaleString){
        RuntimeState rs = RuntimeState.getInstance();
        String localeString =  DeviceUtils.remapLocaleCode(newLocaleString);

        Logger.info("changeSubtypeByLocaleChanged, localeString: "+localeString);
        Logger.info("changeSubtypeByLocaleChanged, getLastResourceLocal: "+rs.getLocaleTag());

        // Null, empty or unchanged locales end the method with no side effects.
        if(!TextUtils.isEmpty(localeString) && !TextUtils.equals(localeString, rs.getLocaleTag())){

            // The tag is stored before the lookup, so a later call with the same locale returns
            // early even if no subtype was found this time.
            rs.setLocaleTag(localeString);

            LocaleUtils.updateLocale(context.getResources());

            SubtypeManager sm = SubtypeManager.getInstance();

            // The three lookups are tried in order, and each runs only if the previous ones
            // returned null.
            DictionaryInfo locale = sm.findActiveSubtype(localeString);
            if(locale != null){
                Logger.info("changeSubtypeByLocaleChanged, findActiveSubtypeDataByLocaleString localeSubtype: "+locale.getLocale());
            }

            if(locale == null){
                locale  = sm.findBuiltinSubtype(localeString);
                if(locale != null){
                    Logger.info("changeSubtypeByLocaleChanged, findSubtypeDataByLocaleString localeSubtype: "+locale.getLocale());
                }
            }

            if(locale == null){
                locale = sm.findSubtypeByLanguagePrefix(localeString);
                if(locale != null){
                    Logger.info("changeSubtypeByLocaleChanged, findSubtypeDataByLang localeSubtype: "+locale.getLocale());
                }
            }

            DictionaryInfo currentSubtype = sm.getCurrentSubtype();
            if(currentSubtype != null){
                Logger.info("changeSubtypeByLocaleChanged, currentSubtype: "+currentSubtype.getLocale());
            }
            //change current subtype
            if (locale != null && currentSubtype!=null) {
                // The check compares the requested locale string, not the found subtype's locale,
                // with the current subtype.
                if (! localeString.equals(currentSubtype.getLocale())) {
                    Logger.info("changeSubtypeByLocaleChanged, updateCurrentSubtype localeSubtype: "+locale.getLocale());
                    // The subtype is switched first, and then the dictionary is set to the same
                    // DictionaryInfo.
                    sm.updateCurrentSubtype(locale);
                    DictManager.getInstance().setDictionary(locale);
                }
            }
        }
    }
}

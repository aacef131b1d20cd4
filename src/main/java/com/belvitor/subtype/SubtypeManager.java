/*
 * Keeps the ordered list of active input subtypes, the index of the current one and the list of
 * added locale names, and persists them through PrefUtils. getInstance builds the single instance,
 * and unless the device is locked, init rebuilds the lists from stored prefs, adds the device
 * locale and calls DictManager reload. Cycling, selecting and removing subtypes move
 * currentSubtypeIndex and save it under PREF_SUBTYPE_CURRENT; list changes are saved through
 * saveAddedSubtypes. Lookups resolve locale names against the builtin and preset lists. A
 * per-locale shadow flag decides whether getCurrentSubtype resolves a switch subtype to its
 * target.
 */
package com.belvitor.subtype;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.manager.PopupManager;
import com.belvitor.lock.DeviceLockState;
import com.belvitor.util.DeviceUtils;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.Logger;
import com.belvitor.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class SubtypeManager {
    /**
     * Assigned before init runs, so isInstantiated already reports true while init is still
     * loading.
     */
    private static SubtypeManager instance;
    /**
     * Replaced in init by the shared default list from SubtypeLists; most lookup methods search it
     * first.
     */
    private List<DictionaryInfo> builtinSubtypes = new ArrayList<>();
    /**
     * Kept apart from activeSubtypes. Each change made through refreshExtraSubtypes pushes the
     * whole list to SettingsService.
     */
    private List<DictionaryInfo> extraSubtypes = new ArrayList<>();
    /**
     * Ordered list that the user cycles through; currentSubtypeIndex points into it, and several
     * methods drop null entries from it while scanning.
     */
    private List<DictionaryInfo> activeSubtypes = new ArrayList<>();
    private List<DictionaryInfo> presetSubtypes = new ArrayList<>();
    /**
     * Each name here is persisted by saveAddedSubtypes, together with a layout when an active
     * subtype has that locale.
     */
    private List<String> addedLocales = new ArrayList<>();
    /**
     * Can be out of range between calls; getCurrentSubtype and loadFromDisk reset it to 0 when it
     * is.
     */
    private int currentSubtypeIndex = 0;
    /**
     * Memory cache of per-locale shadow flags, each 0 or 1, backed by the
     * SHADOW_ACTIVATED_<locale> boolean prefs.
     */
    private Map<String, Integer> shadowStates = new HashMap<>();

    private SubtypeManager() { }

    /**
     * The first call builds the instance and runs init, which may read prefs, save state and
     * reload dictionaries before returning.
     */
    public static SubtypeManager getInstance() {
        if (instance == null) {
            instance = new SubtypeManager();
            instance.init();
        }
        return instance;
    }

    public static boolean isInstantiated() {
        return instance != null;
    }

    /**
     * The builtin and preset lists are set even on a locked device, but activeSubtypes and
     * addedLocales stay empty here because loadFromDisk is skipped while DeviceLockState reports
     * locked.
     */
    private void init() {
        builtinSubtypes = SubtypeLists.getDefaultSubtypes();
        presetSubtypes = SubtypeLists.getPresetSubtypes();

        com.android.inputmethod.latin.KnownSubtypes knownSubtypes = com.android.inputmethod.latin.KnownSubtypes.getInstance();
        // Order matters: restore from prefs first, then add the device locale name (which saves
        // again only if it is new), then reload.
        if (!DeviceLockState.isLocked()) {
            loadFromDisk();
            addLocale(knownSubtypes.getDeviceLocaleName());
            DictManager.getInstance().reload();
        }
    }

    public List<DictionaryInfo> getActiveSubtypes() { return activeSubtypes; }

    public List<DictionaryInfo> getBuiltinSubtypes() { return builtinSubtypes; }

    /**
     * Returns the live list, not a copy; a change made through it is only persisted at the next
     * saveAddedSubtypes.
     */
    public List<String> getAddedLocales() {
        return addedLocales;
    }

    /**
     * A name already present is ignored, so each locale appears once. A new name saves the whole
     * added-subtypes string at once.
     */
    public void addLocale(String localeName) {
        if (this.addedLocales.contains(localeName)) {
            return;
        }
        this.addedLocales.add(localeName);
        saveAddedSubtypes();
    }

    public void removeLocale(String localeName) {
        if (this.addedLocales.contains(localeName)) {
            this.addedLocales.remove(localeName);
            saveAddedSubtypes();
        }
    }

    /**
     * Encodes addedLocales as entries joined by semicolons: 1,<locale>:<layout> when some active
     * subtype has that locale (using the first match's layout), else 0,<locale>. Example: added
     * [en_US, zh] with only en_US active, on layout qwerty, gives 1,en_US:qwerty;0,zh. A null
     * layout is appended as the text null, and an empty list stores an empty string.
     */
    private void saveAddedSubtypes() {
        StringBuilder result = new StringBuilder();

        for (String locale : addedLocales) {
            boolean inActive = false;
            DictionaryInfo activeMatch = null;

            for (DictionaryInfo subtype : activeSubtypes) {
                if (TextUtils.equals(subtype.getLocaleName(), locale)) {
                    inActive = true;
                    activeMatch = subtype;
                    break;
                }
            }

            if (inActive) {
                result.append("1,").append(locale).append(":").append(activeMatch.getLayoutName());
            } else {
                result.append("0,").append(locale);
            }
            result.append(";");
        }

        // Drops the separator that follows the last entry; the length check covers the empty-list
        // case.
        if (result.length() > 0 && result.charAt(result.length() - 1) == ';') {
            result.deleteCharAt(result.length() - 1);
        }

        PrefUtils.putString(AppContextHolder.getContext(), "pref_added_subtypes", result.toString());
    }

    /**
     * Returns null for an index outside the list or one that points at a null entry, after
     * reporting a dump of every entry through ErrorLogger. The callers then fall back to the
     * default subtype.
     */
    private DictionaryInfo getSubtypeByIndex(int index) {
        if (((index < 0) || (index >= activeSubtypes.size() || activeSubtypes.get(index) == null))) {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("SubtypeContainer.getSubtypeByIndex has problem! mCurrentSubtypeIndex is %1$s pls check mActiveSubtypeDatas as below:", index));

            for(int i = 0; i < activeSubtypes.size(); ++i) {
                builder.append(String.format((Locale)null, "%n%1$d%n", i));
                if (this.activeSubtypes.get(i) != null) {
                    builder.append(activeSubtypes.get(i).toString());
                } else {
                    builder.append("null");
                }
            }

            ErrorLogger.report(new Exception(builder.toString()));
            return null;
        } else {
            return activeSubtypes.get(index);
        }
    }

    /**
     * Advances with wraparound: with 3 active entries and index 2, the index becomes 3 and then 0.
     * On success the new index is saved. If the lookup fails, the default subtype is added, saved
     * and returned. For an empty list the index wraps to 0, which is out of range, so this
     * fallback runs.
     */
    public DictionaryInfo nextSubtype() {
        DictionaryInfo subtypeData = null;
        if (activeSubtypes != null) {
            ++currentSubtypeIndex;
            if (currentSubtypeIndex >= activeSubtypes.size()) {
                currentSubtypeIndex = 0;

            }
            subtypeData = getSubtypeByIndex(currentSubtypeIndex);
        } else {
            ErrorLogger.report(new Exception("SubtypeContainer.getNextSubtype has problem! mActiveSubtypeDatas is null!"));
        }
        if (subtypeData != null) {
            PrefUtils.putInt(AppContextHolder.getContext(), "PREF_SUBTYPE_CURRENT", currentSubtypeIndex);
        }
        else {
            // With saving on, addSubtype also writes the current index through saveState.
            addSubtype(ImeSwitcher.DEFAULT_SUBTYPE, true);
            subtypeData = ImeSwitcher.DEFAULT_SUBTYPE;
        }
        return subtypeData;
    }

    /**
     * Only when ImeSwitcher gives a non-null switch locale is the subtype replaced, by the builtin
     * match for that locale or the default subtype; otherwise the argument is returned unchanged.
     */
    public DictionaryInfo resolveSubtype(DictionaryInfo subtypeData) {
        String localeKey = ImeSwitcher.getSwitchLocale(subtypeData);
        if (localeKey != null) {
            subtypeData = findSubtypeByLocale(localeKey);
        }
        return subtypeData;
    }

    /**
     * For a switch subtype the flag is keyed by its switch locale, which is the same key
     * getCurrentSubtype checks. Toggling it therefore changes whether the next getCurrentSubtype
     * call resolves that subtype.
     */
    public void toggleShadow() {
        DictionaryInfo subtypeData = getCurrentSubtype();
        String localeName = subtypeData.getLocaleName();
        if (ImeSwitcher.isSwitchSubtype(subtypeData)) {
            localeName = ImeSwitcher.getSwitchLocale(subtypeData);
        }
        boolean newState = !isShadowActivated(localeName);
        setShadowActivated(localeName, newState);
    }

    /**
     * Makes the first entry equal to subtypeData current, dropping nulls met before it. Only a
     * real index change saves the index, sets the language controller's locale and refreshes the
     * keyboard. A subtype that is not in the list changes nothing. Both paths return, so the outer
     * loop never repeats.
     */
    public void setSubtype(DictionaryInfo subtypeData) {
        ListIterator<DictionaryInfo> iterator = activeSubtypes.listIterator();

        DictionaryInfo data;
        while (true) {
            while (iterator.hasNext()) {
                data = iterator.next();
                if (data == null) {
                    iterator.remove();
                } else if (data.equals(subtypeData)) {
                    // previousIndex is taken after any null removals, so it is the entry's
                    // position in the list as it now stands.
                    int index = iterator.previousIndex();
                    if (currentSubtypeIndex != index) {
                        currentSubtypeIndex = index;
                        Logger.info("setSubtype: " + subtypeData.getLocaleName());
                        Logger.debug("setSubtype: " + subtypeData.getLocaleName());
                        PrefUtils.putInt(AppContextHolder.getContext(), "PREF_SUBTYPE_CURRENT", currentSubtypeIndex);
                        KeyboardManager.getInstance().getLanguageController().setLocale(LocaleUtils.toLocale(subtypeData.getLocaleName()));
                        KeyboardManager.getInstance().refreshKeyboard();
                    }

                    return;
                }
            }

            return;
        }
    }

    /**
     * Mirrors nextSubtype: index 0 wraps to size minus 1. On an empty list the index becomes -1,
     * the lookup fails, and the default subtype is added and returned. saveState then stores -1,
     * which getCurrentSubtype later resets to 0.
     */
    public DictionaryInfo previousSubtype() {
        DictionaryInfo subtypeData = null;
        if (activeSubtypes != null) {
            --currentSubtypeIndex;
            if (currentSubtypeIndex < 0) {
                currentSubtypeIndex = activeSubtypes.size() - 1;
            }
            subtypeData = getSubtypeByIndex(currentSubtypeIndex);
        } else {
            ErrorLogger.report(new Exception("SubtypeContainer.getLastSubtype has problem! mActiveSubtypeDatas is null!"));
        }

        if (subtypeData != null) {
            PrefUtils.putInt(AppContextHolder.getContext(), "PREF_SUBTYPE_CURRENT", currentSubtypeIndex);
        }
        else {
            addSubtype(ImeSwitcher.DEFAULT_SUBTYPE, true);
            subtypeData = ImeSwitcher.DEFAULT_SUBTYPE;
        }
        return subtypeData;
    }

    /**
     * Returns null without changing anything for a null argument, for one not in the list, or when
     * only one entry remains, so this method never empties the list. Otherwise the current
     * selection keeps naming the same entry: removing an earlier entry moves the index down one.
     */
    public DictionaryInfo removeSubtype(DictionaryInfo subtypeData) {
        if (activeSubtypes == null) {
            return null;
        } else if (activeSubtypes.size() == 1) {
            return null;
        } else if (subtypeData == null) {
            return null;
        }

        int index;
        if (!activeSubtypes.contains(subtypeData)) {
            return null;
        } else {
            index = activeSubtypes.indexOf(subtypeData);
            activeSubtypes.remove(subtypeData);
            if (index < currentSubtypeIndex) {
                currentSubtypeIndex--;
            } else if (index == currentSubtypeIndex) {
                if (currentSubtypeIndex >= activeSubtypes.size()) {
                    currentSubtypeIndex = 0;
                }
                DictionaryInfo nextSubtype = activeSubtypes.get(currentSubtypeIndex);
                // Forced to -1 so that setSubtype sees an index change and saves, switches locale
                // and refreshes the keyboard, even when the new entry sits at the old position.
                currentSubtypeIndex = -1;
                setSubtype(nextSubtype);
            }

            saveState();
            Logger.debug("remove a subtype: " + subtypeData);
            Logger.debug("active subtypes after remove: " + describeActiveSubtypes());
            return subtypeData;
        }
    }

    /**
     * Appends unless an equal entry is already active (by equals alone, where
     * insertSubtypeWithLayout also compares layout names), dropping null entries met during the
     * scan. The locale is also recorded in addedLocales once. isLoaded decides whether to persist;
     * loadFromDisk passes false and saves once at its end.
     */
    private void addSubtype(DictionaryInfo subtypeData, boolean isLoaded) {
        try {
            Logger.debug("addSubtypeWithLayout " + subtypeData.getLocaleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListIterator<DictionaryInfo> iterator = activeSubtypes.listIterator();

        while (iterator.hasNext()) {
            DictionaryInfo data = iterator.next();
            if (data == null) {
                iterator.remove();
                continue;
            }
            if (data.equals(subtypeData)) {
                return;
            }
        }

        activeSubtypes.add(subtypeData);

        String name = subtypeData.getLocaleName();
        if (!addedLocales.contains(name)) {
            addedLocales.add(name);
        }

        if (isLoaded) {
            saveState();
        }
        Logger.debug("add a subtype: " + subtypeData.toString());
        Logger.debug("active subtypes after add: " + describeActiveSubtypes());
    }

    /**
     * Switch subtypes are never added here. An entry counts as present only when it equals
     * subtypeData and also has the same layout name. readFromDisk true persists the change;
     * loadFromDisk passes false.
     */
    private void insertSubtypeWithLayout(DictionaryInfo subtypeData, boolean readFromDisk) {
        try {
            Logger.debug("addSubtypeWithLayout " + subtypeData.getLocaleName());
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
        if (ImeSwitcher.isSwitchSubtype(subtypeData)) {
            return;
        }

        ListIterator<DictionaryInfo> iterator = activeSubtypes.listIterator();

        while (iterator.hasNext()) {
            DictionaryInfo data = iterator.next();
            if (data == null) {
                iterator.remove();
                continue;
            }
            if (data.equals(subtypeData) && TextUtils.equals(data.getLayoutName(), subtypeData.getLayoutName())) {
                return;
            }
        }

        activeSubtypes.add(subtypeData);

        String name = subtypeData.getLocaleName();
        if (!addedLocales.contains(name)) {
            addedLocales.add(name);
        }

        if (readFromDisk) {
            saveState();
        }
        Logger.debug("add a subtype with layout: " + subtypeData.toString());
        Logger.debug("active subtypes after add with layout: " + describeActiveSubtypes());
    }

    /**
     * Public entry point; it saves at once.
     */
    public void addSubtypeWithLayout(DictionaryInfo subtypeData) {
        insertSubtypeWithLayout(subtypeData, true);
    }

    /**
     * Sets the index without a range check or a save; getCurrentSubtype resets an out-of-range
     * value to 0.
     */
    public void setCurrentIndex(int index) {
        currentSubtypeIndex = index;
    }

    public int getCurrentIndex() {
        return currentSubtypeIndex;
    }

    /**
     * An out-of-range index is reset to 0 and saved first. An entry whose locale has its shadow
     * flag on is returned as it is. When the flag is off, the entry goes through resolveSubtype,
     * so for a switch subtype the flag chooses between the entry itself and its target.
     */
    public DictionaryInfo getCurrentSubtype() {
        Logger.debug("getCurrentSubtypeData mActiveSubtypeDatas " + activeSubtypes);
        Logger.debug("getCurrentSubtypeData mCurrentSubtypeIndex " + currentSubtypeIndex);
        DictionaryInfo subtypeData ;
        if (currentSubtypeIndex >= activeSubtypes.size() || currentSubtypeIndex < 0) {
            currentSubtypeIndex = 0;
            PrefUtils.putInt(AppContextHolder.getContext(), "PREF_SUBTYPE_CURRENT", currentSubtypeIndex);
        }

        // After the reset only an empty list reaches this branch, because 0 >= size means size is
        // 0.
        if (currentSubtypeIndex >= activeSubtypes.size()) {
            subtypeData = ImeSwitcher.DEFAULT_SUBTYPE;
        } else {
            subtypeData = activeSubtypes.get(currentSubtypeIndex);
            String localeName = subtypeData.getLocaleName();
            if (ImeSwitcher.isSwitchSubtype(subtypeData)) {
                localeName = ImeSwitcher.getSwitchLocale(subtypeData);
            }
            if (!isShadowActivated(localeName)) {
                subtypeData = resolveSubtype(subtypeData);
            }
        }

        return subtypeData;
    }

    /**
     * Builds log text; every entry, including the last, is followed by a comma.
     */
    public String describeActiveSubtypes() {
        StringBuffer builder = new StringBuffer();
        builder.append("Active subtype: ");
        Iterator<DictionaryInfo> iterator = activeSubtypes.iterator();

        while (iterator.hasNext()) {
            DictionaryInfo subtypeData = iterator.next();
            builder.append(subtypeData.toString());
            builder.append(',');
        }

        return builder.toString();
    }

    // Scans for a default subtype; the result is not used.
    private void checkAnyEnabled(boolean readFromDisk) {
        Iterator<DictionaryInfo> iterator = activeSubtypes.iterator();

        DictionaryInfo subtypeData;
        do {
            if (!iterator.hasNext()) {
                break;
            }

            subtypeData = iterator.next();
        } while(!subtypeData.isDefault());

    }

    /**
     * Splits a comma list of locale names, here only en_US, and adds the builtin match for each,
     * or the default subtype when there is none. addSubtype skips an entry that is already active.
     */
    private void addDefaultSubtypes(boolean readFromDisk) {
        if (TextUtils.isEmpty("en_US")) {
            return;
        } else {
            String[] defaults = "en_US".split(",");
            if (defaults == null || defaults.length == 0) { return; }

            for (String defaultLocale : defaults) {
                if (!TextUtils.isEmpty(defaultLocale)) {
                    DictionaryInfo defaultSubtype = findSubtypeByLocale(defaultLocale);
                    addSubtype(defaultSubtype, readFromDisk);
                }
            }
        }
    }

    /**
     * Writes both persisted parts: the added-subtypes string and the current index.
     */
    private void saveState() {
        saveAddedSubtypes();
        PrefUtils.putInt(AppContextHolder.getContext(), "PREF_SUBTYPE_CURRENT", currentSubtypeIndex);
    }

    /**
     * Adds subtypeData to the active list if it is missing (saving), then calls setSubtype and
     * notifies PopupManager when getCurrentSubtype returns something else. getCurrentSubtype may
     * return a resolved subtype, so a current switch subtype with its shadow flag off still
     * reaches setSubtype. There the index is unchanged and nothing happens, yet the popup is
     * notified.
     */
    public void updateCurrentSubtype(DictionaryInfo subtypeData) {
        if (subtypeData == null) {
            return;
        }
        if (!activeSubtypes.contains(subtypeData)) {
            Logger.info("updateCurrentSubtype, addSubtype subtypeData: " + subtypeData.getLocaleName());
            addSubtype(subtypeData, true);
        }
        if (!getCurrentSubtype().equals(subtypeData)) {
            Logger.info("updateCurrentSubtype setSubtype: " + subtypeData.getLocaleName());
            setSubtype(subtypeData);
            com.belvitor.manager.PopupManager.getInstance().onSubtypeChanged();
        }
    }

    /**
     * Rebuilds both lists from one of three stored forms, tried in order: the pref_added_subtypes
     * string; the older PREF_SUBTYPE list, which is removed after migration; or, when neither
     * exists, a fresh setup from the device locale and defaults. The keyActiveSubtype JSON is
     * merged only on the paths without pref_added_subtypes. Everything is saved once at the end in
     * the current format.
     */
    private void loadFromDisk() {
        Context context = AppContextHolder.getContext();
        this.activeSubtypes.clear();
        this.addedLocales.clear();
        // The stored index is read before the lists are rebuilt and is checked against their new
        // size only at the end.
        this.currentSubtypeIndex = PrefUtils.getInt(context, "PREF_SUBTYPE_CURRENT", 0);
        Logger.debug("update from disk index:" + currentSubtypeIndex + ", active size: " + activeSubtypes.size());
        String addedSp = PrefUtils.getString(context, "pref_added_subtypes", null);
        if (!TextUtils.isEmpty(addedSp)) {
            Logger.debug("sp update from disk: " + addedSp);
            // Each entry is flag,locale or flag,locale:layout, as written by saveAddedSubtypes; an
            // entry without a comma is skipped.
            String[] knownKeys = addedSp.split(";");

            for (String item : knownKeys) {
                Logger.debug("read locale str: " + item);
                String[] parts = item.split(",");
                if (parts.length > 1) {
                    // Flag 1 marks an active entry. A preset pair is looked up by locale alone;
                    // any other pair goes through subtypeFromParts, by locale and layout.
                    if ("1".equals(parts[0])) {
                        String[] localeAndLayout = parts[1].split(":");
                        // isPresetSubtype reads KnownSubtypes.subtypes, so this loop must run before
                        // KnownSubtypes.subtypes is cleared.
                        if (isPresetSubtype(localeAndLayout)) {
                            DictionaryInfo subtypeData = findSubtypeByLocale(localeAndLayout[0]);
                            insertSubtypeWithLayout(subtypeData, false);
                        } else {
                            DictionaryInfo subtypeData = subtypeFromParts(localeAndLayout);
                            Logger.debug("isErrorSubtype f :" + subtypeData);
                            // A stored switch subtype that resolves to a different object is
                            // stored in its resolved form, with the resolved locale's shadow flag
                            // turned on, so getCurrentSubtype then returns it without resolving
                            // again.
                            if (ImeSwitcher.isSwitchSubtype(subtypeData)) {
                                DictionaryInfo resolvedSubtypeData = resolveSubtype(subtypeData);
                                if (subtypeData != resolvedSubtypeData) {
                                    removeSubtype(subtypeData);
                                    insertSubtypeWithLayout(resolvedSubtypeData, false);
                                    setShadowActivated(resolvedSubtypeData.getLocaleName(), true);
                                } else {
                                    insertSubtypeWithLayout(subtypeData, false);
                                }
                            } else {
                                insertSubtypeWithLayout(subtypeData, false);

                            }
                        }
                    } else {
                        // Any flag other than 1 only records the locale; no subtype is activated.
                        addedLocales.add(parts[1]);
                    }
                }
            }

            // Cleared only after every entry has been checked against it; isPresetSubtype would
            // fail on a null KnownSubtypes.subtypes.
            com.android.inputmethod.latin.KnownSubtypes.subtypes = null;
            // Applied after all entries are in, so pairs from anywhere in the stored string are
            // compared.
            removeDuplicateLayout("fr", "bepo");
            removeDuplicateLayout("my_MM", "myanmar");
            removeDuplicateLayout("vi", "telex");
        } else {
            // Older form: comma-separated locale or locale:layout entries. Every locale is
            // recorded as added and each entry becomes active.
            String strReqSubtype = PrefUtils.getString(context, "PREF_SUBTYPE", null);
            if (!TextUtils.isEmpty(strReqSubtype)) {
                Logger.debug("sp update from disk: " + strReqSubtype);
                String[] states = strReqSubtype.split(",");

                for(int i1 = 0; i1 < states.length; ++i1) {
                    if (!TextUtils.isEmpty(states[i1])) {
                        String[] localeAndLayout = states[i1].split(":");
                        addedLocales.add(localeAndLayout[0]);
                        if (isPresetSubtype(localeAndLayout)) {
                            DictionaryInfo subtypeData = findSubtypeByLocale(localeAndLayout[0]);
                            insertSubtypeWithLayout(subtypeData, false);
                        } else {
                            DictionaryInfo subtypeData = subtypeFromParts(localeAndLayout);
                            insertSubtypeWithLayout(subtypeData, false);
                        }
                    }
                }

                com.android.inputmethod.latin.KnownSubtypes.subtypes = null;
                removeDuplicateLayout("fr", "bepo");
                removeDuplicateLayout("my_MM", "myanmar");
                removeDuplicateLayout("vi", "telex");

                // Removed after migration; the saveState below then writes pref_added_subtypes,
                // which later loads read first.
                PrefUtils.remove(context, "PREF_SUBTYPE");
            } else {
                // No stored state: activate the builtin subtype for the device locale, then the
                // defaults; neither step saves here.
                addSubtype(detectDefaultSubtype(), false);
                addDefaultSubtypes(false);
                checkAnyEnabled(false);
            }

            String subtypeSp = PrefUtils.getString(context, "keyActiveSubtype", null);
            if (!TextUtils.isEmpty(subtypeSp)) {
                try {
                    // Each object's lan value is added to addedLocales once. A parse error is
                    // reported, and the key is removed either way.
                    JSONArray subtypes = new JSONArray(subtypeSp);
                    for (int i1 = 0; i1 < subtypes.length(); ++i1) {
                        String activeLocale = subtypes.getJSONObject(i1).getString("lan");
                        if (!addedLocales.contains(activeLocale)) {
                            addedLocales.add(activeLocale);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
                PrefUtils.remove(context, "keyActiveSubtype");
            }
        }
        // Saves even when nothing was stored, so a fresh setup or a migration is written in the
        // current format.
        saveState();

        // The index read from prefs may not fit the rebuilt list; for example, a stored 4 with 2
        // active entries becomes 0.
        if (this.currentSubtypeIndex >= this.activeSubtypes.size() || this.currentSubtypeIndex < 0) {
            this.currentSubtypeIndex = 0;
            PrefUtils.putInt(AppContextHolder.getContext(), "PREF_SUBTYPE_CURRENT", currentSubtypeIndex);
        }

        Logger.debug("update from disk: " + describeActiveSubtypes() + ", index: " + currentSubtypeIndex);
    }

    /**
     * When a language has the given layout and another layout both active, one of the two is
     * removed, and the same object is also removed from extraSubtypes if it is there. The current
     * entry is never the one removed: if the given layout is current, the other goes. Only the
     * last match of each kind is recorded. Example: [fr other, en, fr given] with current 2
     * removes index 0, and the index drops to 1, still naming the given layout.
     */
    private void removeDuplicateLayout(String language, String layout) {
        int removedIndex = -1;
        DictionaryInfo removedInfo = null;
        int existedIndex = -1;
        DictionaryInfo existedInfo = null;
        boolean hasRemovedLayout = false;
        boolean hasExistedLayout = false;

        for (int i = 0; i < activeSubtypes.size(); i++) {
            DictionaryInfo subtype = activeSubtypes.get(i);
            if (language.equals(subtype.getLocaleName())) {
                if (layout.equals(subtype.getLayoutName())) {
                    hasRemovedLayout = true;
                    removedIndex = i;
                    removedInfo = subtype;
                } else {
                    hasExistedLayout = true;
                    existedIndex = i;
                    existedInfo = subtype;
                }
            }
        }

        if (hasExistedLayout && hasRemovedLayout) {
            if (removedIndex == currentSubtypeIndex) {
                activeSubtypes.remove(existedInfo);
                removeExtraSubtype(existedInfo);
                if (existedIndex < currentSubtypeIndex) {
                    --currentSubtypeIndex;
                    PrefUtils.putInt(AppContextHolder.getContext(), "PREF_SUBTYPE_CURRENT", currentSubtypeIndex);
                }
            } else {
                activeSubtypes.remove(removedInfo);
                removeExtraSubtype(removedInfo);
                if (removedIndex < currentSubtypeIndex) {
                    --currentSubtypeIndex;
                    PrefUtils.putInt(AppContextHolder.getContext(), "PREF_SUBTYPE_CURRENT", currentSubtypeIndex);
                }
            }
        }
    }

    /**
     * Needs a layout part; true only when both locale and layout equal an entry of
     * KnownSubtypes.subtypes.
     */
    private boolean isPresetSubtype(String[] localeAndLayout) {

        if (localeAndLayout.length > 1) {
            Iterator<DictionaryInfo> iterator = com.android.inputmethod.latin.KnownSubtypes.subtypes.iterator();

            while(iterator.hasNext()) {
                DictionaryInfo subtype = iterator.next();
                if (TextUtils.equals(localeAndLayout[0], subtype.getLocaleName()) && TextUtils.equals(localeAndLayout[1], subtype.getLayoutName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * With a country in the default locale, the method looks for an exact builtin match on the
     * remapped language_country, or on en_US when countryLocaleEnabled is off. Without a country,
     * or with no match, it falls back to findSubtypeByLocale on the bare language, which returns
     * the default subtype when nothing matches.
     */
    private DictionaryInfo detectDefaultSubtype() {
        Locale currentLocale = Locale.getDefault();
        if (!TextUtils.isEmpty(currentLocale.getCountry())) {
            String country = currentLocale.getCountry();
            String language = currentLocale.getLanguage();
            String localeStr = DeviceUtils.remapLocaleCode(language + "_" + country);
            if (!FeatureFlags.countryLocaleEnabled) {
                localeStr = "en_US";
            }

            for (DictionaryInfo subtypeInfo : builtinSubtypes) {
                if (TextUtils.equals(localeStr, subtypeInfo.getLocaleName())) {
                    return subtypeInfo;
                }
            }
        }
        return findSubtypeByLocale(currentLocale.getLanguage());
    }

    /**
     * With a layout part, the lookup uses locale and layout, with their fallbacks; otherwise it
     * uses the locale alone. Parts past the second are ignored.
     */
    private DictionaryInfo subtypeFromParts(String[] localeAndLayout) {
        return localeAndLayout.length > 1 ? findSubtypeWithLayout(localeAndLayout[0], localeAndLayout[1]) : findSubtypeByLocale(localeAndLayout[0]);
    }

    /**
     * Returns the first builtin entry that matches exactly or passes the prefix test, which
     * applies only to builtin locales containing an underscore; builtin order decides among
     * several matches. It never returns null, since the default subtype is the fallback.
     */
    public DictionaryInfo findSubtypeByLocale(String localeName) {
        for (DictionaryInfo subtypeInfo : builtinSubtypes) {
            String locale = subtypeInfo.getLocaleName();
            if (TextUtils.equals(localeName, locale) || locale.contains("_") && TextUtils.equals(localeName, locale.substring(0, locale.indexOf(95)))) {
                return subtypeInfo;
            }
        }

        return ImeSwitcher.DEFAULT_SUBTYPE;
    }

    /**
     * An exact locale match wins at once. Otherwise the last active entry that shares the language
     * part and whose locale is a prefix of the argument is kept. Example: en_GB with active [en,
     * fr] gives en; en with active [en_US] gives null, since en does not start with en_US.
     */
    public DictionaryInfo findActiveSubtype(String locale) {
        String lang = locale.split("_")[0];
        DictionaryInfo found = null;

        for (DictionaryInfo subtypeInfo : activeSubtypes) {
            if (locale.equals(subtypeInfo.getLocaleName())) {
                found = subtypeInfo;
                break;
            }

            String langName = subtypeInfo.getLocaleName() != null ? subtypeInfo.getLocaleName().split("_")[0] : null;

            if (lang.equals(langName) && locale.startsWith(subtypeInfo.getLocaleName())) {
                found = subtypeInfo;
            }
        }

        return found;
    }

    /**
     * Same matching as findActiveSubtype, but over the builtin list; unlike findSubtypeByLocale it
     * may return null.
     */
    public DictionaryInfo findBuiltinSubtype(String locale) {
        String lang = locale.split("_")[0];
        DictionaryInfo found = null;

        for (DictionaryInfo subtypeInfo : builtinSubtypes) {
            if (locale.equals(subtypeInfo.getLocaleName())) {
                found = subtypeInfo;
                break;
            }

            String lang1 = subtypeInfo.getLocaleName() != null ? subtypeInfo.getLocaleName().split("_")[0] : null;

            if (lang.equals(lang1) && locale.startsWith(subtypeInfo.getLocaleName())) {
                found = subtypeInfo;
            }
        }

        return found;
    }

    /**
     * Returns the first builtin entry whose language part, taken before the first underscore,
     * begins the argument, or null. Only the start of the argument is tested, so a longer built
     * name matches any builtin of its language.
     */
    public DictionaryInfo findSubtypeByLanguagePrefix(String prefix) {
        for (DictionaryInfo subtypeInfo : builtinSubtypes) {
            if (prefix.startsWith(subtypeInfo.getLocaleName().split("_")[0])) {
                return subtypeInfo;
            }
        }

        return null;
    }

    /**
     * Lookup chain: exact locale and layout among the builtins, then among the presets, then the
     * legacy mapping, then the locale alone. The result is never null, because the last step falls
     * back to the default subtype.
     */
    public DictionaryInfo findSubtypeWithLayout(String locale, String layout) {
        Logger.debug("find subtype with layout: " + locale + ", " + layout);
        for (DictionaryInfo subtypeInfo : builtinSubtypes) {
            String layoutName = subtypeInfo.getLayoutName();
            if (locale.equals(subtypeInfo.getLocaleName()) && layout.equals(layoutName)) {
                return subtypeInfo;
            }
        }

        for (DictionaryInfo subtypeInfo : presetSubtypes) {
            String layoutName = subtypeInfo.getLayoutName();
            if (locale.equals(subtypeInfo.getLocaleName()) && layout.equals(layoutName)) {
                return subtypeInfo;
            }
        }

        DictionaryInfo subtypeData = findLegacySubtype(locale, layout);
        return subtypeData != null ? subtypeData : findSubtypeByLocale(locale);
    }

    /**
     * Maps older locale and layout pairs. Plain pairs resolve by locale; variant pairs build a
     * name with AdditionalSubtypeUtils.getPrefSubtype and resolve by language prefix. Unknown
     * pairs give null, and the caller falls back.
     */
    private DictionaryInfo findLegacySubtype(String oldLocale, String oldLayout) {
        if ("tr".equals(oldLocale) && "turkish".equals(oldLayout)) {
            return findSubtypeByLocale("tr");
        } else {
            String prefSubtype;
            if ("fr_bepo".equals(oldLocale) && "bepo".equals(oldLayout)) {
                // The built name is matched only by its leading language part, so the first
                // builtin of that language is returned, whatever its layout.
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("fr", "bepo", SubtypeLocaleUtils.createExtraValue("fr", "bepo"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("vi_telex".equals(oldLocale) && "qwerty".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("vi", "telex", SubtypeLocaleUtils.createExtraValue("vi", "telex"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("bs".equals(oldLocale) && "bosnian".equals(oldLayout)) {
                return findSubtypeByLocale("bs");
            } else if ("bs_cyrl".equals(oldLocale) && "bosnian_cyrl".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("bs", "bosnian", SubtypeLocaleUtils.createExtraValue("bs", "bosnian"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("kok".equals(oldLocale) && "hindi".equals(oldLayout)) {
                return findSubtypeByLocale("kok");
            } else if ("kok_knda".equals(oldLocale) && "konkani_knda".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("kok", "hindi", SubtypeLocaleUtils.createExtraValue("kok", "hindi"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("ne".equals(oldLocale) && "hindi".equals(oldLayout)) {
                return findSubtypeByLocale("ne");
            } else if ("ne_devanagari".equals(oldLocale) && "nepali".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("ne", "nepali", SubtypeLocaleUtils.createExtraValue("ne", "nepali"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("mr".equals(oldLocale) && "marathi_compact".equals(oldLayout)) {
                return findSubtypeByLocale("mr");
            } else if ("mr_inscript".equals(oldLocale) && "marathi_inscript".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("mr", "marathi", SubtypeLocaleUtils.createExtraValue("mr", "marathi"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("ml".equals(oldLocale) && "malayalam".equals(oldLayout)) {
                return findSubtypeByLocale("ml");
            } else if ("ml_inscript".equals(oldLocale) && "malayalam_inscript".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("ml", "malayalam", SubtypeLocaleUtils.createExtraValue("ml", "malayalam"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("gu".equals(oldLocale) && "gujarati".equals(oldLayout)) {
                return findSubtypeByLocale("gu");
            } else if ("gu_inscript".equals(oldLocale) && "gujarati_inscript".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("gu", "gujarati", SubtypeLocaleUtils.createExtraValue("gu", "gujarati"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("as_bangla".equals(oldLocale) && "assamese".equals(oldLayout)) {
                return findSubtypeByLocale("as");
            } else if ("as".equals(oldLocale) && "assamese_bangla".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("as", "assamese", SubtypeLocaleUtils.createExtraValue("as", "assamese"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("kn".equals(oldLocale) && "kannada".equals(oldLayout)) {
                return findSubtypeByLocale("kn");
            } else if ("kn_inscript".equals(oldLocale) && "kannada_inscript".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("kn", "kannada", SubtypeLocaleUtils.createExtraValue("kn", "kannada"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("te".equals(oldLocale) && "telugu".equals(oldLayout)) {
                return findSubtypeByLocale("te");
            } else if ("te_inscript".equals(oldLocale) && "telugu_inscript".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("te", "telugu", SubtypeLocaleUtils.createExtraValue("te", "telugu"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("pa".equals(oldLocale) && "punjabi".equals(oldLayout)) {
                return findSubtypeByLocale("pa");
            } else if ("pa_inscript".equals(oldLocale) && "punjabi_inscript".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("pa", "punjabi", SubtypeLocaleUtils.createExtraValue("pa", "punjabi"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("or".equals(oldLocale) && "oriya".equals(oldLayout)) {
                return findSubtypeByLocale("or");
            } else if ("or_inscript".equals(oldLocale) && "oriya_inscript".equals(oldLayout)) {
                prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("or", "oriya", SubtypeLocaleUtils.createExtraValue("or", "oriya"));
                return findSubtypeByLanguagePrefix(prefSubtype);
            } else if ("mni".equals(oldLocale) && "manipuri".equals(oldLayout)) {
                return findSubtypeByLocale("mni");
            } else {
                if ("mni_bengali".equals(oldLocale) && "manipuri_bengali".equals(oldLayout)) {
                    prefSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.getPrefSubtype("mni", "manipuri", SubtypeLocaleUtils.createExtraValue("mni", "manipuri"));
                    return findSubtypeByLanguagePrefix(prefSubtype);
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Exact locale and layout among the builtins only, with no fallback; returns null when there
     * is no such entry.
     */
    public DictionaryInfo findBuiltinWithLayout(String locale, String layout) {
        for (DictionaryInfo subtypeInfo : builtinSubtypes) {
            String layoutName = subtypeInfo.getLayoutName();
            if (locale.equals(subtypeInfo.getLocaleName()) && layout.equals(layoutName)) {
                return subtypeInfo;
            }
        }

        return null;
    }

    /**
     * Returns null without adding when an active entry equals subtypeInfo and has the same layout
     * name. Only activeSubtypes is checked, so a subtype already in extraSubtypes but not active
     * is added again. Nulls in activeSubtypes are dropped during the scan. isAppend pushes the
     * updated list to SettingsService at once.
     */
    public DictionaryInfo insertExtraSubtype(DictionaryInfo subtypeInfo, boolean isAppend) {
        ListIterator<DictionaryInfo> iterator = activeSubtypes.listIterator();

        while (iterator.hasNext()) {
            DictionaryInfo info = iterator.next();
            if (info == null) {
                iterator.remove();
            } else if (info.equals(subtypeInfo) && TextUtils.equals(info.getLayoutName(), subtypeInfo.getLayoutName())) {
                return null;
            }
        }

        extraSubtypes.add(subtypeInfo);
        if (isAppend) {
            refreshExtraSubtypes();
        }


        return subtypeInfo;
    }

    /**
     * Adds each entry without pushing; SettingsService sees them only at the next
     * refreshExtraSubtypes call.
     */
    public void addExtraSubtypes(DictionaryInfo[] subtypeInfos) {
        for (DictionaryInfo subtypeInfo : subtypeInfos) {
            insertExtraSubtype(subtypeInfo, false);
        }
    }

    public DictionaryInfo addExtraSubtype(DictionaryInfo subtypeInfo) {
        return insertExtraSubtype(subtypeInfo, true);
    }

    /**
     * Pushes to SettingsService only when an entry was actually removed.
     */
    public void removeExtraSubtype(DictionaryInfo subtypeInfo) {
        if (extraSubtypes.remove(subtypeInfo)) {
            refreshExtraSubtypes();
        }
    }

    /**
     * Pushes the whole extraSubtypes list, converted by
     * AdditionalSubtypeUtils.createPrefSubtypes, to SettingsService.
     */
    public void refreshExtraSubtypes() {
        List<DictionaryInfo> extraInfoList = getExtraSubtypes();
        DictionaryInfo[] infos = new DictionaryInfo[extraInfoList.size()];

        for(int i = 0; i < extraInfoList.size(); ++i) {
            infos[i] = extraInfoList.get(i);
        }

        SettingsService.setCustomInputStyles(com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.createPrefSubtypes(infos));
    }

    public List<DictionaryInfo> getExtraSubtypes() {
        return extraSubtypes;
    }

    /**
     * Reads the cache first. On a miss it reads SHADOW_ACTIVATED_<locale>, false when absent, and
     * caches the result as 0 or 1, so prefs are read once per locale; setShadowActivated updates
     * the cache directly.
     */
    private boolean isShadowActivated(String locale) {
        boolean isActivated = false;
        Integer savedState = shadowStates.get(locale);

        if (savedState != null && (savedState == 0 || savedState == 1)) {
            isActivated = savedState == 1;
        } else {
            isActivated = PrefUtils.getBoolean(AppContextHolder.getContext(), "SHADOW_ACTIVATED_" + locale, false);
            int newState = isActivated ? 1 : 0;
            shadowStates.put(locale, newState);
        }

        return isActivated;
    }

    /**
     * True is stored as a pref and false removes the key, so an absent key and an off flag read
     * the same. The cache is updated before the pref.
     */
    private void setShadowActivated(String locale, boolean activated) {
        int newState = activated ? 1 : 0;
        shadowStates.put(locale, newState);

        if (activated) {
            PrefUtils.putBoolean(AppContextHolder.getContext(), "SHADOW_ACTIVATED_" + locale, true);
        } else {
            PrefUtils.remove(AppContextHolder.getContext(), "SHADOW_ACTIVATED_" + locale);
        }
    }

    /**
     * Recomputed on each call from the current default locale and the feature flag.
     */
    public DictionaryInfo getDefaultSubtype() {
        return this.detectDefaultSubtype();
    }

    /**
     * Returns the first preset with exactly this locale name, or null; the layout is not compared.
     */
    public DictionaryInfo findPresetSubtype(String localeName) {
        if (this.presetSubtypes != null) {
            for(int index = 0; index < this.presetSubtypes.size(); ++index) {
                DictionaryInfo subtypeInfo = this.presetSubtypes.get(index);
                if (localeName.equals(subtypeInfo.getLocaleName())) {
                    return subtypeInfo;
                }
            }
        }

        return null;
    }
}

/*
 * Turns a list of server layout items into a flat list of display entries. Each layout item's type
 * code decides how it expands: a few become one entry, while most are filtered to available items,
 * cut to a preferred count and emitted one entry per item, sometimes behind a title entry.
 * isItemUnavailable drops items whose package is already installed or whose sticker is already
 * present, subject to feature flags. Empty layout items are reported through RequestLogger instead
 * of shown. A final pass discards the whole result when it holds only hidden entry types.
 */
package com.belvitor.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.emoji.DebugTracker;
import com.belvitor.experiment.ExperimentUtils;
import com.belvitor.inputmethod.keyboard.sticker.StickerManager;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.ThemeSettingUtil;
import com.belvitor.manager.RequestLogger;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;
import com.belvitor.model.app.LayoutItem;
import com.belvitor.model.app.Sticker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutBuilder {
    /**
     * Returns null for a null list. Type codes with no case, such as 10 to 16, are skipped without
     * logging, and entries keep the input order.
     */
    public static List<LayoutItemEntry> buildLayoutEntries(List<LayoutItem> items, int minCount, String packageName) {
        if (items == null) {
            return null;
        }
        List<LayoutItemEntry> entries = new ArrayList();
        for (LayoutItem layoutItem : items) {
            // Layout type 1 keeps the item as entry 1; types 2 and 6 pass whole as 6 and 7; types
            // 3, 5 and 18 add a title and then one entry per item of type 5, 4 and 18; type 4 does
            // so with type 3 and a minimum count; types 7, 8 and 9 emit 5, 3 and 4 with no title;
            // type 17 always passes.
            switch (layoutItem.type) {
                case 1:
                    // A null or empty item list produces no entry and logs an "items_null" event
                    // instead.
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        List<Item> available = new ArrayList();
                        for (Item item : layoutItem.items) {
                            // Null items are kept, because isItemUnavailable treats null as
                            // available.
                            if (!isItemUnavailable(item)) {
                                available.add(item);
                            }
                        }
                        int size = available.size();
                        if (size > 0) {
                            // A preferred count of zero means all available items
                            int count = layoutItem.prefer == 0 ? size : layoutItem.prefer;
                            // Example: prefer 3 with five available items gives 3, and prefer 8
                            // gives 5. A negative prefer fails the count > 0 check and emits
                            // nothing.
                            if (count > size) {
                                count = size;
                            }
                            if (count > 0) {
                                List<Item> selected = new ArrayList();
                                for (int index = 0; index < count; index++) {
                                    selected.add(available.get(index));
                                }
                                if (selected.size() > 0) {
                                    // The caller's LayoutItem is changed in place: its items list
                                    // is replaced by the first count available items.
                                    layoutItem.items = selected;
                                    entries.add(LayoutItemEntry.createItem(1, layoutItem));
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        // Type 2 skips availability filtering and the preferred count.
                        entries.add(LayoutItemEntry.createItem(6, layoutItem));
                    }
                    break;
                case 3:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        List<Item> available = new ArrayList();
                        for (Item item : layoutItem.items) {
                            if (!isItemUnavailable(item)) {
                                available.add(item);
                            }
                        }
                        int size = available.size();
                        if (size > 0) {
                            int count = layoutItem.prefer == 0 ? size : layoutItem.prefer;
                            if (count > size) {
                                count = size;
                            }
                            if (count > 0) {
                                // The title entry comes first, and only when at least one item
                                // entry will follow.
                                if (!TextUtils.isEmpty(layoutItem.title)) {
                                    entries.add(LayoutItemEntry.createTitle(layoutItem));
                                }
                                for (int index = 0; index < count; index++) {
                                    List<Item> single = new ArrayList();
                                    single.add(available.get(index));
                                    // Each chosen item gets its own entry, carrying the parent's
                                    // title.
                                    entries.add(LayoutItemEntry.createItem(5, single, layoutItem.title));
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        List<Item> available = new ArrayList();
                        for (Item item : layoutItem.items) {
                            if (!isItemUnavailable(item)) {
                                available.add(item);
                            }
                        }
                        int size = available.size();
                        if (size > 0) {
                            int count = layoutItem.prefer == 0 ? size : layoutItem.prefer;
                            // Show at least the requested minimum count
                            if (count < minCount) {
                                count = minCount;
                            }
                            // The cap to the available size runs after the minimum, so size wins:
                            // prefer 2 with minCount 4 gives 4 when six items are available and 3
                            // when only three are.
                            if (count > size) {
                                count = size;
                            }
                            if (count > 0) {
                                if (!TextUtils.isEmpty(layoutItem.title)) {
                                    entries.add(LayoutItemEntry.createTitle(layoutItem));
                                }
                                for (int index = 0; index < count; index++) {
                                    List<Item> single = new ArrayList();
                                    Item candidate = available.get(index);
                                    single.add(candidate);
                                    // Items keyed "AD" are skipped but still count toward the
                                    // limit, so count 3 with an "AD" second item yields two
                                    // entries. The title is already added even if every item is
                                    // skipped.
                                    if (candidate == null || !"AD".equals(candidate.key)) {
                                        entries.add(LayoutItemEntry.createItem(3, single, layoutItem.title));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 5:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        List<Item> available = new ArrayList();
                        for (Item item : layoutItem.items) {
                            if (!isItemUnavailable(item)) {
                                available.add(item);
                            }
                        }
                        int size = available.size();
                        if (size > 0) {
                            int count = layoutItem.prefer == 0 ? size : layoutItem.prefer;
                            if (count > size) {
                                count = size;
                            }
                            if (count > 0) {
                                if (!TextUtils.isEmpty(layoutItem.title)) {
                                    entries.add(LayoutItemEntry.createTitle(layoutItem));
                                }
                                for (int index = 0; index < count; index++) {
                                    List<Item> single = new ArrayList();
                                    single.add(available.get(index));
                                    entries.add(LayoutItemEntry.createItem(4, single, layoutItem.title));
                                }
                            }
                        }
                    }
                    break;
                case 6:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        entries.add(LayoutItemEntry.createItem(7, layoutItem));
                    }
                    break;
                case 7:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        List<Item> available = new ArrayList();
                        for (Item item : layoutItem.items) {
                            if (!isItemUnavailable(item)) {
                                available.add(item);
                            }
                        }
                        int size = available.size();
                        if (size > 0) {
                            int count = layoutItem.prefer == 0 ? size : layoutItem.prefer;
                            if (count > size) {
                                count = size;
                            }
                            if (count > 0) {
                                // No title entry is added for type 7, even when the title is set,
                                // though each entry still carries it.
                                for (int index = 0; index < count; index++) {
                                    List<Item> single = new ArrayList();
                                    single.add(available.get(index));
                                    entries.add(LayoutItemEntry.createItem(5, single, layoutItem.title));
                                }
                            }
                        }
                    }
                    break;
                case 8:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        List<Item> available = new ArrayList();
                        for (Item item : layoutItem.items) {
                            if (!isItemUnavailable(item)) {
                                available.add(item);
                            }
                        }
                        int size = available.size();
                        if (size > 0) {
                            int count = layoutItem.prefer == 0 ? size : layoutItem.prefer;
                            if (count > size) {
                                count = size;
                            }
                            if (count > 0) {
                                for (int index = 0; index < count; index++) {
                                    List<Item> single = new ArrayList();
                                    Item candidate = available.get(index);
                                    single.add(candidate);
                                    // As in type 4, "AD" items are skipped after being counted,
                                    // but minCount is not applied here.
                                    if (candidate == null || !"AD".equals(candidate.key)) {
                                        entries.add(LayoutItemEntry.createItem(3, single, layoutItem.title));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 9:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        List<Item> available = new ArrayList();
                        for (Item item : layoutItem.items) {
                            if (!isItemUnavailable(item)) {
                                available.add(item);
                            }
                        }
                        int size = available.size();
                        if (size > 0) {
                            int count = layoutItem.prefer == 0 ? size : layoutItem.prefer;
                            if (count > size) {
                                count = size;
                            }
                            if (count > 0) {
                                for (int index = 0; index < count; index++) {
                                    List<Item> single = new ArrayList();
                                    single.add(available.get(index));
                                    entries.add(LayoutItemEntry.createItem(4, single, layoutItem.title));
                                }
                            }
                        }
                    }
                    break;

                case 17:
                    // Type 17 is added without checking its items, so an empty type 17 item still
                    // yields an entry and no log event.
                    entries.add(LayoutItemEntry.createItem(17, layoutItem));
                    break;
                case 18:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyLayoutItem(layoutItem);
                    } else {
                        List<Item> available = new ArrayList();
                        for (Item item : layoutItem.items) {
                            if (!isItemUnavailable(item)) {
                                available.add(item);
                            }
                        }
                        int size = available.size();
                        if (size > 0) {
                            int count = layoutItem.prefer == 0 ? size : layoutItem.prefer;
                            if (count > size) {
                                count = size;
                            }
                            if (count > 0) {
                                if (!TextUtils.isEmpty(layoutItem.title)) {
                                    entries.add(LayoutItemEntry.createTitle(layoutItem));
                                }
                                for (int index = 0; index < count; index++) {
                                    List<Item> single = new ArrayList();
                                    single.add(available.get(index));
                                    // Type 18 keeps its own code as the entry type.
                                    entries.add(LayoutItemEntry.createItem(18, single, layoutItem.title));
                                }
                            }
                        }
                    }
                    break;
            }
        }
        // When only hidden entries remain, the result is empty
        boolean onlyHidden = true;
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            LayoutItemEntry layoutItemEntry = (LayoutItemEntry) it.next();
            // Null entries neither count as visible nor stop the scan; an empty list also counts
            // as hidden-only.
            if (layoutItemEntry != null) {
                if (!isHiddenEntry(layoutItemEntry)) {
                    onlyHidden = false;
                    break;
                }
            }
        }
        // Example: entries of types 8 and 9 give a new empty list, while types 8 and 1 return the
        // built list unchanged.
        return onlyHidden ? new ArrayList() : entries;
    }

    /**
     * Compares the type reported by getType() with 8, 9 and 11.
     */
    private static boolean isHiddenEntry(LayoutItemEntry layoutItemEntry) {
        return layoutItemEntry.getType() == 8 || layoutItemEntry.getType() == 9 || layoutItemEntry.getType() == 11;
    }

    /**
     * Returns true for items to leave out. An item with no package is judged only by its sticker
     * URI; a package item may be settled by the theme filter; then the experiment flag chooses
     * between the debug tracker and an install check.
     */
    private static boolean isItemUnavailable(Item item) {
        if (item == null) {
            return false;
        }
        if (TextUtils.isEmpty(item.pkgName)) {
            Uri uri = item.uri();
            if (uri != null && TextUtils.equals(uri.getScheme(), "app")) {
                List pathSegments = uri.getPathSegments();
                // The URI needs the "app" scheme and exactly the path segments "resource" and
                // "sticker"; any other URI without a package keeps the item.
                if (pathSegments.size() == 2 && TextUtils.equals((CharSequence) pathSegments.get(0), "resource")
                        && TextUtils.equals((CharSequence) pathSegments.get(1), "sticker")) {
                    // The sticker item is dropped when its key already matches a sticker known to
                    // StickerManager.
                    if (isStickerKey(item.key)) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } else if (FeatureFlags.themeFilterEnabled && ThemeSettingUtil.isExcludedThemePackage(item.pkgName)) {
            // For an excluded theme package, an installed theme always drops the item.
            boolean installed = ThemeManager.getInstance().isThemeInstalled(item.pkgName);
            if (FeatureFlags.themeFilterOnly) {
                // With themeFilterOnly set, the installed state decides alone, and the experiment
                // and install checks below are skipped.
                return installed;
            }
            if (installed) {
                return true;
            }
        }
        // With the experiment flag on, non-experiment packages are always kept and experiment
        // packages are dropped only when DebugTracker reports the item's name; installation is not
        // checked.
        if (FeatureFlags.experimentEnabled) {
            if (ExperimentUtils.isExperimentPackage(item.pkgName)) {
                return DebugTracker.getInstance().isTracked(item.name);
            }
            return false;
        } else if (PackageUtils.isPackageInstalled(AppContextHolder.getContext(), item.pkgName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan comparing the key with each sticker's stickerKey; an empty key or an empty
     * sticker list returns false at once.
     */
    public static boolean isStickerKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        List stickers = StickerManager.getInstance().getStickers();
        if (stickers.size() == 0) {
            return false;
        }
        Iterator it = stickers.iterator();
        while (it.hasNext()) {
            if (key.equals(((Sticker) it.next()).stickerKey)) {
                return true;
            }
        }
        return false;
    }

    private static void logEmptyLayoutItem(LayoutItem layoutItem) {
        Bundle bundle = new Bundle();
        // The type code, title and key identify the empty item in the event, and the 4 is passed
        // to the logger unchanged.
        bundle.putString("type_code", String.valueOf(layoutItem.type));
        bundle.putString("title", layoutItem.title);
        bundle.putString("key", layoutItem.key);
        RequestLogger.getInstance().logEventWithBundleAndFlags("items_null", bundle, 4);
    }

}

/*
 * Groups entries by view id and dispatches to them. putEntry binds an entry to the root view for
 * id 0, or to the child with that id. It then appends the entry to that id's EntryList or, with
 * force, replaces the list. dispatchData and releaseEntries walk every list in SparseArray key
 * order.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.base;

import android.util.SparseArray;
import android.view.View;

import com.belvitor.inputmethod.keyboard.ui.helper2.ViewHelper;

/**
 * @usage Entry 的管理类
 */
public class EntryManager {
    protected ViewHelper viewFinder;
    protected View view;
    protected SparseArray<EntryList> entries;

    public EntryManager(View view) {
        this.view = view;
        viewFinder = new ViewHelper(view);
        entries = new SparseArray<>();
    }

    // 分发数据
    public void dispatchData(Object object) {
        for(int i = 0; i < entries.size(); i ++) {
            EntryList entry = entries.valueAt(i);
            entry.handleData(object);
        }
    }

    // 释放相关资源
    public void releaseEntries() {
        for(int i = 0; i < entries.size(); i ++) {
            EntryList entry = entries.valueAt(i);
            entry.release();
        }
    }

    public EntryManager addEntry(EntryBase entry) {
        return addEntryAt(0, entry);
    }

    public EntryManager addEntryAt(int index, EntryBase entry) {
        return putEntry(index, entry, false);
    }

    /**
     * Null entries are ignored and the manager is returned for chaining, as in
     * addEntry(a).addEntryAt(id, b).
     */
    public EntryManager putEntry(int index, EntryBase entry, boolean force) {
        if(entry == null) {
            return this;
        }
        if(index == 0) {
            entry.bind(viewFinder.getRootView(), this);
        } else {
            entry.bind(viewFinder.findChild(index).getCurrentView(), this);
        }

        EntryList list = entries.get(index);
        // force replaces the map slot, so only the new entry receives later data and release
        // calls.
        if(force || list == null) {
            list = new EntryList(entry);
            entries.put(index, list);
        } else {
            list.addEntry(entry);
        }
        return this;
    }

}

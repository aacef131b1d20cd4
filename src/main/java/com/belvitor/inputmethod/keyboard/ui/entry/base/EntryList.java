/*
 * Holds every entry registered at one id and passes handleData and release to each in insertion
 * order. It is built with its first entry, so it is never empty.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.base;

import java.util.ArrayList;
import java.util.List;

/**
 * @usage 获取 Entry 列表
 */
class EntryList {
    private List<EntryBase> entries = new ArrayList<>();
    public EntryList(EntryBase entry) {
        entries.add(entry);
    }

    public void addEntry(EntryBase entry) {
        entries.add(entry);
    }


    protected void handleData(Object object) {
        for(EntryBase entry : entries) {
            entry.handleData(object);
        }
    }

    public void release() {
        for(EntryBase entry : entries) {
            entry.release();
        }
    }

}

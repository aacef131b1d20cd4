/*
 * A row model that pairs an integer type, fixed at construction, with an optional item list,
 * title, key, background and url. Static factories build one of two kinds of entry. A content
 * entry carries items and a title, taken from a LayoutItem or from an explicit list. A title entry
 * has type 2 and carries background, title, key and url. Setters return this so they can be
 * chained.
 */
package com.belvitor.model;

import com.belvitor.model.app.Item;
import com.belvitor.model.app.LayoutItem;

import java.util.List;

public class LayoutItemEntry {
    private List<Item> items;
    private String url;
    private final int type;
    private String title;
    private String key;
    private String background;

    public static LayoutItemEntry create(int type) {
        return new LayoutItemEntry(type);
    }

    public static LayoutItemEntry createItem(int type, LayoutItem item) {
        // Copies the references held in item.items and item.title, so the list object is shared
        // with the LayoutItem rather than duplicated.
        return new LayoutItemEntry(type).setItems(item.items).setTitle(item.title);
    }

    public static LayoutItemEntry createItem(int type, List<Item> items, String title) {
        return new LayoutItemEntry(type).setItems(items).setTitle(title);
    }

    public static LayoutItemEntry createTitle(LayoutItem item) {
        // Type is always 2 here, and items stays null for entries built this way.
        return new LayoutItemEntry(2).setBackground(item.background).setTitle(item.title).setKey(item.key).setUrl(item.url);
    }

    public LayoutItemEntry(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public LayoutItemEntry setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LayoutItemEntry setItems(List<Item> items) {
        this.items = items;
        return this;
    }

    public List<Item> getItems() {
        return items;
    }

    public LayoutItemEntry setKey(String key) {
        this.key = key;
        return this;
    }

    public LayoutItemEntry setBackground(String background) {
        this.background = background;
        return this;
    }

    public LayoutItemEntry setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getKey() {
        return key;
    }

    public String getBackground() {
        return background;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // items is left out of the string; only the scalar fields are printed.
        return "LayoutItemEntry{" +
                "url='" + url + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", key='" + key + '\'' +
                ", background='" + background + '\'' +
                '}';
    }


}

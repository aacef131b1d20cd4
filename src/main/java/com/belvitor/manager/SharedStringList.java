/*
 * Static list shared across the app; setItems replaces its contents with a copy of the given list.
 */
package com.belvitor.manager;

import java.util.ArrayList;
import java.util.List;

public class SharedStringList {
    public SharedStringList() {
    }

    private static ArrayList<String> items = new ArrayList<>();

    public static void setItems(List<String> list){
        items.clear();
        items.addAll(list);
    }

    public static  List<String> getItems(){
        return items;
    }
}

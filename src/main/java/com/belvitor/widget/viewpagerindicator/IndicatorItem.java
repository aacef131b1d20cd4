/*
 * Base type that every indicator adapter's item type must extend, with an index.
 */
package com.belvitor.widget.viewpagerindicator;

public class IndicatorItem {
    public int index;
}

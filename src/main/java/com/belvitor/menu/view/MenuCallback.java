/*
 * Declares a one-method callback, onDone, that takes no arguments and returns nothing.
 */
package com.belvitor.menu.view;

public interface MenuCallback
{
	public void onDone();
}

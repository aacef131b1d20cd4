/*
 * Contract for a menu: set an open/close listener, create its view in a parent, show, hide, check
 * visibility and set the pop flag.
 */
package com.belvitor.menu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MenuView
{
	void setListener( MenuPresenter.MenuListener listener );

	View createView( Context context, ViewGroup parentView );

	void show( boolean animated );

	boolean isShowing();

	void hide( boolean animated );

	void setIsPop(boolean isPop);
}

/*
 * Creates and caches the menu layout and forwards show and hide calls to it. The layout is held
 * only through a WeakReference. createView builds a new layout when none is cached or loading is
 * true; otherwise it returns the cached one and reloads its items on a single background thread.
 * setList is posted back to the handler's thread only when the item texts differ. show, hide and
 * isShowing act on whatever layout is still referenced.
 */
package com.belvitor.menu.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.menu.view.item.MenuItemProvider;
import com.belvitor.menu.view.items.ViewItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MenuPresenter implements MenuView
{
	protected MenuListener listener;
	protected WeakReference< MenuLayout > viewRef;
	private boolean isPop;

	@Override
	public void setListener( MenuListener listener )
	{
		this.listener = listener;
	}

	protected boolean loading = false;
	/**
	 * Built when the presenter is constructed, so it posts to that thread's looper; background
	 * load results reach the layout through it.
	 */
	private Handler handler = new Handler();


	@Override
	public View createView( Context context, ViewGroup parentView )
	{
		View view;
		if ( viewRef == null || viewRef.get() == null || loading ) {
			view = buildView( context, parentView );
			loading = false;
		} else {
			final MenuLayout cached = viewRef.get();
			// reuse the cached layout and refresh its items in the background
			executor.execute( new Runnable()
			{
				@Override
				public void run()
				{
					final ArrayList< ViewItem > list = loadCards( context, cached.getPopContainer() );
					// When the texts match, nothing is posted and loading is left as it was.
					if ( !isSameList( cached.items, list ) ) {
						handler.post( new Runnable()
						{
							@Override
							public void run()
							{
								if ( cached != null ) {
									cached.setList( list );
								}
								loading = false;
							}
						} );
					}
				}
			} );
			view = cached;
		}

		return view;
	}

	/**
	 * Equal means the same size and equal getText at each index; no other item fields are
	 * compared.
	 */
	protected boolean isSameList( List< ViewItem > list1, List< ViewItem > list2 )
	{
		if ( list1.size() != list2.size() )
			return false;
		for ( int i = 0; i < list1.size(); i++ ) {
			if ( !list1.get( i ).getText().equals( list2.get( i ).getText() ) )
				return false;
		}
		return true;
	}

	private ExecutorService executor = newIdleEndingExecutor();

	/**
	 * One thread with an unbounded queue runs reloads one at a time in submission order. The core
	 * thread may exit after one idle second.
	 */
	private static ExecutorService newIdleEndingExecutor()
	{
		final ThreadPoolExecutor pool = new ThreadPoolExecutor( 1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue< Runnable >() );
		pool.allowCoreThreadTimeOut( true );
		return pool;
	}


	private MenuLayout buildView( Context context, ViewGroup parentView )
	{
		final MenuLayout layout = new MenuLayout( context, parentView );
		layout.setIsPop(isPop);
		final ArrayList< ViewItem > list = loadCards(context, layout.getPopContainer());
		layout.updateItems(list);

		layout.setMenuListener( listener );
		// Once no other holder keeps the layout, the reference clears, and the next createView
		// builds a new one.
		viewRef = new WeakReference< MenuLayout >( layout );

		return layout;
	}

	private ArrayList< ViewItem > loadCards( Context context, ViewGroup parent )
	{
        return (new MenuItemProvider(parent)).getMenuItems(context);
	}

	@Override
	public void show(boolean animated)
	{
		// viewRef is read without a null check, so createView must have run first.
		final MenuLayout menuLayout = viewRef.get();
		if ( menuLayout != null )
			menuLayout.show(animated);
	}

	@Override
	public void hide( boolean animated )
	{
		if (viewRef == null) {
			return;
		}

		final MenuLayout menuLayout = viewRef.get();
		if ( menuLayout == null ) {
			return;
		}
		menuLayout.hide(animated);
	}

	@Override
	public boolean isShowing() {
		if (viewRef == null) {
			return false;
		}
		MenuLayout menuLayout = viewRef.get();
		// Showing means the layout still exists and is attached to a parent.
		return menuLayout != null && menuLayout.getParent() != null;
	}

	@Override
	public void setIsPop(boolean isPop){
		this.isPop = isPop;
	}

	public interface MenuListener
	{
		void onOpen();

		void onClose();
	}
}

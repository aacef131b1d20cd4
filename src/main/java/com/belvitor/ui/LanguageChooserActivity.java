/*
 * Shows the keyboard languages in two always-expanded groups: active or added languages with a
 * checkbox, a layout button and a delete button, and languages that can still be added. If the
 * setup wizard reports the input method as enabled, the screen opens the main screen instead and
 * finishes. Otherwise a background load fills subtypesByLocale from the built-in and extra
 * subtypes. buildLists derives the three row lists from that map and the SubtypeManager state, and
 * the adapter reads those lists directly. Each user action changes the manager and then calls
 * refreshList to rebuild the rows, and the last subtype turned on is applied in onPause. Adding a
 * language also queues its dictionary downloads through DictManager.
 */
package com.belvitor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.utils.DictionaryInfoFactory;
import com.android.inputmethod.latin.utils.LayoutUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.download.DownloadListener;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.manager.PopupManager;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.model.app.DictDownloadData;
import com.belvitor.subtype.DictManager;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.NotificationDownloadListener;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.ui.adapter.LanguageChooserAdapter;
import com.belvitor.util.BackgroundExecutor;
import com.belvitor.util.PrefUtils;
import com.belvitor.widget.TouchableExpandListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The screen is the single listener for every row's checkbox and buttons and for the search
 * adapter's add action. The row's holder, stored as the view's tag, tells each handler which
 * subtype was touched.
 */
public class LanguageChooserActivity extends BaseActivity implements View.OnClickListener,
		 CompoundButton.OnCheckedChangeListener, LanguageChooserAdapter.LanguageAddListener {

	private TouchableExpandListView expandListView;
	/**
	 * Created once and never replaced. It has no data of its own and reads enabledList,
	 * unloadedList and selectedSubtypes on every call.
	 */
	private LanguageListAdapter listAdapter = new LanguageListAdapter();
	/**
	 * Set only inside the background load. Until then it is null, which is why most callers check
	 * it. addLocale and removeLocale do not check it, so they need the load to have run first.
	 */
	private SubtypeManager manager;
	/** The list's load under way: the executor holds it only weakly, so the screen keeps it. */
	private BackgroundExecutor.AsyncCallback<Void> listCallback;
	/**
	 * Locale string mapped to the one subtype shown for it. put overwrites, so a later entry for
	 * the same locale replaces an earlier one.
	 */
	private HashMap<String, DictionaryInfo> subtypesByLocale = new HashMap<String, DictionaryInfo>();
	/**
	 * Rows of group 0, sorted by name. It holds the active subtypes plus, for each added locale
	 * that is not active, the subtype reached through findRelatedSubtype.
	 */
	private ArrayList<DictionaryInfo> enabledList = new ArrayList<DictionaryInfo>();
	/**
	 * Active subtypes. A group 0 row is checked exactly when its subtype is in this list.
	 */
	private ArrayList<DictionaryInfo> selectedSubtypes = new ArrayList<DictionaryInfo>();
	/**
	 * Rows of group 1 and the source list for search: each non-switch subtype in the map that is
	 * not in enabledList.
	 */
	private ArrayList<DictionaryInfo> unloadedList = new ArrayList<DictionaryInfo>();
	/**
	 * True after buildLists when any active subtype has a non-empty layout. It gates the one-time
	 * tips dialog.
	 */
	private boolean hasLayoutTips;
	/**
	 * The latest subtype turned on here. onPause makes it current and then clears it, so only the
	 * last choice is applied.
	 */
	private DictionaryInfo pendingSubtype;
	/**
	 * searchView and searchAdapter are set only after the search menu is built and the search icon
	 * is clicked. They stay null when FeatureFlags.searchEnabled is false.
	 */
	private SearchView searchView;
	private ListView searchResultList;
	private ProgressBar progressBar;
	private LanguageChooserAdapter searchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_chooser);

		Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setTitle(R.string.subtype_locale);
		}

		if (SetupWizardManager.getInstance().isInputMethodEnabled(this)) {// 如果激活了直接切到输入法主页
			Intent intent = PrimaryActivity.createIntent(this);
			// NEW_TASK together with CLEAR_TASK starts the main screen in a fresh task, so back
			// does not return to this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			expandListView = (TouchableExpandListView) findViewById(R.id.list_view);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			searchResultList = (ListView) findViewById(R.id.lv_search_result);
			searchResultList.setVisibility(View.GONE);

			// The lists are empty until this load completes. The progress bar hides the list view
			// until then.
			loadLanguages();
			EventBridge.pauseEvent(AppContextHolder.getContext(), "settings_lang_dict", "show", "item");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (FeatureFlags.searchEnabled) {
			getMenuInflater().inflate(R.menu.menu_search, menu);
			setupSearch(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * Wires the SearchView to the separate result list. That list is shown while the query is
	 * non-empty, filtered through the search adapter, and hidden on close or when the query is
	 * cleared.
	 */
	private void setupSearch(Menu menu) {
		searchView = (SearchView) menu.findItem(R.id.menu_search_view).getActionView();
		searchView.setQueryHint("");

		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is built on each search click from the current unloadedList. It
				// therefore offers only languages not yet added at that moment.
				initSearchAdapter();
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				searchResultList.setVisibility(View.GONE);
				// Returning false leaves the SearchView's own close handling in place.
				return false;
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String s) {
				// Submitting does nothing extra. Results follow the text as it changes.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				searchResultList.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(s)) {
					searchResultList.setFilterText(s);
					Filter filter = searchAdapter.getFilter();
					filter.filter(s);
				} else {
					searchResultList.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}

	private void initSearchAdapter() {
		// The adapter receives the same list object that buildLists clears and refills, not a copy
		// made here.
		searchAdapter = new LanguageChooserAdapter(this, unloadedList);
		searchAdapter.setAddListener(this);
		searchResultList.setAdapter(searchAdapter);
		searchAdapter.setLanguages(unloadedList);
		EventReporter.reportSimple(this, "language_chooser", "search_click", "click");
	}

	/**
	 * Shows the progress bar, then runs compute off the main thread to fill subtypesByLocale and
	 * build the lists. onResult then binds the adapter and reveals the list. Both steps return
	 * early once the activity is destroyed.
	 */
	private void loadLanguages() {
		progressBar.setVisibility(View.VISIBLE);
		expandListView.setVisibility(View.GONE);
		BackgroundExecutor.AsyncCallback<Void> callback = new BackgroundExecutor.AsyncCallback<Void>() {

			@Override
			public Void compute() {
				if (isActivityDestroyed()) {
					return null;
				}
				manager = SubtypeManager.getInstance();
				for (DictionaryInfo subtype : manager.getBuiltinSubtypes()) {
					subtypesByLocale.put(subtype.getLocale(), subtype);
				}

				// Extra subtypes go in after built-in ones. For a locale present in both, the
				// extra subtype is the one shown.
				for (DictionaryInfo subtype : manager.getExtraSubtypes()) {
					subtypesByLocale.put(subtype.getLocale(), subtype);
				}
				buildLists();
				return null;
			}

			@Override
			public void onResult(Void t) {
				if (isActivityDestroyed()) {
					return;
				}
				expandListView.setAdapter(listAdapter);
				// Both groups are expanded once here. The group-click listener below returns true,
				// which consumes group clicks so the groups cannot be collapsed.
				for (int i = 0; i < listAdapter.getGroupCount(); i++) {
					expandListView.expandGroup(i);
				}

				expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						return true;
					}
				});
				progressBar.setVisibility(View.GONE);
				expandListView.setVisibility(View.VISIBLE);
				showLayoutTips();
			}
		};
		listCallback = callback;
		BackgroundExecutor.getInstance().execute(new WeakReference<BackgroundExecutor.AsyncCallback>(callback));
	}

	/**
	 * compute does no work. The whole rebuild happens in onResult, once the executor calls back,
	 * and is followed by notifyDataSetChanged so the expandable list re-reads the rebuilt lists.
	 */
	private synchronized void refreshList() {
		BackgroundExecutor.AsyncCallback<Void> callback = new BackgroundExecutor.AsyncCallback<Void>() {

			@Override
			public Void compute() {
				return null;
			}

			@Override
			public void onResult(Void t) {
				if (isActivityDestroyed()) {
					return;
				}
				// Rebuilt on the main thread: the shown list's adapter reads these lists.
				buildLists();
				listAdapter.notifyDataSetChanged();
				showLayoutTips();
			}
		};
		listCallback = callback;
		BackgroundExecutor.getInstance().execute(new WeakReference<BackgroundExecutor.AsyncCallback>(callback));
	}

	/**
	 * Rebuilds the three row lists from the manager's state and subtypesByLocale. Any active
	 * switch subtype is dropped from the manager and replaced in the rows by its related subtype.
	 * Added but inactive locales become unchecked rows. Everything left over in the map becomes
	 * addable, and both shown groups are sorted by name.
	 */
	private void buildLists() {
		enabledList.clear();
		selectedSubtypes.clear();
		hasLayoutTips = false;
		if (manager != null && manager.getActiveSubtypes() != null) {
			for (DictionaryInfo subtype : manager.getActiveSubtypes()) {
				if (subtype != null) {
					if (ImeSwitcher.isSwitchSubtype(subtype)) {
						// The active switch subtype is removed from the manager here, and its
						// related subtype is used for the row in its place.
						selectedSubtypes.remove(subtype);
						if (manager != null) {
							manager.removeSubtype(subtype);
						}
						subtype = findRelatedSubtype(subtype);
						if (subtype == null) {
							continue;
						}
					}

					if (!selectedSubtypes.contains(subtype)) {
						selectedSubtypes.add(subtype);
					}
					if (!enabledList.contains(subtype)) {
						enabledList.add(subtype);
					}

					// 如果当前输入法包含带布局的输入法，添加提示标签showLayoutTips
					if (!TextUtils.isEmpty(subtype.getLayout())) {
						hasLayoutTips = true;
					}
				}
			}
		}
		// Locales that are already active. Added locales in this set are skipped below so they do
		// not appear twice.
		Set<String> filterList = new HashSet<String>();
		for (DictionaryInfo subtype : selectedSubtypes) {
			if (subtype != null) {
				filterList.add(subtype.getLocale());
			}
		}

		// findRelatedSubtype is applied twice. Example: added locale a maps to subtype A, and A
		// switches to locale b, which maps to B. B does not switch, so the first lookup gives B
		// and the second gives B again. B is then added as an unchecked row, unless it is already
		// present.
		for (String locale : SubtypeManager.getInstance().getAddedLocales()) {
			if (filterList.contains(locale)) {
				continue;
			}
			DictionaryInfo subtype = subtypesByLocale.get(locale);
			if (subtype != null) {
				DictionaryInfo relatedInfo = findRelatedSubtype(subtype);
				if (relatedInfo != null && !enabledList.contains(relatedInfo)) {
					DictionaryInfo switchInfo = findRelatedSubtype(relatedInfo);
					if (switchInfo != null && !enabledList.contains(switchInfo)) {
						enabledList.add(switchInfo);
					}
				}
			}
		}
		unloadedList.clear();
		for (String locale : subtypesByLocale.keySet()) {
			DictionaryInfo subtype = subtypesByLocale.get(locale);
			// Switch subtypes are never offered for adding. They can appear only in group 0.
			if (subtype != null && !ImeSwitcher.isSwitchSubtype(subtype)) {
				if (!enabledList.contains(subtype)) {
					unloadedList.add(subtype);
				}
			}
		}
		Comparator comp = new Comparator<DictionaryInfo>() {
			@Override
			public int compare(DictionaryInfo s1, DictionaryInfo s2) {
				// String.compareTo orders by UTF-16 code unit and is case-sensitive. For example,
				// "Zulu" sorts before "english".
				return s1.getName().compareTo(s2.getName());
			}
		};
		// This sets a process-wide system property before each sort. Where the runtime honours it,
		// Arrays and Collections sorts use the legacy merge sort instead of TimSort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(enabledList, comp);
		Collections.sort(unloadedList, comp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both wrappers call the manager directly, so they must not run before the background load has
	 * set it.
	 */
	private void addLocale(String locale) {
		manager.addLocale(locale);
	}

	private void removeLocale(String locale) {
		manager.removeLocale(locale);
	}

	/**
	 * Returns the subtype registered for this subtype's switch locale. If there is no switch
	 * locale, or that locale is not in the map, it returns the argument itself, and it returns
	 * null only for a null argument.
	 */
	private DictionaryInfo findRelatedSubtype(DictionaryInfo subtype) {
		if (subtype == null) {
			return null;
		}

		String locale = ImeSwitcher.getSwitchLocale(subtype);
		if (locale == null) {
			return subtype;
		}

		DictionaryInfo s = subtypesByLocale.get(locale);
		if (s != null) {
			return s;
		}
		return subtype;
	}

	/**
	 * View holder stored as the row view's tag. The subtype and positions are rewritten on every
	 * bind, so a recycled row's buttons always act on the subtype currently shown.
	 */
	private abstract class BaseHolder {
		DictionaryInfo subtype;
		AppCompatTextView title1;
		AppCompatTextView title2;
		int groupPosition;
		int childPosition;
		View itemView;
	}

	private class EnabledHolder extends BaseHolder {
		AppCompatCheckBox checkBox;
		AppCompatImageView layoutButton;
		AppCompatImageView deleteButton;
	}

	private class AvailableHolder extends BaseHolder {
		AppCompatImageView addButton;
	}

	/**
	 * Group 0 is enabledList and group 1 is unloadedList, and there are always exactly two groups.
	 * The lists must change only on the main thread, each time followed by notifyDataSetChanged,
	 * or the counts and rows fall out of step.
	 */
	private class LanguageListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildItem(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The group goes in the upper bits, so group 1, child 5 gives 65536 | 5 = 65541. The
			// ids stay distinct while childPosition is below 65536.
			return (groupPosition << 16) | childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			switch (groupPosition) {
				case 0:
					return enabledList.size();
				case 1:
					return unloadedList.size();
				default:
					return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			switch (groupPosition) {
				case 0:
					return enabledList;
				case 1:
					return unloadedList;
				default:
					return null;
			}
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Returns null for an index past the end of its list or for any group other than 0 or 1.
		 */
		public DictionaryInfo getChildItem(int groupPosition, int childPosition) {
			switch (groupPosition) {
				case 0:
					if (childPosition < enabledList.size())
						return enabledList.get(childPosition);
					break;
				case 1:
					if (childPosition < unloadedList.size())
						return unloadedList.get(childPosition);
					break;
			}
			return null;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(LanguageChooserActivity.this, R.layout.lang_chooser_group_item, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			if (groupPosition == 0) {
				tvName.setText(getString(R.string.available_lang).toUpperCase());
				convertView.findViewById(R.id.view_divider).setVisibility(View.GONE);
			} else {
				tvName.setText(getString(R.string.undoanloaded_lang).toUpperCase());
				convertView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * The child type equals the group index. The list therefore passes back only views
		 * recycled from the same group, and the tag casts in getChildView match.
		 */
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public int getChildTypeCount() {
			return 2;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			DictionaryInfo subtype = getChildItem(groupPosition, childPosition);

			switch (getChildType(groupPosition, childPosition)) {
				case 0: {
					EnabledHolder holder;
					if (convertView == null) {
						convertView = View.inflate(LanguageChooserActivity.this, R.layout.lang_chooser_enabled_item, null);
						holder = new EnabledHolder();
						holder.itemView = convertView;
						holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.cb_lang);
						holder.title1 = (AppCompatTextView) convertView.findViewById(R.id.title1);
						holder.title2 = (AppCompatTextView) convertView.findViewById(R.id.title2);
						holder.layoutButton = (AppCompatImageView) convertView.findViewById(R.id.iv_layout);
						holder.deleteButton = (AppCompatImageView) convertView.findViewById(R.id.iv_delete);

						holder.checkBox.setOnCheckedChangeListener(LanguageChooserActivity.this);
						holder.layoutButton.setOnClickListener(LanguageChooserActivity.this);
						holder.deleteButton.setOnClickListener(LanguageChooserActivity.this);

						convertView.setTag(holder);
					} else {
						holder = (EnabledHolder) convertView.getTag();
					}

					// The listener is detached while the checkbox is set. Otherwise binding a row
					// would fire onCheckedChanged and add or remove the subtype in the manager.
					boolean selected = selectedSubtypes.contains(subtype);
					if (holder.checkBox.isChecked() != selected) {
						holder.checkBox.setOnCheckedChangeListener(null);//先置空，禁止重新加载
						holder.checkBox.setEnabled(false);
						holder.checkBox.setChecked(selected);
						holder.checkBox.setEnabled(true);
						holder.checkBox.setOnCheckedChangeListener(LanguageChooserActivity.this);
					}
					// The layout button shows only on checked rows whose subtype has a layout. The
					// delete button shows only on unchecked rows, so an active language cannot be
					// deleted from here.
					if (!selected || TextUtils.isEmpty(subtype.getLayout())) {
						holder.layoutButton.setVisibility(View.GONE);
					} else {
						holder.layoutButton.setVisibility(View.VISIBLE);
					}
					holder.deleteButton.setVisibility(selected ? View.GONE : View.VISIBLE);

					bindText(holder, subtype);

					holder.itemView = convertView;
					holder.subtype = subtype;
					holder.groupPosition = groupPosition;
					holder.childPosition = childPosition;
					// All three controls carry the holder, which is how onClick and
					// onCheckedChanged find the row's subtype.
					holder.checkBox.setTag(holder);
					holder.layoutButton.setTag(holder);
					holder.deleteButton.setTag(holder);

					convertView.getContext();
					if (!selected || TextUtils.isEmpty(subtype.getLayout())) {
						holder.layoutButton.setVisibility(View.GONE);
					} else {
						holder.layoutButton.setVisibility(View.VISIBLE);
					}
					holder.deleteButton.setVisibility(selected ? View.GONE : View.VISIBLE);
					break;
				}
				case 1: {
					AvailableHolder holder;
					if (convertView == null) {
						convertView = View.inflate(LanguageChooserActivity.this, R.layout.lang_chooser_avable_item, null);
						holder = new AvailableHolder();
						holder.itemView = convertView;
						holder.title1 = (AppCompatTextView) convertView.findViewById(R.id.title1);
						holder.title2 = (AppCompatTextView) convertView.findViewById(R.id.title2);
						holder.addButton = (AppCompatImageView) convertView.findViewById(R.id.iv_add);
						holder.addButton.setOnClickListener(LanguageChooserActivity.this);

						convertView.setTag(holder);
					} else {
						holder = (AvailableHolder) convertView.getTag();
					}

					holder.itemView = convertView;
					holder.subtype = subtype;

					bindText(holder, subtype);

					holder.groupPosition = groupPosition;
					holder.childPosition = childPosition;
					holder.addButton.setTag(holder);

					convertView.getContext();
					// Rows in group 1 always show the add icon. A tap starts the downloads and
					// activates the language through onClick.
					holder.addButton.setImageResource(R.drawable.ic_language_add);
					holder.addButton.setVisibility(View.VISIBLE);
					break;
				}
			}

			return convertView;
		}

		private void bindText(BaseHolder holder, DictionaryInfo subtype) {
			holder.title1.setText(getDisplayName(subtype, true));
			holder.title2.setText(getDisplayName(subtype, false));
		}
	}

	/**
	 * 显示选择布局弹窗
	 */
	private void showLayoutDialog(final DictionaryInfo subtype) {
		// Offers the layouts known for the subtype's locale and does nothing if there are none.
		// Choosing a different layout swaps the subtype in the manager for a built-in one with
		// that layout, or for a new extra subtype, and then refreshes the list.
		String defaultLayout = subtype.getLayout();
		final String[] layoutNames = LayoutUtils.getLayoutNames(subtype.getLocale());//获取支持的布局
		if (layoutNames == null || layoutNames.length == 0) {
			return;
		}

		// The index is -1 when the current layout is not among the names. The choice at index
		// which is also used to read getLayoutIds, so the two arrays are taken as parallel.
		final int selected = Arrays.asList(layoutNames).indexOf(defaultLayout);

		new MaterialDialog.Builder(this)
				.title(R.string.switch_keyboard_layout)
				.items(layoutNames)
				.itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
						// Picking the item that is already selected changes nothing.
						if (which != selected) {
							String layoutId = LayoutUtils.getLayoutIds(subtype.getLocale())[which];
							DictionaryInfo builtinSI = manager.findBuiltinWithLayout(subtype.getLocale(), layoutId);
							//原始词典
							if (builtinSI != null) {
								manager.addSubtypeWithLayout(builtinSI);
								manager.removeSubtype(subtype);
								manager.removeExtraSubtype(subtype);
								pendingSubtype = builtinSI;
								// The new subtype replaces the old one in the map for this locale,
								// so the rebuilt rows show the new layout.
								subtypesByLocale.put(builtinSI.getLocale(), builtinSI);
							} else {
								//定制词典
								DictionaryInfo dictionaryInfo = DictionaryInfoFactory.create(subtype.getLocale(), layoutId, subtype.getFlags());
								DictionaryInfo extraSI = manager.addExtraSubtype(dictionaryInfo);
								// If the manager returns no extra subtype, nothing is swapped, but
								// the event is still reported and the list still refreshed.
								if (extraSI != null) {
									manager.addSubtypeWithLayout(extraSI);
									manager.removeSubtype(subtype);
									manager.removeExtraSubtype(subtype);
									pendingSubtype = extraSI;
									subtypesByLocale.put(extraSI.getLocale(), extraSI);
								}
							}
							Analytics.EventParams eventParams = Analytics.newParams();
							eventParams.put("locale", subtype.getLocale());
							eventParams.put("layout", layoutId);
							EventBridge.pauseEventFull(getApplicationContext(), "settings_lang_dict", "switch_layout", "item", eventParams);

							refreshList();
							return true;
						}
						return false;
					}
				})
				.positiveText(R.string.action_ok)
				.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A null tag means the checkbox has not been bound to a row yet.
		if (buttonView.getTag() == null) {
			return;
		}

		if (!isChecked) {
			// Unchecking is refused while there is one selected subtype or fewer, or the manager
			// has one active subtype or fewer. The box is re-checked with the listener detached so
			// this handler does not run again.
			if (selectedSubtypes.size() <= 1) { //如果只有1个输入法则直接返回
				buttonView.setOnCheckedChangeListener(null);//置null 否则会形成循环
				buttonView.setChecked(true);
				buttonView.setOnCheckedChangeListener(this);
				return;
			}
			if (manager != null && manager.getActiveSubtypes().size() <= 1) {
				buttonView.setOnCheckedChangeListener(null);
				buttonView.setChecked(true);
				buttonView.setOnCheckedChangeListener(this);
				return;
			}
		}

		EnabledHolder holder = (EnabledHolder) buttonView.getTag();
		holder.deleteButton.setVisibility(isChecked ? View.GONE : View.VISIBLE);
		DictionaryInfo subtype = holder.subtype;
		if (isChecked) {
			holder.layoutButton.setVisibility(View.VISIBLE);
		} else {
			holder.layoutButton.setVisibility(View.GONE);
		}
		// This decides the layout button's final visibility and overrides the assignment just
		// above.
		if (isChecked && !TextUtils.isEmpty(subtype.getLayout())) {//如果此输入法当前布局不为空，显示选定布局
			holder.layoutButton.setVisibility(View.VISIBLE);
		} else {
			holder.layoutButton.setVisibility(View.GONE);
		}
		// The row is updated in place and the list is not rebuilt. The manager and
		// selectedSubtypes change together so that the next bind shows the same state.
		if (isChecked && !selectedSubtypes.contains(subtype)) {
			//如果选择切换状态，并且当前输入法未被加入
			selectedSubtypes.add(subtype);
			if (manager != null) {
				manager.addSubtypeWithLayout(subtype);
				pendingSubtype = subtype;
			}
		} else if (!isChecked && selectedSubtypes.contains(subtype)) {
			//如果选择关闭状态，并且当前输入法包含在选中列表
			selectedSubtypes.remove(subtype);
			if (manager != null) {
				manager.removeSubtype(subtype);
			}
		}
	}

	/**
	 * Shows the layout tips dialog at most once per install. The preference is written before the
	 * dialog is shown, so it is not shown again even if dismissed at once.
	 */
	private void showLayoutTips() {
		if (hasLayoutTips && !PrefUtils.getBoolean(getApplicationContext(), "pref_show_layout_change_tips")) {
			PrefUtils.setBoolean(getApplicationContext(), "pref_show_layout_change_tips", true);
			MaterialDialog dialog = new MaterialDialog.Builder(this)
					.customView(R.layout.guide_window, false)
					.positiveText(getString(R.string.action_ok)).onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction action) {
							dialog.dismiss();
						}
					}).build();
			View dialogView = dialog.getCustomView();
			if (dialogView != null) {
				ImageView background = (ImageView) dialogView.findViewById(R.id.background);
				background.setImageResource(R.drawable.ic_layout_tips_head_bg);
				ImageView icon = (ImageView) dialogView.findViewById(R.id.icon);
				icon.setVisibility(View.GONE);
				TextView title = (TextView) dialogView.findViewById(R.id.title);
				title.setVisibility(View.GONE);
				TextView content = (TextView) dialogView.findViewById(R.id.dialog_content);
				content.setText(R.string.layouts_available);
			}
			showDialog(dialog);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Unlike the other two cases, this path does not check for a null tag. It relies on
			// layout buttons being bound before they can be seen.
			case R.id.iv_layout: {
				EnabledHolder holder = (EnabledHolder) v.getTag();
				showLayoutDialog(holder.subtype);
				EventBridge.pauseEvent(getApplicationContext(), "settings_lang_dict", "layout", "item");
				break;
			}
			case R.id.iv_delete:
				if (v.getTag() == null) {
					return;
				}
				EnabledHolder holder = (EnabledHolder) v.getTag();
				// Deleting removes the whole locale, not just this subtype. The rebuild then moves
				// its subtypes back to the addable group.
				removeLocale(holder.subtype.getLocale());
				refreshList();
				break;
			case R.id.iv_add:
				if (v.getTag() == null) {
					return;
				}
				AvailableHolder availableHolder = (AvailableHolder) v.getTag();
				DictionaryInfo subtype = availableHolder.subtype;
				if (subtype == null) {
					return;
				}
				// Nothing happens unless the SubtypeManager singleton already exists.
				if (SubtypeManager.isInstantiated()) {
					downloadDictionaries(availableHolder, subtype);
				}
				break;
		}
	}

	/**
	 * Queues the dictionary downloads for the subtype and activates it at once, without waiting
	 * for the downloads. When the subtype's related subtype is a different object, it gets the
	 * same set of downloads. availableHolder may be null when the call comes from search, and it
	 * is only passed along.
	 */
	private void downloadDictionaries(AvailableHolder availableHolder, DictionaryInfo subtype) {
		downloadDictionary(0, 0, subtype, availableHolder);
		downloadDictionary(9, 0, subtype, availableHolder);
		//下载印地语单词本
		if (EngineManager.isHindiLocale(LocaleUtils.toLocale(subtype.getLocale()))) {
			downloadDictionary(12, 0, subtype, availableHolder);
			downloadDictionary(12, 12, subtype, availableHolder);
		}
		enableSubtype(availableHolder, subtype);//默认启用输入法

		//切换输入法添加并下载词典
		DictionaryInfo relatedSubtype = findRelatedSubtype(subtype);
		if (relatedSubtype != subtype) {
			//如果是切换语言
			downloadDictionary(0, 0, relatedSubtype, availableHolder);
			downloadDictionary(9, 0, relatedSubtype, availableHolder);
			//下载印地语单词本
			if (EngineManager.isHindiLocale(LocaleUtils.toLocale(relatedSubtype.getLocale()))) {
				downloadDictionary(12, 0, relatedSubtype, availableHolder);
				downloadDictionary(12, 12, relatedSubtype, availableHolder);
			}
		}
	}

	/**
	 * Activates the subtype, marks it for onPause, adds its locale and rebuilds the rows. The
	 * manager is checked for null, but addLocale is not.
	 */
	private void enableSubtype(AvailableHolder availableHolder, DictionaryInfo subtype) {
		if (subtype == null) {
			return;
		}

		if (manager != null) {
			manager.addSubtypeWithLayout(subtype);
			pendingSubtype = subtype;
		}
		addLocale(subtype.getLocale());
		refreshList();
	}

	/**
	 * Asks DictManager for the dictionary of this type and subtype for the locale. On success it
	 * starts a download reported through a notification listener. A failed query is ignored, and
	 * each call runs independently of the others.
	 */
	private void downloadDictionary(int dictType, int dictSubtype, DictionaryInfo subtype, AvailableHolder availableHolder) {
		final int finalDictType = dictType;
		final int finalDictSubtype = dictSubtype;
		final String locale = subtype.getLocale();
		LocaleUtils.toLocale(locale);
		final String name = subtype.getName();
		DictManager.getInstance().query(finalDictType, finalDictSubtype, locale, new DictManager.DictCallback() {
			@Override
			public void onDataLoaded(DictDownloadData dictData) {
				List<DownloadListener> listeners = new ArrayList<DownloadListener>();
				listeners.add(new NotificationDownloadListener(dictData, name,
						locale, finalDictType, finalDictSubtype));
				DictManager.getInstance().download(dictData, listeners.toArray(new DownloadListener[listeners.size()]));
			}

			@Override
			public void onFailed(int errno) {

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		//切换到最后选中的输入法
		if (manager != null && pendingSubtype != null) {
			// Applies the last subtype turned on, once, then tells PopupManager that the subtype
			// changed.
			manager.setSubtype(pendingSubtype);
			pendingSubtype = null;
			PopupManager.getInstance().onSubtypeChanged();
		}
	}

	/**
	 * With isOriginName true the name is built from the subtype's own name or the language shown
	 * in its own locale; otherwise it comes from SubtypeLocaleUtils. A non-switch subtype gets a
	 * plain name. A switch subtype gets a combined name, and the subtype's own name is the
	 * fallback.
	 */
	public String getDisplayName(DictionaryInfo subtype, boolean isOriginName) {
		if (subtype == null) {
			return "";
		}

		String switchLocale = ImeSwitcher.getSwitchLocale(subtype);
		if (switchLocale == null) {  // 是否需要切换语言
			if (isOriginName) {
				return subtype.getName();
			} else {
				return SubtypeLocaleUtils.getSubtypeLocaleDisplayName(this, subtype.getLocale());
			}
		}

		Locale locale1 = LocaleUtils.parseLocale(subtype.getLocale());
		Locale locale2 = LocaleUtils.parseLocale(switchLocale);
		// Same language on both sides: the name shows the language once, followed by the
		// countries. For example, language L with no country and a switch locale with country C
		// gives "L/C". Two countries C1 and C2 give "L(C1/C2)".
		if (TextUtils.equals(locale1.getDisplayLanguage(), locale2.getDisplayLanguage())) {
			if (TextUtils.isEmpty(locale1.getDisplayCountry())) {
				if (isOriginName) {
					return locale1.getDisplayLanguage(locale1) + "/" + locale2.getDisplayCountry();
				} else {
					return SubtypeLocaleUtils.getSubtypeLocaleDisplayName(this, locale1.toString()) + "/" + locale2.getDisplayCountry();
				}
			} else if (TextUtils.isEmpty(locale2.getDisplayCountry())) {
				if (isOriginName) {
					return locale1.getDisplayLanguage(locale1) + "/" + locale1.getDisplayCountry();
				} else {
					return SubtypeLocaleUtils.getSubtypeLocaleDisplayName(this, locale2.toString()) + "/" + locale1.getDisplayCountry();
				}
			} else {
				if (isOriginName) {
					return locale1.getDisplayLanguage(locale1) + "(" + locale1.getDisplayCountry() + "/" + locale2.getDisplayCountry() + ")";
				} else {
					return SubtypeLocaleUtils.getSubtypeLocaleDisplayName(this, locale1.toString()) + "(" + locale1.getDisplayCountry() + "/" + locale2.getDisplayCountry() + ")";
				}
			}
		} else {
			// Different languages: the two names are joined with "/" when the switch locale is in
			// the map. Otherwise the subtype's own name is returned below.
			DictionaryInfo relatedInfo = subtypesByLocale.get(switchLocale);
			if (relatedInfo != null) {
				if (isOriginName) {
					return subtype.getName() + "/" + relatedInfo.getName();
				} else {
					return SubtypeLocaleUtils.getSubtypeLocaleDisplayName(this, subtype.getLocale()) + "/" + SubtypeLocaleUtils.getSubtypeLocaleDisplayName(this, relatedInfo.getLocale());
				}
			}
		}
		return subtype.getName();
	}

	/**
	 * NEW_TASK allows a start from a non-activity context. CLEAR_TOP reuses an existing copy of
	 * this screen in the task.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LanguageChooserActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}

	@Override
	public void onAddClick(DictionaryInfo info) {
		if (info != null) {
			if (SubtypeManager.isInstantiated()) {
				downloadDictionaries(null, info);
			}
			searchResultList.setVisibility(View.GONE);
			searchView.onActionViewCollapsed();
		}
	}

	@Override
	public String getScreenName() {
		return "LanguageChooser";
	}
}

/*
 * Backs a searchable list of dictionary languages in the language chooser screen. The filter from
 * getFilter matches a query against each language's two display names, taken from the hosting
 * activity, and hands the matches to setLanguages, which replaces the shown list and refreshes the
 * view. When nothing matches, the filter appends a placeholder entry marked by a reserved locale,
 * and getView draws it as a centered grey message instead of a language row. Tapping a row's add
 * icon passes that row's language to the listener given to setAddListener, and each search outcome
 * is reported as an analytics event.
 */
package com.belvitor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.ui.LanguageChooserActivity;
import com.belvitor.util.DensityUtils;

import java.util.ArrayList;

/**
 * 列表适配器
 */
public class LanguageChooserAdapter extends BaseAdapter implements Filterable {
    /**
     * Longest part of the query, in characters, echoed in the no-result message; a longer query is
     * cut to this length and "..." is appended.
     */
    private int maxResultLength = 50;
    /**
     * Reserved locale value that marks the synthetic no-result entry; getView compares each
     * entry's locale against it to choose the row layout.
     */
    private String noResultTag = "no_result";
    private Context context;
    /**
     * The constructor casts the context to this type, so it throws ClassCastException for any
     * other context; it supplies the display names used for rows and for search.
     */
    private LanguageChooserActivity chooserActivity;
    /**
     * Items currently shown; setLanguages only ever clears and refills this list in place.
     */
    private ArrayList<DictionaryInfo> languages = new ArrayList<>();
    /**
     * Unfiltered source list, kept by reference; each query searches it, and an empty query
     * publishes it as it is.
     */
    private ArrayList<DictionaryInfo> allLanguages;

    public LanguageChooserAdapter(Context context,
                                  ArrayList<DictionaryInfo> allLanguages) {
        this.context = context;
        this.allLanguages = allLanguages;
        chooserActivity = (LanguageChooserActivity) context;
    }

    private final Object lock = new Object();

    /**
     * Copies the given items into the shown list under the lock, so passing allLanguages itself
     * leaves that list untouched.
     */
    public void setLanguages(ArrayList<DictionaryInfo> languages) {
        synchronized (lock) {
            this.languages.clear();
            this.languages.addAll(languages);
            notifyDataSetChanged();
        }
    }

    private LanguageAddListener addListener;

    public void setAddListener(LanguageAddListener addListener) {
        this.addListener = addListener;
    }

    @Override
    public int getCount() {
        return languages == null ? 0 : languages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled row is reused through the holder stored as its tag; a new row is inflated without
     * a parent and its child views are looked up once.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageViewHolder languageViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lang_chooser_avable_item, null);
            languageViewHolder = new LanguageViewHolder();
            languageViewHolder.titleView = (AppCompatTextView) convertView.findViewById(R.id.title1);
            languageViewHolder.subtitleView = (AppCompatTextView) convertView.findViewById(R.id.title2);
            languageViewHolder.addIcon = (AppCompatImageView) convertView.findViewById(R.id.iv_add);
            languageViewHolder.operationView = (FrameLayout) convertView.findViewById(R.id.fl_operation);
            languageViewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_ll);
            languageViewHolder.rootView = convertView.findViewById(R.id.root);
            languageViewHolder.containerView = convertView.findViewById(R.id.rl_container);
            convertView.setTag(languageViewHolder);
        } else {
            languageViewHolder = (LanguageViewHolder) convertView.getTag();
        }

        // Visibility, size, padding, gravity and color are set again in both branches on every
        // bind, because a recycled row may last have shown the other kind of entry.
        try {
            if (chooserActivity != null) {
                final DictionaryInfo info = languages.get(position);
                AppCompatTextView titleView = languageViewHolder.titleView;
                ViewGroup.LayoutParams titleViewLayoutParams = titleView.getLayoutParams();
                LinearLayout titleLayout = languageViewHolder.titleLayout;
                ViewGroup.LayoutParams titleLayoutParams = titleLayout.getLayoutParams();
                titleView.setVisibility(View.VISIBLE);
                languageViewHolder.subtitleView.setVisibility(View.VISIBLE);
                languageViewHolder.operationView.setVisibility(View.VISIBLE);
                // Both branches apply this 60dp minimum height to the root and to the container.
                int minHeight = DensityUtils.dpToPx(context, 60);
                // No-result entry: its name holds the query text, shown through the
                // no_data_language_search string; the subtitle and add button are hidden and the
                // title fills the width, centered, in the disabled color.
                if (noResultTag.equals(info.getLocale())) {
                    languageViewHolder.rootView.setPadding(0, 20, 0, 0);
                    languageViewHolder.rootView.setMinimumHeight(minHeight);
                    languageViewHolder.containerView.setMinimumHeight(minHeight);
                    languageViewHolder.subtitleView.setVisibility(View.GONE);
                    languageViewHolder.operationView.setVisibility(View.GONE);
                    titleLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    titleLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    titleLayout.setLayoutParams(titleLayoutParams);
                    titleViewLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    titleViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    titleView.setLayoutParams(titleViewLayoutParams);
                    titleView.setPadding(0, 0, DensityUtils.dpToPx(context, 16), 0);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setTextColor(context.getResources().getColor(R.color.text_color_disabled));
                    titleView.setText(context.getString(R.string.no_data_language_search, info.getName()));
                } else {
                    languageViewHolder.rootView.setPadding(0, 0, 0, 0);
                    languageViewHolder.rootView.setMinimumHeight(minHeight);
                    languageViewHolder.containerView.setMinimumHeight(minHeight);
                    titleLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    titleLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    titleLayout.setLayoutParams(titleLayoutParams);
                    titleViewLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    titleViewLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    titleView.setLayoutParams(titleViewLayoutParams);
                    titleView.setPadding(0, 0, 0, 0);
                    titleView.setGravity(Gravity.LEFT);
                    titleView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
                    titleView.setText(chooserActivity.getDisplayName(info, true));
                    languageViewHolder.subtitleView.setText(chooserActivity.getDisplayName(info, false));
                    languageViewHolder.addIcon.setImageResource(R.drawable.ic_language_add);
                    // The listener captures this bind's info and is replaced on every bind, so a
                    // recycled row always reports the language it currently shows.
                    languageViewHolder.addIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (addListener != null) {
                                addListener.onAddClick(info);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }

        return convertView;
    }

    public interface LanguageAddListener {
        void onAddClick(DictionaryInfo info);
    }

    class LanguageViewHolder {
        AppCompatTextView titleView;
        AppCompatTextView subtitleView;
        AppCompatImageView addIcon;
        FrameLayout operationView;
        LinearLayout titleLayout;
        View rootView;
        View containerView;
    }

    private LanguageSearchFilter searchFilter;

    @Override
    public Filter getFilter() {
        // Created on first call and then reused, so every call returns the same filter.
        if (searchFilter == null) {
            searchFilter = new LanguageSearchFilter();
        }
        return searchFilter;
    }

    class LanguageSearchFilter extends Filter {

        /**
         * Matching is a case-insensitive substring test on either display name; for example, query
         * "Por" becomes "por" and matches "Portuguese". An empty query returns allLanguages
         * itself, and with no activity a non-empty query yields an empty list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            final FilterResults filterResults = new FilterResults();
            final ArrayList<DictionaryInfo> queryResult;
            if (TextUtils.isEmpty(query)) {
                queryResult = allLanguages;
            } else {
                queryResult = new ArrayList<>();
                if (chooserActivity != null) {
                    String queryText = query.toString().toLowerCase();
                    for (DictionaryInfo language : allLanguages) {
                        if (chooserActivity.getDisplayName(language, true).toLowerCase().contains(queryText)
                                || chooserActivity.getDisplayName(language, false).toLowerCase().contains(queryText)) {
                            queryResult.add(language);
                        }
                    }
                }
            }
            filterResults.values = queryResult;
            filterResults.count = queryResult.size();
            return filterResults;
        }

        /**
         * For zero matches and a 60-character query, the first 50 characters plus "..." become the
         * name of a placeholder DictionaryInfo with locale noResultTag, which is appended to a
         * copy of the results; a "fail" event is then reported.
         */
        @Override
        protected void publishResults(CharSequence query, FilterResults results) {
            ArrayList<DictionaryInfo> reslut = (ArrayList<DictionaryInfo>) results.values;
            if (results.count > 0) {
                trackSearchResult("success");
            } else {
                if (query.toString().length() > maxResultLength) {
                    query = query.subSequence(0, maxResultLength) + "...";
                }
                if (reslut == null) {
                    reslut = new ArrayList<>();
                } else {
                    // The copy keeps the placeholder out of the list the filter produced, which is
                    // allLanguages itself when the query was empty.
                    reslut = new ArrayList<>(reslut);
                }
                reslut.add(new DictionaryInfo(noResultTag, query.toString(), false, 0, ""));
                trackSearchResult("fail");
            }
            LanguageChooserAdapter.this.setLanguages(reslut);
        }
    }

    /**
     * Sends the outcome as the "result" parameter of a language_chooser / search_result / show
     * event.
     */
    private void trackSearchResult(String result) {
        Analytics.EventParams params = Analytics.newParams();
        params.put("result", result);
        EventReporter.report(context, "language_chooser", "search_result", "show", params);
    }
}

package com.belvitor.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Emoji;
import com.belvitor.model.app.EmojiList;
import com.belvitor.model.app.Item;
import com.belvitor.request.RequestManager;
import com.belvitor.ui.adapter.LayoutItemAdapter;
import com.belvitor.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Online emoji styles as cards. Each card links to "app://<package>/emojis/<key>", which
 * LayoutItemAdapter's default click routing opens in EmojiDetailActivity.
 */
public class EmojiFragment extends BaseCategoryFragment {

    private LayoutItemAdapter adapter;

    public static EmojiFragment newInstance() {
        EmojiFragment fragment = new EmojiFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String getCategoryName() {
        return "emoji_online";
    }

    @Override
    protected void setupRecyclerView(UltimateRecyclerView recyclerView) {
        adapter = new LayoutItemAdapter(getContext(), getCategoryName());
        adapter.setItemListener(new LayoutItemAdapter.DefaultLayoutItemClickListener(getCategoryName()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        request(RequestManager.getInstance().getApiService().getEmojiList("test"), new DataListener<EmojiList>() {
            @Override
            public void onData(EmojiList data) {
                if (data.emojiList == null || data.emojiList.isEmpty()) {
                    showError(getString(R.string.empty_data));
                    return;
                }
                List<LayoutItemEntry> entries = new ArrayList<>();
                for (Emoji emoji : data.emojiList) {
                    entries.add(LayoutItemEntry.createItem(3, Collections.singletonList(toItem(emoji)), emoji.name));
                }
                adapter.setEntries(entries);
            }
        });
    }

    private Item toItem(Emoji emoji) {
        Item item = new Item();
        item.key = emoji.key;
        item.name = emoji.name;
        item.description = emoji.description;
        item.image = emoji.preview != null ? emoji.preview : emoji.icon;
        item.downloadUrl = emoji.downloadUrl;
        item.pkgName = emoji.pkgName;
        item.url = "app://" + getContext().getPackageName() + "/emojis/" + emoji.key;
        return item;
    }
}

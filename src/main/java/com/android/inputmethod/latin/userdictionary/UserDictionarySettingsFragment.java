package com.android.inputmethod.latin.userdictionary;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.mm.vict.inputmethod.R;

/**
 * The words of the system user dictionary, alphabetically. Tapping a word offers to delete it.
 */
public class UserDictionarySettingsFragment extends ListFragment {

    private static final String[] QUERY_PROJECTION = {UserDictionary.Words._ID, UserDictionary.Words.WORD};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.user_dict_empty));
        loadWords();
    }

    private void loadWords() {
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                    QUERY_PROJECTION, null, null, UserDictionary.Words.WORD + " COLLATE NOCASE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getListAdapter() instanceof SimpleCursorAdapter) {
            // changeCursor closes the previous cursor.
            ((SimpleCursorAdapter) getListAdapter()).changeCursor(cursor);
            return;
        }
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, cursor,
                new String[]{UserDictionary.Words.WORD}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, final long id) {
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        String word = cursor.getString(cursor.getColumnIndexOrThrow(UserDictionary.Words.WORD));
        new AlertDialog.Builder(getActivity())
                .setTitle(word)
                .setMessage(R.string.user_dict_delete_word)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.user_dict_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getContentResolver().delete(UserDictionary.Words.CONTENT_URI,
                                UserDictionary.Words._ID + " = ?", new String[]{String.valueOf(id)});
                        loadWords();
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        if (getListAdapter() instanceof SimpleCursorAdapter) {
            Cursor cursor = ((SimpleCursorAdapter) getListAdapter()).getCursor();
            if (cursor != null) {
                cursor.close();
            }
        }
        super.onDestroy();
    }
}

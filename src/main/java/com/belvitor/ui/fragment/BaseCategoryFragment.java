package com.belvitor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.manager.GdprManager;
import com.belvitor.model.app.ResultData;
import com.belvitor.request.RequestManager;
import com.belvitor.ui.TrackedFragment;
import com.belvitor.widget.UltimateRecyclerView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the online category pages: one list that shows progress while loadData runs and an
 * error with a retry button when a request fails.
 */
public abstract class BaseCategoryFragment extends TrackedFragment {

    protected UltimateRecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_category_recycler_view, container, false);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(recyclerView);
        reload();
    }

    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    protected abstract void setupRecyclerView(UltimateRecyclerView recyclerView);

    /**
     * Starts the request for the page's data; the result goes through request().
     */
    protected abstract void loadData();

    protected abstract String getCategoryName();

    @Override
    public String getPageName() {
        return getCategoryName();
    }

    private void reload() {
        if (!GdprManager.getInstance().isNetworkPermitted(getContext())) {
            showError(getString(R.string.connection_error_network));
            return;
        }
        recyclerView.showProgress();
        loadData();
    }

    protected void showError(String message) {
        if (recyclerView == null || getContext() == null) {
            return;
        }
        recyclerView.showEmptyWithAction(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /**
     * Enqueues the call (cancelled with the fragment) and hands non-null data to the listener.
     */
    protected <T> void request(Call<ResultData<T>> call, final DataListener<T> listener) {
        addListener(call);
        call.enqueue(new RequestManager.ResponseCallback<ResultData<T>>() {
            @Override
            public void onSuccess(Response<ResultData<T>> response, ResultData<T> result) {
                if (getContext() == null) {
                    return;
                }
                if (result == null || result.data == null) {
                    showError(getString(R.string.empty_data));
                } else {
                    listener.onData(result.data);
                }
            }

            @Override
            public void onNetworkError(IOException e) {
                if (getContext() != null) {
                    showError(getString(R.string.connection_error_network));
                }
            }

            @Override
            public void onComplete() {
                if (getContext() != null) {
                    showError(getString(R.string.server_error_text));
                }
            }
        });
    }

    protected interface DataListener<T> {
        void onData(T data);
    }
}

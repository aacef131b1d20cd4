/*
 * Shows the account screen with a login button and two info buttons. Login opens a MaterialDialog
 * with a username and password form; on the positive button it passes both field texts to login.
 * The about and version buttons show single-button dialogs with fixed titles. On each resume,
 * refreshAccountState runs before syncAccountState.
 */
package com.belvitor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mm.vict.inputmethod.R;
import com.belvitor.ui.TrackedFragment;

public class MyAccountFragment extends TrackedFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.activity_myaccount, container, false);
        // The three buttons are looked up in the inflated layout; these ids must exist there or
        // setOnClickListener below throws.
        View loginBtn = view.findViewById(R.id.account_login_google);
        View abtBtn =  view.findViewById(R.id.about_update_btn);
        View abtVerBtn = view.findViewById(R.id.about_version_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built at click time from getActivity(); the true argument makes
                // material-dialogs wrap the custom login layout in a scroll view.
                new MaterialDialog.Builder(getActivity())
                        .title("登录账号")
                        .customView(R.layout.mylogin,true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                // This local view is the dialog's custom layout, shadowing the
                                // fragment view, so the ids below are looked up in the login form.
                                View view = materialDialog.getCustomView();
                                EditText username = (EditText) view.findViewById(R.id.et_username);
                                EditText upassward = (EditText) view.findViewById(R.id.et_userpass);
                                // The field texts are passed as read, with no trimming or
                                // empty-value check.
                                login(username.getText().toString(),upassward.getText().toString());
                            }
                        }).negativeText("取消").positiveText(R.string.action_ok).show();
            }
        });

        abtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity()).title("关于，创业需要耐心和毅力").positiveText(R.string.action_ok).show();
            }
        });
        abtVerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version shown is the literal "1.0", not a value read from the package.
                new MaterialDialog.Builder(getActivity()).title("1.0").positiveText(R.string.action_ok).show();
            }
        });

        return view;
    }

    private void login(String username, String password){
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local state is refreshed before syncing, in this order on every resume.
        refreshAccountState();
        syncAccountState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private synchronized void syncAccountState() {
    }

    private void refreshAccountState() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A VisibilityListener host is accepted, but setVisibilityListener discards it.
        if (context instanceof VisibilityListener) {
            this.setVisibilityListener((VisibilityListener) context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors onAttach by handing null to setVisibilityListener.
        this.setVisibilityListener(null);
    }

    @Override
    public void setVisibilityListener(VisibilityListener listener) {
    }

    @Override
    public void onVisibleChanged(boolean visible) {
    }



    @Override
    public String getPageName() {
        return null;
    }
}

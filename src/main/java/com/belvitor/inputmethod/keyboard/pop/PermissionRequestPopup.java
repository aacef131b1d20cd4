/*
 * Explains why permissions are needed and offers to request them. update must receive the
 * permission names as a String[] at index 0 and the message text at index 1. BasePopup calls
 * update before onShow, so onShow can log a "show" event for each permission. The positive button
 * opens PermissionRequestActivity with those permissions, each button logs its own per-permission
 * click event, and every tap, including one on the background, dismisses.
 */
package com.belvitor.inputmethod.keyboard.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.ui.PermissionRequestActivity;
import com.belvitor.util.PermissionUtils;

public class PermissionRequestPopup extends BasePopup implements View.OnClickListener {

    /**
     * Permission names from the last update, passed to the request activity and to the tracking
     * calls; null before the first update.
     */
    private String[] permissions;

    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;

    @Override
    public void update(PopupData data) {
        // Null data or a non-array at index 0 throws IllegalArgumentException. A non-String at
        // index 1 fails the cast, while a missing entry there sets empty text.
        if (data == null) {
            throw new IllegalArgumentException("data can NOT be null");
        }
        Object permission = data.get(0);
        if (!(permission instanceof String[])) {
            throw new IllegalArgumentException("data.getData(0) must be String[]");
        }
        permissions = (String[]) permission;
        String content = (String) data.get(1);
        contentView.setText(content);
    }

    @Override
    protected void onViewCreated(Context context) {
        super.onViewCreated(context);
        contentView = (TextView) view.findViewById(R.id.content);
        positiveButton = (TextView) view.findViewById(R.id.positive_button);
        negativeButton = (TextView) view.findViewById(R.id.negative_button);

        view.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        setBackEnabled(false);
    }

    @Override
    protected void onShow(ViewGroup container, View view, PopupData data) {
        super.onShow(container, view, data);
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                PermissionUtils.trackPermission(container.getContext(), permission, "permission_explanation", "show");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_popup_permission_request;
    }

    @Override
    public void onClick(View v) {
        // These are identity checks against the two button fields; a tap on the background view
        // matches neither and only dismisses.
        if (v == positiveButton) {
            final Intent intent = PermissionRequestActivity.createIntent(v.getContext(), permissions);
            v.getContext().startActivity(intent);
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    PermissionUtils.trackPermission(container.getContext(), permission, "permission_explanation_ok", "click");
                }
            }
        }
        if (v == negativeButton) {
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    PermissionUtils.trackPermission(container.getContext(), permission, "permission_explanation_cancel", "click");
                }
            }
        }
        dismiss();
    }

    @Override
    protected void onDismiss(Bundle data) {
        super.onDismiss(data);
    }
}

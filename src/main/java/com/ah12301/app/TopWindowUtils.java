/*
 * Keeps one non-cancelable top dialog shared by all callers: show creates it on first use, shows
 * it, then sets its layout and fills in title and text; dismiss hides it and drops the instance,
 * so the next show builds a new one with the context it is given.
 */
package com.ah12301.app;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public class TopWindowUtils {

    private static FullTopDialog fullTopDialog = null;
    private static TextView mTitleTv;
    private static TextView mContentTv;

    public static void show(Context context, String title, String content) {
        if (fullTopDialog == null) {
            fullTopDialog = new FullTopDialog(context);
            fullTopDialog.setCancelable(false);
        }
        fullTopDialog.show();
        Window window = fullTopDialog.getWindow();
        if (window != null) {
            // The layout is set after show so the dialog's window is in place; each show resets it
            // and looks both text views up again.
            window.setContentView(R.layout.dialog_top_window);
            mTitleTv = window.findViewById(R.id.title_tv);
            mContentTv = window.findViewById(R.id.content_tv);
        }
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
        if (mContentTv != null) {
            mContentTv.setText(content);
        }
    }

    public static void dismiss() {
        if (fullTopDialog != null) {
            fullTopDialog.dismiss();
        }
        fullTopDialog = null;
    }
}

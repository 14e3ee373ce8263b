package com.ah12301.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog at the top of the screen across its full width. TopWindowUtils sets its content after
 * show().
 */
public class FullTopDialog extends Dialog {

    public FullTopDialog(Context context) {
        super(context, R.style.appDialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // The decor is made first: making it later would set a floating window back to
            // wrap_content.
            window.getDecorView();
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}

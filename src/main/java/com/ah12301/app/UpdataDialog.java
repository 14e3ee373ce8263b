/*
 * Shows the update text in a centered dialog three quarters of the screen wide and fades the host
 * activity while it is open. The sure button closes the dialog and hands url and info to
 * AppUpdate; the wait button just closes it. The context must be an Activity, since it is cast to
 * reach the host window and window manager.
 */
package com.ah12301.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ah12301.app.update.AppUpdate;

public class UpdataDialog extends Dialog implements View.OnClickListener {
    private OnCenterItemClickListener listener;

    private int[] listenedItems;
    private Context context;
    private int layoutResID;

    private TextView tvmsg;

    private String url;
    private String info;

    public UpdataDialog(Context context, int layoutResID, int[] listenedItems, String url, String info) {
        super(context, R.style.appDialog);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
        this.url = url;
        this.info = info;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setContentView(R.layout.dialog_updataversion);
        // 宽度为设备的3/4
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Integer math: a display 1080 pixels wide gives 1080 * 15 / 20 = 810 pixels.
        p.width = (d.getWidth() * 15) / 20;
        getWindow().setAttributes(p);

        tvmsg = findViewById(R.id.updataversion_msg);
        tvmsg.setText(info);

        // Outside touches don't close the dialog, so the two buttons and the back key are the way
        // out. All three restore the dimmed background.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> backgroundAlpha(1f));

        backgroundAlpha(0.5f);

        // Only dialog_sure and dialog_wait are wired; any other id in the array is ignored, and a
        // button left out of the array gets no listener.
        for (int id : listenedItems) {
            switch (id) {
                case R.id.dialog_sure:
                    findViewById(id).setOnClickListener(this::onClick);
                    break;
                case R.id.dialog_wait:
                    findViewById(id).setOnClickListener(this::onWaitClick);
                    break;
            }
        }
    }

    private void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // Alpha here applies to the host activity's whole window: 0.5 fades it while the dialog
        // shows and 1 restores it.
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        dismiss();
        backgroundAlpha(1f);
        System.out.println("游安徽" + url + info);
        // The alert title is fixed; url and info are the values given to the constructor.
        AppUpdate.getInstance().alertUpdate(context, "游安徽", url, info);
    }

    public void onWaitClick(View v)
    {
        dismiss();
        backgroundAlpha(1f);
    }

    public interface OnCenterItemClickListener {
        public void OnCenterItemClick(UpdataDialog dialog, View view);
    }


}

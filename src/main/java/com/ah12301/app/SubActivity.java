/*
 * Shows the activity_sub layout with a white status bar and dark icons, then after a short pause
 * opens MainActivity.
 */
package com.ah12301.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);

        // The light status bar flag needs API 23, so older devices keep the theme's status bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            Window window=getWindow();
            //绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.WHITE);
            //这里使状态栏黑色文字、图标
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

        // The 600 ms wait runs on a worker thread so the UI thread stays free to draw this screen,
        // and startActivity is posted back to the UI thread; if the sleep is interrupted,
        // MainActivity opens at once.
        new Thread(() -> {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(()-> {
                Intent intent=new Intent(SubActivity.this, MainActivity.class);
                startActivity(intent);
            });
        }).start();

    }

}

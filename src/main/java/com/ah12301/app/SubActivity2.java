package com.ah12301.app;

import android.Manifest;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.CordovaActivity;
import org.jeremyup.cordova.x5engine.X5WebChromeClient;
import org.jeremyup.cordova.x5engine.X5WebView;
import org.jeremyup.cordova.x5engine.X5WebViewClient;
import org.jeremyup.cordova.x5engine.X5WebViewEngine;

public class SubActivity2 extends CordovaActivity
{
	/**
	 * Static handles to the live instance: settingActivity only while the settings page is shown,
	 * self for any page; onDestroy clears each only if it still points at this instance, so an
	 * older instance closing doesn't wipe a newer one.
	 */
	public static SubActivity2 settingActivity;
	public static SubActivity2 self;
	TextView titleView;
	LinearLayout linearLayout;
	/**
	 * Request code matched in onRequestPermissionsResult to close the explanation dialog.
	 */
	private static final int REQUEST_AUDIORECORD_PERMISSION = 10;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		self = this;
        try {
            setContentView(R.layout.activity_sub);

            linearLayout = findViewById(R.id.mainLayout);
            LinearLayout backButton = findViewById(R.id.btn_back);
            titleView = findViewById(R.id.titleView);
            // With web history the button injects a back key, which Cordova turns into history
            // navigation; on the first page it closes the activity.
            backButton.setOnClickListener(view -> {
                if (appView.canGoBack()) {
                    actionKey(KeyEvent.KEYCODE_BACK);
                }else {
                	finish();
				}
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        url = getIntent().getStringExtra("url");
		if(url == null) url = "";
		// Example: "a.html" becomes "a.html?subactivity=true" and "a.html?x=1" becomes
		// "a.html?x=1&subactivity=true".
		if(url != null && url.length()>0){
			if(url.contains("?")){
				url +="&subactivity=true";
			}else{
				url +="?subactivity=true";
			}
			loadUrl(url);
		}else{
			// Without a page the web view is still set up, empty, under the title bar.
			init();
		}
		// The explanation dialog appears only when the system prompt is about to show, and stays
		// until the permission result arrives.
		if(url.contains("page1_service.html")){
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(SubActivity2.this,
						new String[]{Manifest.permission.RECORD_AUDIO},
						REQUEST_AUDIORECORD_PERMISSION);
				TopWindowUtils.show(this, "麦克风权限说明", "需要访问麦克风以执行录音以及音频操作");
			}
		}
		if(url.contains("page5_setting.html")){
			// Kept only for the settings page; cleared in onDestroy.
			settingActivity = this;
		}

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
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		((X5WebView) appView.getView()).setWebViewClient(new X5WebViewClient((X5WebViewEngine) appView.getEngine()){
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String s) {
				// These schemes open the matching app; if none is installed the exception is
				// swallowed and the URL falls through to the default handling.
				if(s != null && (s.startsWith("weixin://") || s.startsWith("alipays://"))) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(s));
						startActivity(intent);
						return true;
					} catch (ActivityNotFoundException e) {
					}
				}
				return super.shouldOverrideUrlLoading(webView, s);
			}
		});
		((X5WebView) appView.getView()).setWebChromeClient(new X5WebChromeClient((X5WebViewEngine) appView.getEngine()){
			@Override
			public void onReceivedTitle(WebView webView, String s) {
				super.onReceivedTitle(webView, s);
				onRecvTitle(s);
			}
		});
    }

    /**
     * Tagged page URL, empty rather than null after onCreate; onDestroy reads it to decide on the
     * service-page cleanup.
     */
    private String url;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[]grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_AUDIORECORD_PERMISSION: {
                // Closed whether or not the user granted access.
                TopWindowUtils.dismiss();
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

	// The web view fills mainLayout under the title bar instead of replacing the whole content.
	@Override
	protected void createViews() {
		// Runs during Cordova's init, after onCreate has looked up linearLayout.
		appView.getView().setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayout.addView(appView.getView());
		appView.getView().requestFocusFromTouch();
	}

	/**
	 * 标题更新
	 */
	public void onRecvTitle(String s) {
		// Titles containing ".html" are skipped, so a URL used as a title isn't shown. Titles over
		// 10 characters are cut: "Hello World Page" becomes "Hello Worl...".
		if(!s.contains(".html")){
			String newStr = s;
			if(s.length() > 10){
				newStr = s.substring(0,10)+"...";
			}
			titleView.setText(newStr);
		}
	}

	//当退出时候
	@Override
	public void onDestroy(){
		// The service page sends an empty speak call on exit, as onPause does on every pause for
		// any page.
		if(url.contains("page1_service.html")) {
			AiuiHelp.getInstance().speak("");
		}
		if(settingActivity == this) settingActivity = null;
		if(self == this) self = null;
		finish();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AiuiHelp.getInstance().speak("");
	}


	/**
	 * Instrumentation.sendKeyDownUpSync throws on the main thread, so the key down and up events
	 * are sent from a new thread; failures are only printed.
	 */
	public void actionKey(final int keyCode) {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
					e.printStackTrace();
                }
            }
        }.start();
    }

	public void checkPermission(){
	}

	// 横屏时布局不受屏幕边界限制
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			// Orientation is read from the current resources; square or undefined orientation
			// leaves the flag as it was.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		}catch (Exception e){e.printStackTrace();}
	}
}

/*
 * Hosts a Cordova web app and runs its first-launch and update logic around it. onCreate reads the
 * "FirstDownload" flag, queues HANDLER_INIT so the handler loads launchUrl with channel and
 * isFirst query parameters, styles the status bar, and shows the consent dialog while the separate
 * "FIRST" flag is set. On a first run a usage log is posted: at once in onCreate on Q and above,
 * or through a 500 ms timer in checkPermission below Q. The flag is then cleared, and on later
 * runs checkPermission calls checkUpdate. checkUpdate and postLog each use a one-off NoHttp queue,
 * and getChannel caches a two-character channel read from manifest meta-data.
 */
package com.ah12301.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity
{
    private static final int HANDLER_INIT = 1001;

    /**
     * Set in onCreate to the newest instance; onDestroy calls finish through it, so it always
     * finishes whichever instance was created last.
     */
    public static MainActivity self;

    /**
     * Boxed flag read from the "FirstDownload" preference in onCreate (true when the key is
     * absent). It is never reset after the preference is cleared, so it stays true for the rest of
     * this instance's life. It feeds the start URL and decides between logging and the update
     * check in checkPermission.
     */
    public Boolean isFirst = true;

    private boolean mRunning = false;

    /**
     * One of the two request codes for which onRequestPermissionsResult dismisses the top window.
     */
    private static final int REQUEST_LOCATEPERMISSION = 10;

    // 获取电话权限
    private static final int REQUEST_PHONEPERMISSION = 100001;

    TextView titleView;

    /**
     * Created during field initialisation on the main thread, so its callback runs loadUrl and the
     * window calls there. Returning false also lets Handler's own handleMessage run, which does
     * nothing for a plain Handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == HANDLER_INIT){
                // With channel "ab" on a first launch the query appended is
                // "?channel=ab&isFirst=true". A null channel is concatenated as the text "null".
                loadUrl(launchUrl + "?channel=" + getChannel() + "&isFirst=" + isFirst);
                // Repeats the status bar styling from onCreate after the page load starts.
                // LIGHT_STATUS_BAR needs API 23, hence the M check.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    Window window = MainActivity.this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.WHITE);//改变为白色充满状态栏，可换成透明色等任意想要的颜色。
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                getWindow().setFormat(PixelFormat.TRANSLUCENT);// 背景透明
            }
            return false;
        }
    });

    private Thread newThread;
    private Handler mHandler;

    /**
     * Each counter moves from 0 to 1 when checkAllPermissions asks for its group, so a group is
     * requested at most once per instance.
     */
    int localPermissionsCount = 0;
    int storagePermissionsCount = 0;
    int phonePermissionsCount = 0;
    int cameraPermissionsCount = 0;
    int microPermissionsCount = 0;

    private String url;
    /**
     * Replaced each time checkUpdate finds a newer version, so it holds only the last dialog
     * created.
     */
    private UpdataDialog updataDialog;
    /**
     * The "FirstDownload" preferences. They are written from onCreate, from checkPermission and
     * from checkPermission's timer thread.
     */
    private SharedPreferences setting;


    /**
     * Order matters here: super sets up Cordova, NoHttp must be initialised before postLog can
     * queue a request, and loading the page is deferred through the handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        self = this;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("cdvStartInBackground", false)) {
                moveTaskToBack(true);
            }
        }
        // Must precede postLog below and any later checkUpdate, since both build NoHttp requests.
        NoHttp.initialize(this);

        setting = getSharedPreferences("FirstDownload", Context.MODE_PRIVATE);
        isFirst =  setting.getBoolean("FirstDownload", true);

        // A zero delay still goes through the message queue, so loadUrl runs only after onCreate
        // has returned.
        handler.sendEmptyMessageDelayed(HANDLER_INIT, 0);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);//改变为白色充满状态栏，可换成透明色等任意想要的颜色。
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        AiuiHelp.getInstance().init(this);
        // On Q and above the log is posted here and the preference cleared at once. Below Q this
        // is left to checkPermission's timer.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            if(isFirst){
                postLog();
                setting.edit().putBoolean("FirstDownload",false).commit();
            }
        }
        // Shows the consent dialog only while the "FIRST" preference is true. Refusing it exits
        // the process.
        showTencentPolicy();
        MainActivityPermissionsDispatcher.checkPermissionWithPermissionCheck(this);
    }


    /**
     * On Q and above a first run has already logged in onCreate, so only the flag write below runs
     * and no update check happens that launch. Below Q the log is posted 500 ms later from a Timer
     * thread.
     */
    public void checkPermission() {

        if (isFirst) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        postLog();
                        setting.edit().putBoolean("FirstDownload", false).commit();
                    }
                };
                // Each call creates a fresh Timer whose single task runs postLog and writes the
                // flag again on the timer's thread.
                Timer timer = new Timer();
                timer.schedule(task,500);

            }
            // Cleared on every first run regardless of API level, so the next launch takes the
            // checkUpdate branch.
            setting.edit().putBoolean("FirstDownload", false).commit();
        } else {
            checkUpdate();
        }
    }

    @Override
    public void onDestroy() {
        self.finish();
        super.onDestroy();
    }

    /**
     * Blocks the calling thread for the given number of milliseconds.
     */
    private void delay(int time) {
        try {
            // An interrupt ends the sleep early and only gets printed here. The interrupt status
            // stays cleared.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the latest version record and compares its versionCode with the installed one. For
     * example, a reply with versionCode 12 against installed 11 opens the update dialog; 11 or
     * lower does nothing. A reply with missing keys throws JSONException, which is only printed.
     */
    public void checkUpdate() {
        StringRequest request = new StringRequest("https://collect.app.example/api/app/latestVersion", RequestMethod.GET);
        // Sends brand and model joined by a single space.
        request.add("deviceName",SystemUtil.getDeviceBrand()+" "+SystemUtil.getSystemModel());
        // The "mac" value is "<millis>_AndroidQ_<random UUID>" on Q and above and uses "AndroidP"
        // on every lower level. It differs on every call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.add("mac",new Date().getTime() + "_" + "AndroidQ" + "_" + UUID.randomUUID().toString());
        }else{
            request.add("mac",new Date().getTime() + "_" + "AndroidP" + "_" + UUID.randomUUID().toString());
        }
        // A new queue is created and started on every call, and stopped when its answer is in.
        RequestQueue requestQueue = NoHttp.newRequestQueue();
        requestQueue.start();
        requestQueue.add(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Stopping the queue inside its own callback ends it after this single request, so
                // no queue outlives its answer.
                requestQueue.stop();
                String data = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // toString serialises "data" whether it is a nested object or a string holding
                    // JSON, and the next constructor parses either form.
                    String jsonData = jsonObject.get("data").toString();
                    JSONObject versionInfo = new JSONObject(jsonData);
                    int newVersion = versionInfo.getInt("versionCode");
                    // The installed code is a long, and newVersion is widened to long for the
                    // comparison.
                    long versionCode = SystemUtil.getAppVersionCode(MainActivity.this);
                    // update
                    Log.d("version","newVersionCode:"+newVersion+"currentVersionCode:"+versionCode);
                    if(newVersion > versionCode) {
                        String url = versionInfo.getString("url");
                        String upContent = versionInfo.getString("upContent");

                        // runOnUiThread runs the block at once if already on the main thread and
                        // posts it otherwise, so the dialog is always built there.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                updataDialog = new UpdataDialog(MainActivity.this ,R.layout.dialog_updataversion, new int[]{R.id.dialog_sure, R.id.dialog_wait}, url, upContent);
                                updataDialog.show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // A failed check only releases the queue; there is no retry and no message.
            @Override
            public void onFailed(int what, Response<String> response) {
                requestQueue.stop();
            }
        });
    }

    /**
     * Returns the stored channel when one exists. Otherwise it reads the first two characters from
     * manifest meta-data and stores them, so a meta-data value "ab123" yields "ab" now and from
     * storage afterwards.
     */
    private String getChannel() {
        String mchannel = SystemUtil.getValue(this, "mchannel");
        if (mchannel.length() == 0){
            mchannel = getAppMetaData(MainActivity.this, "mchannel");
            SystemUtil.saveValue(this, "mchannel", mchannel);
        }
        return mchannel;
    }

    // 通过反射关闭 Android P 及以上的隐藏 API 警告弹窗
    public void closeAndroid10Dialog() {
        try {
            // The constructor is only made accessible and then discarded.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try, so a failure in the block above does not skip it. It marks the
        // hidden-API warning as already shown on the current ActivityThread.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Requests at most one group per call, in the order location (100), storage (101), camera
     * (103), microphone (104). A group is passed over once it is granted or once it has been asked
     * for. For example, if location is granted and storage is missing and unasked, only storage is
     * requested; the next call moves on to camera.
     */
    private void checkAllPermissions() {
        if (!PermissionUtils.checkLocationPermissions(MainActivity.this) && (localPermissionsCount == 0)) {
            PermissionUtils.requestLocationPermissions(this, 100);
            localPermissionsCount++;
        } else {
            if (!PermissionUtils.checkStoragePermissions(MainActivity.this) && (storagePermissionsCount == 0)) {
                PermissionUtils.requestStoragePermissions(this, 101);
                storagePermissionsCount++;
            } else {
                if (!PermissionUtils.checkCameraPermissions(MainActivity.this) && (cameraPermissionsCount == 0)) {
                    PermissionUtils.requestCameraPermissions(this, 103);
                    cameraPermissionsCount++;
                } else {
                    if (!PermissionUtils.checkMicrophonePermissions(MainActivity.this) && (microPermissionsCount == 0)) {
                        PermissionUtils.requestMicrophonePermissions(this, 104);
                        microPermissionsCount++;
                    }
                }
            }
        }
    }

    /**
     * Back sends the task to the background without finishing the activity, and returning true
     * keeps the key from reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null for a null context or an empty key. Otherwise it returns only the first two
     * characters of the value. The meta-data value must exist and be at least two characters long,
     * because only NameNotFoundException is caught.
     */
    public String getAppMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                        resultData = resultData.substring(0,2);
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * Posts the usage log with the channel as shopType plus the same deviceName and "mac" fields
     * as checkUpdate. It is called from the main thread in onCreate or from the timer thread in
     * checkPermission. Success is only logged, and failure is silent.
     */
    public void postLog(){
        StringRequest request = new StringRequest("https://collect.app.example/api/app/use/log", RequestMethod.POST);
        request.add("shopType",getChannel());
        request.add("deviceName",SystemUtil.getDeviceBrand()+" "+SystemUtil.getSystemModel());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.add("mac",new Date().getTime() + "_" + "AndroidQ" + "_" + UUID.randomUUID().toString());
        }else{
            request.add("mac",new Date().getTime() + "_" + "AndroidP" + "_" + UUID.randomUUID().toString());
        }
        RequestQueue requestQueue = NoHttp.newRequestQueue();
        requestQueue.start();
        requestQueue.add(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                requestQueue.stop();

                Log.e("xxx", "日志提交成功");
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                requestQueue.stop();
            }
        });
    }

    /**
     * The dispatcher sees every result first. Codes 100 to 104 from checkAllPermissions fall
     * through the switch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // Only these two codes dismiss the top window. Codes 100 to 104 from checkAllPermissions
        // fall through.
        switch (requestCode){
            case REQUEST_PHONEPERMISSION:
                TopWindowUtils.dismiss();
                break;
            case REQUEST_LOCATEPERMISSION:
                TopWindowUtils.dismiss();
                break;
        }
    }

    /**
     * Uses the "FIRST" preference, separate from "FirstDownload". Only "同意" clears it, so the
     * dialog returns on every launch until agreed to.
     */
    private void showTencentPolicy() {
        SharedPreferences firstsetting = getSharedPreferences("FIRST", Context.MODE_PRIVATE);

        Boolean first = firstsetting.getBoolean("FIRST", true);
        if(first){
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this, R.style.myDialog);
            alertBuilder.setNegativeButton("不同意",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.exit(0); // exit app
                }
            });
            alertBuilder.setPositiveButton("同意",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    firstsetting.edit().putBoolean("FIRST",false).commit();
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alertDialog = alertBuilder.create();
            // 自定义标题
            TextView title = new TextView(MainActivity.this);
            title.setText("温馨提示");
            title.setPadding(10,30,10,10);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(18);
            title.setTextColor(Color.BLACK);
            alertDialog.setCustomTitle(title);
            // 自定义内容
            TextView tvshow = new TextView(this);
            tvshow.setTextSize(14);
            tvshow.setPadding(50,26,50,15);
            // 设置内容区域
            SpannableStringBuilder ssb = new SpannableStringBuilder("感谢您使用游安徽！在您使用服务前,请仔细阅读《游安徽隐私协议》，以便您能更好地行使个人权利和保护个人信息。为了更好地为您服务,特向您说明如下:\n"+
                    "本应用尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本应用会按照本隐私权政策的规定使用和披露您的个人信息。但本应用将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。本应用会不时更新本隐私权政策。 您在同意本应用服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本应用服务使用协议不可分割的一部分。\n" +
                    "1、为向您提供各项服务，我们会收集、使用必要的信息；\n" +
                    "2、为保障您的账号与使用安全，我们需要获取读取本机识别码权限；为进行日志缓存，或为您提供语音、图片、视频等下载，我们需要获取本机存储权限；为使用智能客服和声纹认证功能，我们需要获取本机录音权限；为提供基于位置的服务，我们需要获取本机定位信息权限；所有获取权限描述和用途在隐私协议中有详细说明；\n"+
                    "3、我们会采用业界先进的安全措施保护您的信息安全；\n"+
                    "4、未经您同意，我们不会向第三方提供您的信息；\n"+
                    "5、您可以查询、更正您的个人信息，我们也提供账号注销的渠道。\n"+
                    "如您同意此协议，请点击“同意”并开始使用我们的服务，如您无法认同此协议，可点击“不同意”，很遗憾，我们将无法为您提供服务。\n");
            // 隐私协议标题高亮
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#0086F7")), 22, 31,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The copy carries over the colour span, and the clickable span is added on top over
            // the same 22–31 range.
            SpannableString spannableString = new SpannableString(ssb);
            //新建一个可点击的内容监听
            Clickable cc = new Clickable(clickListener);
            //设置点击事件监听内容中的某一段文字
            spannableString.setSpan(cc, 22, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //把内容设置给TextView
            tvshow.setText(spannableString);
            //配置给TextView监听，记得设置哦
            tvshow.setMovementMethod(LinkMovementMethod.getInstance());
            alertDialog.setView(tvshow);
            alertDialog.setCancelable(false);
            // getButton returns the buttons only after show has built the dialog, so the sizing
            // and styling below must follow it.
            alertDialog.show();
            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            Display mdDisplay = getWindowManager().getDefaultDisplay();
            int screenWidth = mdDisplay.getWidth();
            int screenHeight = mdDisplay.getHeight();
            System.out.println("屏幕宽度："+screenWidth);
            System.out.println("屏幕高度："+screenHeight);
            // Integer division happens before multiplying. For a 1080×1920 screen, 1080/5*4 = 864
            // wide and 1920/5*3 = 1152 high.
            alertDialog.getWindow().setLayout(screenWidth/5*4, screenHeight/5*3);
            //设置按钮的颜色
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnPositive.setTextColor(Color.parseColor("#FFFFFF"));
            btnNegative.setTextColor(Color.parseColor("#FFFFFF"));
            btnPositive.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.shape));
            btnNegative.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.cancelshape));
            LinearLayout.LayoutParams btnNegLayoutParams = (LinearLayout.LayoutParams) btnNegative.getLayoutParams();
            LinearLayout.LayoutParams btnPosLayoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
            // Math.round receives an already truncated int. For 1080×1920 each button is 270 by
            // 106, with right margins of 135 (negative) and 67 (positive).
            btnNegLayoutParams.width = Math.round(screenWidth/4);
            btnNegLayoutParams.height = Math.round(screenHeight/18);
            System.out.println("按钮宽度："+screenWidth/8);
            System.out.println("按钮高度："+Math.round(screenHeight/18));
            btnNegLayoutParams.rightMargin = Math.round(screenWidth/8);
            btnNegLayoutParams.topMargin = 14;
            btnPositive.setTextSize(14);
            btnNegative.setTextSize(14);
            btnPosLayoutParams.width = Math.round(screenWidth/4);
            btnPosLayoutParams.height = Math.round(screenHeight/18);
            System.out.println("按钮宽度："+screenWidth/4);
            System.out.println("按钮高度："+Math.round(screenHeight/18));
            btnPosLayoutParams.rightMargin = Math.round(screenWidth/16);
            btnPosLayoutParams.topMargin = 14;
            btnNegative.setLayoutParams(btnNegLayoutParams);
            btnPositive.setLayoutParams(btnPosLayoutParams);
        }
    }

    //自定义可监听的内容，重写updateDrawState、onClick方法，简单起见其他方法先不管
    class Clickable extends ClickableSpan {
        /**
         * Forwards clicks to the given listener. The empty updateDrawState keeps ClickableSpan's
         * default link colour and underline from being applied, so the ForegroundColorSpan colour
         * shows.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
    //点击隐私协议标题时打开隐私协议页面
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens yszcActivity when the highlighted agreement title is tapped.
            Intent intent = new Intent(MainActivity.this,yszcActivity.class);
            startActivity(intent);
        };
    };

    /**
     * Passing null key and trust managers makes init use the system defaults. The resulting
     * factory becomes the process-wide default for every later HttpsURLConnection.
     */
    public void setHttp() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

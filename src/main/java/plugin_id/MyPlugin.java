/*
 * Bridges JavaScript calls from a Cordova web view to native Android features: voice recording and
 * speech through the AiuiHelp singleton, in-app web screens, map navigation through NavMapHelp,
 * version lookup and update download, opening other apps or the app market, and the
 * overlay-permission settings screen. execute hands every call to actioning, which picks a branch
 * by action name and reports whether it handled it. pluginInitialize registers a callback that
 * pushes recognition text back into the main web view by running a JavaScript function. Only a few
 * actions answer through callbackContext; most return true without sending any result.
 */
package plugin_id;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.ah12301.app.AiuiHelp;
import com.ah12301.app.MainActivity;
import com.ah12301.app.NavMapHelp;
import com.ah12301.app.SubActivity2;
import com.ah12301.app.SystemUtil;
import com.ah12301.app.dzdlActivity;
import com.ah12301.app.update.AppUpdate;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class  MyPlugin  extends CordovaPlugin {
    PublishSubject publishSubject;
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false here makes Cordova treat the action as unknown; true only means a branch
        // ran.
        return actioning(action,args,callbackContext);
    }
    private boolean actioning(final String action,final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Stays false when no branch matches, so unrecognised action names fall through to
        // Cordova's unknown-action handling.
        boolean handled = false;
        if(action.equals("startRecord")){
            // args.getString(0) throws JSONException when the argument is absent, and that
            // exception propagates out of execute.
            startRecord(args.getString(0), callbackContext);
            handled = true;
        }else if(action.equals("stopRecord")){
            stopRecord(args.getString(0), callbackContext);
            handled = true;
        } else if(action.equals("speak")){
            // No callback is passed, so the JavaScript caller never receives a success or error
            // for speech.
            speakText(args.getString(0));
            handled = true;
        }else if(action.equals("gourl")){
            String url = args.getString(0);
            Intent intent=new Intent(this.cordova.getActivity(), SubActivity2.class);
            intent.putExtra("url", url);
            this.cordova.getActivity().startActivity(intent);
            handled = true;
        }else if(action.equals("reloadPage")){
            // MainActivity.self is a static reference to the main activity; loadUrl is posted to
            // the UI thread because a WebView must be driven from that thread.
            MainActivity.self.runOnUiThread(()->{MainActivity.self.loadUrl("javascript:location.reload();");});
            handled = true;
        }else if(action.equals("reloadSettingPage")){
            // The setting screen may not be open, so a null reference simply skips the reload.
            MainActivity.self.runOnUiThread(()->{if (SubActivity2.settingActivity!=null) SubActivity2.settingActivity.loadUrl("javascript:location.reload();");});
            handled = true;
        }else if(action.equals("getMapappList")){
            // Sends a comma-terminated list of map codes, possibly the empty string.
            callbackContext.success(getMapappList());
            handled = true;
        } else if(action.endsWith("openTencentMap")){
            double lat = args.getDouble(0);
            double lng = args.getDouble(1);
            String name = args.getString(2);

            String address = args.getString(3);
            NavMapHelp.getInstance().openTencentMap(lat,lng,name,address,this.cordova.getActivity());
            handled = true;
        } else if(action.endsWith("openExtentedMap")){
            String address = args.getString(0);
            NavMapHelp.getInstance().openExtentedMap(address,this.cordova.getActivity());
            handled = true;
        }else if(action.equals("getVersionInfo")){
            // The result joins name and code with a comma, e.g. version 1.2.0 with code 12 gives
            // "1.2.0,12".
            callbackContext.success(SystemUtil.getAppVersionName(this.cordova.getActivity())+","+SystemUtil.getAppVersionCode(this.cordova.getActivity()));
            handled = true;
        } else if(action.equals("downloadAndInstall")){
            String url = args.getString(0);
            String fileName = args.getString(1);
            String newVersionNo = args.getString(2);
            // An empty URL starts no download, yet the action still counts as handled and no
            // callback fires.
            if(url!=null&&url.length()>0) {
                AppUpdate.getInstance().startUpdate(this.cordova.getActivity(), newVersionNo, url, fileName);
            }
            handled = true;
        } else if(action.equals("tapToZfb")){
            // When the fixed package is installed, the first argument is opened as a URI, which
            // that app is expected to receive; otherwise the user is sent to its store page.
            if (isAppInstalled(this.cordova.getActivity(),"com.eg.android.AlipayGphone")) {
                Uri alipayurl = Uri.parse(args.getString(0));
                Intent intent =  new Intent(Intent.ACTION_VIEW, alipayurl);
                startActivity(intent);
            } else openApplicationMarket("com.eg.android.AlipayGphone");
            handled = true;
        } else if(action.equals("toSetAlertWindow")){
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + this.cordova.getActivity().getPackageName())); // 根据包名跳转到系统自带的权限设置界面
            // Request code 100 is what the activity's onActivityResult sees when the user returns
            // from the settings screen.
            this.cordova.getActivity().startActivityForResult(intent,100);
            handled = true;
        }else if(action.equals("toLocate")){
            String lat_lon = args.getString(0);
            NavMapHelp.getInstance().toLocate(lat_lon,this.cordova.getActivity());
            handled = true;
        }else if(action.equals("toDownloadWx")){
            openApplicationMarket("com.tencent.mm");
            handled = true;
        }else if(action.equals("browserExit")){
            // Brings the main activity forward from whichever screen issued the call.
            startActivity(new Intent(cordova.getContext(), MainActivity.class));
            handled = true;
        }else if(action.equals("toDzdl")){
            String url = args.getString(0);
            Intent intent=new Intent(this.cordova.getContext(), dzdlActivity.class);
            intent.putExtra("url", url);
            this.startActivity(intent);
            handled = true;
        }
        return handled;
    }
    private  String getChannel(){
        String channel = SystemUtil.getValue(this.cordova.getActivity(),"mchannel");
        // An empty stored value triggers a read of manifest meta-data, which is then saved so
        // later calls skip the package manager.
        if(channel.length()==0){
            channel=getAppMetaData(this.cordova.getActivity(), "mchannel");
            SystemUtil.saveValue(this.cordova.getActivity(),"mchannel",channel);
        }
        return channel;
    }
    /**
     * Returns null for a null context, an empty key, or missing meta-data; otherwise only the
     * first two characters of the value, so "abcdef" yields "ab".
     */
    public  String getAppMetaData(Context ctx, String key){
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String  res_msg = null;
        try {
            PackageManager pm =ctx.getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

                if (ai != null) {
                    if (ai.metaData != null) {
                        res_msg = ai.metaData.getString(key);
                        res_msg=res_msg.substring(0,2);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  res_msg;
    }

    @Override
    public void pluginInitialize() {
        // The callback is registered once when the plugin loads, so every later recognition result
        // reaches the web page even though startRecord itself returns nothing.
        AiuiHelp.getInstance().setCallBack(new AiuiHelp.onAiuiResult() {
            // Runs in the main web view; quoting keeps text such as He said "hi" a valid literal,
            // so the page's onAiuiResult receives it unchanged.
            @Override
            public void onResult(String text) {
                // pass the text as an escaped JS string literal
                ((CordovaActivity) MyPlugin.this.cordova.getActivity()).loadUrl("javascript:onAiuiResult(" + JSONObject.quote(text) + ");");
            }

            // Speech events are received but ignored.
            @Override
            public void onTTSEvent(String text) {

            }
        });
    }

    /**
     * The argument's content is never used; it only has to be non-empty. An empty or missing value
     * reports an error; otherwise recording starts without any success callback.
     */
    private void startRecord(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            speakText("");
            AiuiHelp.getInstance().startAiuiRecord();
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    /**
     * Same non-empty check as startRecord, guarding the stop call.
     */
    private void stopRecord(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            AiuiHelp.getInstance().stopAiuiRecord();
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    private void speakText(String message) {

        AiuiHelp.getInstance().speak(message);

    }
    private  void setTtsSpeaker(String speaker)
    {
        AiuiHelp.getInstance().setTtsSpeaker(speaker);
    }

    /**
     * Posts the launch to the UI thread; used by the payment-link and browserExit branches, while
     * other branches call the activity directly.
     */
    private void startActivity(Intent intent) {
        this.cordova.getActivity().runOnUiThread(()->{
            this.cordova.getActivity().startActivity(intent);
        });
    }
    /**
     * Each installed map app appends its code and a comma: with the first and third found the
     * result is "bmap,tmap,", with none it is "".
     */
    private String getMapappList(){
        String mapapps="";
        if (NavMapHelp.getInstance().checkMapAppsIsExist(cordova.getContext(),"com.baidu.BaiduMap"))
        {
            mapapps+="bmap,";
        }
        if (NavMapHelp.getInstance().checkMapAppsIsExist(cordova.getContext(),"com.autonavi.minimap"))
        {
            mapapps+="gmap,";
        }
        if (NavMapHelp.getInstance().checkMapAppsIsExist(cordova.getContext(),"com.tencent.map"))
        {
            mapapps+="tmap,";
        }
        return mapapps;
    }
    /**
     * Any failure, such as no app able to handle market links, is caught and only printed, so the
     * caller sees nothing happen.
     */
    private void openApplicationMarket(String packageName){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            this.cordova.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Collects every installed package name with no extra flags, then tests membership by exact
     * string match.
     */
    public boolean isAppInstalled(Context context,String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if(pinfo != null){
            for(int i=0;i<pinfo.size();i++){
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

}

/*
 * A Cordova screen that always loads the bundled page www/yszc.html.
 */
package com.ah12301.app;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class yszcActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl("file:///android_asset/www/yszc.html");
    }
}

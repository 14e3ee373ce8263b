/*
 * A Cordova screen that loads whatever URL the starting intent carries in its "url" extra.
 */
package com.ah12301.app;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class dzdlActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl(getIntent().getStringExtra("url"));
    }
}

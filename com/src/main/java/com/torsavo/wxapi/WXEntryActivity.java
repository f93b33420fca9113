package com.torsavo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ly.plugins.wxsdk.WXOpenApi;

/**
 * The screen WeChat opens with its answer; it passes the answer on and closes at once.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXOpenApi.handleIntent(getIntent());
        finish();
    }
}

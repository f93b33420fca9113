/*
 * Shows the user agreement or the privacy policy in a WebView, and a boolean extra chooses which
 * one. The static openers start this activity. onCreate loads the layout by resource name, sets
 * the title, and loads the URL from the APP_UserAgreementUrl or APP_PrivacyPolicyUrl property. The
 * progress bar is hidden when a page finishes, and the close view finishes the activity.
 */
package com.ly.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ly.core.SdkManager;
import com.ly.core.utils.ResUtil;

public class UserAgreementActivity extends Activity {
    private static final String EXTRA_PRIVACY_POLICY = "privacyPolicy";

    public static void openUserAgreement(Context context) {
        open(context, false);
    }

    public static void openPrivacyPolicy(Context context) {
        open(context, true);
    }

    private static void open(Context context, boolean privacyPolicy) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra(EXTRA_PRIVACY_POLICY, privacyPolicy);
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getId("ly_useragreement", "layout"));
        // A missing extra means the user agreement.
        boolean privacyPolicy = getIntent().getBooleanExtra(EXTRA_PRIVACY_POLICY, false);

        TextView title = findViewById(ResUtil.getId("ly_useragreement_title", "id"));
        title.setText(privacyPolicy ? "隐私政策" : "用户协议");

        final View progressBar = findViewById(ResUtil.getId("ly_useragreement_progressbar", "id"));
        WebView webView = findViewById(ResUtil.getId("ly_useragreement_webview", "id"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Nothing in this class sets the bar visible again, so it stays hidden after the
                // first finished page, including during later navigation inside the WebView.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(SdkManager.getInstance().getSystem()
                .getProperty(privacyPolicy ? "APP_PrivacyPolicyUrl" : "APP_UserAgreementUrl"));

        findViewById(ResUtil.getId("ly_useragreement_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Shows the page named by the "url" Intent extra in a full-screen WebView with JavaScript on and
 * caching off. Downloads the page starts are passed to the system as an ACTION_VIEW Intent for the
 * download URL. The back key walks back through the WebView history before leaving the Activity.
 * isAppInstalled reports whether a package name is among the installed packages.
 */
package com.sylenor.zalnovel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        webView.loadUrl(getIntent().getStringExtra("url"));
        // Downloads are handed to whichever app handles viewing the URL instead of being saved
        // here.
        webView.setDownloadListener(mDownloadListener);
    }
    protected DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url,
                                    String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            WebActivity.this.startActivity(intent);
        }
    };
    /**
     * Collects every installed package name and checks for an exact, case-sensitive match. The
     * answer depends on which packages the PackageManager reports to this app.
     */
    public boolean isAppInstalled(String packageName){
        final PackageManager packageManager = this.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    @Override
    public void onBackPressed() {
        // While WebView history exists, back goes to the previous page; only on the first page
        // does it close the Activity.
        if(webView!=null && webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }
}

/*
 * Builds a vertical screen layout in code: a header row holds a back image that finishes the
 * hosting Activity and a single-line title that defaults to the app's label. Below it, a content
 * area has a full-size WebView under a centered ProgressBar. All three constructors funnel into
 * init, which creates the child views and keeps references to the title, progress bar and WebView.
 * setTitle, loadUrl, showProgressBar and hideProgressBar use those references to update the views
 * later. The WebView is tagged with WEB_TAG so outside code can look it up by tag instead of
 * holding it.
 */
package com.sylenor.zalnovel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnovel.rengongjisuan.R;

public class ContentView extends LinearLayout {

    /**
     * Tag put on the inner WebView in init, so findViewWithTag(WEB_TAG) on this view or an
     * ancestor returns it.
     */
    public static final String WEB_TAG = "webview";

    private TextView textTitle;
    private ImageView imageView;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    public ContentView(Context context) {
        super(context);
        init(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public void setTitle(String title) {
        // Null titles are ignored, so the previous text, which starts as the application label,
        // stays in place.
        if (textTitle != null && title != null) {
            textTitle.setText(title);
        }
    }

    /**
     * 加载网址
     * @param url 网址
     */
    public void loadUrl(String url) {
        // A null url is skipped instead of being handed to the WebView.
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     *  显示进度条
     */
    public void showProgressBar() {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  隐藏进度条
     */
    public void hideProgressBar() {
        // Inside the RelativeLayout the bar overlays the WebView, so hiding it leaves the page
        // layout unchanged.
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * The header row is added first so it sits at the top of this vertical layout, then the
     * content container takes the height left below it. The context must be an Activity, because
     * the back image's click handler casts it and calls finish.
     */
    protected void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // title
        String title = getApplicationName(context);
        textTitle = new TextView(context);
        // Height is 48dp, so at a density of 2.0 dp2px gives 96 px.
        textTitle.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp2px(context,48)));
        textTitle.setBackgroundColor(Color.RED);
        textTitle.setGravity(Gravity.CENTER_VERTICAL);
        textTitle.setPadding(10,10,10,10);
        textTitle.setTextSize(18);
        textTitle.setTextColor(Color.WHITE);
        textTitle.setMaxEms(16);
        // With single-line mode and an end ellipsis, long titles are cut off with an ellipsis
        // instead of wrapping inside the fixed 48dp header.
        textTitle.setEllipsize(TextUtils.TruncateAt.END);
        textTitle.setSingleLine(true);
        textTitle.setText(title);

        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.RED);
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(context, 48)));
        imageView.setImageResource(R.drawable.back_icon);
        imageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });

        LinearLayout hori = new LinearLayout(context);
        hori.setGravity(Gravity.CENTER_VERTICAL);
        hori.setOrientation(LinearLayout.HORIZONTAL);
        hori.addView(imageView);
        hori.addView(textTitle);
        this.addView(hori);

        // content
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(container);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mProgressBar = new ProgressBar(context);
        mWebView = new WebView(context);
        mWebView.setTag(WEB_TAG);
        // The WebView is added before the ProgressBar, so the bar is drawn on top of the page. lp2
        // makes the WebView fill the container and lp1 centers the bar.
        container.addView(mWebView, lp2);
        container.addView(mProgressBar, lp1);
    }

    /**
     * 将 dp 单位的数值转换为 px
     * @param context 上下文
     * @param value 数值
     * @return px 值
     */
    protected int dp2px(Context context, float value) {
        // applyDimension multiplies by the display density and the int cast truncates, e.g. 48dp
        // at density 2.75 gives 132 px and 10dp at 1.5 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
    }

    /**
     * 获取当前应用的名称
     * @param context 上下文
     * @return 应用名称
     */
    protected String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // The label is looked up through the application context's PackageManager using this
        // package's ApplicationInfo, then cast to String.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}

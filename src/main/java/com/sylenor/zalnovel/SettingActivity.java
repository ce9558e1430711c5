/*
 * Fills the about layout once on creation with the app label reported by the package manager and
 * the build's version name; the back control only finishes this activity.
 */
package com.sylenor.zalnovel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnovel.rengongjisuan.BuildConfig;
import com.zalnovel.rengongjisuan.R;

/**
 * The about page: the app's label and version, with a back control.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, which would otherwise find nothing
        // and fail on the casts.
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.setting_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.setting_version)).setText("版本 " + BuildConfig.VERSION_NAME);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

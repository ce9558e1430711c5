/*
 * Process-wide application object. onCreate records itself as the static instance, creates the
 * shared sound map that activities fill, copies saved history rows from the SQLite helper into
 * memory and starts Umeng analytics with manual page collection. Static helpers post Runnables to
 * a shared Handler.
 */
package com.sylenor.zalnovel;

import android.app.Application;
import android.os.Handler;

import com.sylenor.zalnovel.data.KxjsqSqliteUtil;
import com.sylenor.zalnovel.model.HistoryModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application{
    public HashMap<String, Integer> mapSound = null;
    private static MyApplication mApp;
    /**
     * Created when the class is initialized, so it binds to that thread's looper, the main thread
     * when the framework creates the application; posted Runnables run there.
     */
    private static Handler handler = new Handler();

    private ArrayList<HistoryModel> listData = null;

    @Override
    public void onCreate() {
        super.onCreate();

        mApp = this;
        mapSound = new HashMap<String, Integer>();
        listData = new ArrayList<>();
        listData.addAll(KxjsqSqliteUtil.getInstance(this).getListData());
        initSDK();
    }

    public void initSDK() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    public ArrayList<HistoryModel> getListData() {
        return listData;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance(){
        return mApp;
    }


    public static void runOnUiThreadDelay(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    public static void runOnUiThread(Runnable r) {
        handler.post(r);
    }
}

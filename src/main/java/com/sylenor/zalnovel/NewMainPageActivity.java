/*
 * Main calculator screen. It hosts a scientific fragment and a fraction fragment in a
 * FragmentTabHost whose tab bar is hidden, and one toggle button switches between them.
 * mapSoundInit loads key-press sound effects into a SoundPool and stores each sample ID in the
 * MyApplication sound map under its key label. playVoice2 plays those samples unless the saved
 * "voice" mute flag is set. onCreate runs mapSoundInit before any playVoice2 call can happen,
 * since it creates the pool, and onDestroy releases the pool; ads and Umeng page reporting hook
 * into the lifecycle.
 */
package com.sylenor.zalnovel;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylenor.zalnovel.adcommon.AdHelper;
import com.sylenor.zalnovel.adcommon.AdHelper1;
import com.sylenor.zalnovel.adcommon.ChapingHelper;
import com.sylenor.zalnovel.adcommon.ExitAdHelper;
import com.sylenor.zalnovel.fragment.FenshuFragment;
import com.sylenor.zalnovel.fragment.KexueFragment;
import com.sylenor.zalnovel.utail.SharePreUtils;
import com.umeng.analytics.MobclickAgent;
import com.zalnovel.rengongjisuan.R;

public class NewMainPageActivity extends AppCompatActivity {
    public static final int TAB_KEXUE = 0;
    public static final int TAB_FENSHU = 1;

    private AudioManager audio = null;
    private SoundPool pool = null;
    /**
     * Divisor that turns the current music-stream volume into a 0 to 1 play volume.
     */
    private int maxVoice = 15;
    /**
     * Stream ID from the last SoundPool.play. The value -1 means nothing has played yet, so
     * playVoice2 has no stream to stop.
     */
    private Integer curIndex = -1;

    private MyApplication myApp;

    /**
     * The three arrays are parallel by index: tab i uses tabs[i] as tag and label,
     * mFragmentClasses[i] as content and selectorImg[i] as icon. Their order matches TAB_KEXUE = 0
     * and TAB_FENSHU = 1.
     */
    private String[] tabs = {"科学", "分数"};
    private Class[] mFragmentClasses = {KexueFragment.class, FenshuFragment.class};
    private int[] selectorImg = {
            R.drawable.tab_kexue_selector,
            R.drawable.tab_fenshu_selector
    };


    private ImageButton mType;
    private ImageView mVoice;
    public static boolean isBreakResult;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main_page);

        myApp = (MyApplication) getApplication();

        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        mapSoundInit();


        mVoice = findViewById(R.id.voice);
        // The selected state means muted. It is restored from the saved "voice" flag and shows the
        // closed-speaker image when true.
        mVoice.setSelected(SharePreUtils.getBoolean(this, "voice"));
        mVoice.setImageResource(mVoice.isSelected() ? R.drawable.voice_close_normal : R.drawable.voice_turn_up_normal);

        FragmentTabHost mHost = findViewById(R.id.tab_host_bottom);
        mHost.setup(this, getSupportFragmentManager(), R.id.fragment_content);
        // Tabs are added in array order, which fixes the indices that setCurrentTab and
        // setTabIndex refer to.
        for (int i = 0; i < tabs.length; i++) {
            TabHost.TabSpec mSpec = mHost.newTabSpec(tabs[i]).setIndicator(getTabView(i));
            mHost.addTab(mSpec, mFragmentClasses[i], null);
        }
        mHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
            }
        });
        mHost.setCurrentTab(TAB_KEXUE);
        // With the tab bar hidden, the mType button and setTabIndex are the only ways the tab
        // changes.
        mHost.setVisibility(View.GONE);

        mType = findViewById(R.id.mType);
        mType.setSelected(false);
        mType.setImageResource(mType.isSelected() ? R.drawable.switch_fens : R.drawable.switch_kexue);
        mType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected shows tab 1 and not selected shows tab 0. The icon is refreshed from
                // the new state, so image and tab stay in step.
                FragmentTabHost mHost = findViewById(R.id.tab_host_bottom);
                mType.setSelected(!mType.isSelected());
                if (mType.isSelected())
                {
                    mHost.setCurrentTab(TAB_FENSHU);
                }else
                {
                    mHost.setCurrentTab(TAB_KEXUE);
                }
                mType.setImageResource(mType.isSelected() ? R.drawable.switch_fens : R.drawable.switch_kexue);
            }
        });
        //显示插屏
        ChapingHelper.showChaping(this, new AdHelper.IAdCallback() {
            @Override
            public void onCallback(String tag, Object data, int code) {
            }
        });

        AdHelper1.getInstance().showBanner(findViewById(R.id.ad2), 50);

    }

    /**
     * Inflates a tab indicator with the icon selector and label for that position, which must be a
     * valid index into the parallel arrays.
     */
    private View getTabView(int position) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab_view,null);
        ImageView mTabImg = tabView.findViewById(R.id.tab_image);
        TextView mTabTitle = tabView.findViewById(R.id.tab_title);
        mTabImg.setImageResource(selectorImg[position]);
        mTabTitle.setText(tabs[position]);
        return tabView;
    }

    public void onClick(View v) {//设置点击事件
        // Dispatches by view ID. The voice button flips its mute state and saves it under "voice"
        // so onCreate restores it next time. The setting button opens SettingActivity, and other
        // views are ignored.
        switch (v.getId()) {
            case R.id.voice:
                v.setSelected(!v.isSelected());
                ((ImageView)v).setImageResource(v.isSelected() ? R.drawable.voice_close_normal : R.drawable.voice_turn_up_normal);
                SharePreUtils.put(this, "voice", v.isSelected());

                break;

            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * 播放按钮音效
     *
     * @param key 按键对应的音效名
     */
    public void playVoice2(String key) {
        // Returns silently when muted. Volume is scaled against maxVoice, e.g. a stream volume of
        // 9 gives 9 / 15 = 0.6 for both channels.
        if (mVoice.isSelected()) return;
        float currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volumeRatio = currentVolume / maxVoice;

        Log.i("==PlayKey==", "" + key);
        // Keys with no entry in the shared map play nothing.
        Integer index = myApp.mapSound.get(key);
        if (index != null) {
            // Stopping the previous stream first means only one key sound plays at a time, even
            // though the pool allows three streams.
            if (curIndex != -1) {//使当前音效停止，再播放

                pool.stop(curIndex);
                Log.e("111111", "当前播放的音乐curIndex" + curIndex);
            }

            // Plays at priority 0, with no loop and normal rate, and keeps the returned stream ID
            // so the next press can stop it.
            curIndex = pool.play(index, volumeRatio, volumeRatio, 0, 0, 1.0f);
        }

    }

    /**
     * 初始化按钮音效
     */
    public void mapSoundInit() {
        // The pool allows up to three streams at once on the music stream. Each load returns a
        // sample ID stored under its key label, and SoundPool loads samples asynchronously.
        pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        myApp.mapSound.put("jianpan", pool.load(this, R.raw.v_jianpan, 1));
        myApp.mapSound.put("biaozhun", pool.load(this, R.raw.v_biaozhun, 1));

        myApp.mapSound.put("gaoji", pool.load(this, R.raw.v_gaoji, 1));

        myApp.mapSound.put("guanyu", pool.load(this, R.raw.v_guanyu, 1));
        myApp.mapSound.put("0", pool.load(this, R.raw.v_0, 1));
        myApp.mapSound.put("1", pool.load(this, R.raw.v_1, 1));
        myApp.mapSound.put("2", pool.load(this, R.raw.v_2, 1));
        myApp.mapSound.put("3", pool.load(this, R.raw.v_3, 1));
        myApp.mapSound.put("4", pool.load(this, R.raw.v_4, 1));
        myApp.mapSound.put("5", pool.load(this, R.raw.v_5, 1));
        myApp.mapSound.put("6", pool.load(this, R.raw.v_6, 1));
        myApp.mapSound.put("7", pool.load(this, R.raw.v_7, 1));
        myApp.mapSound.put("8", pool.load(this, R.raw.v_8, 1));
        myApp.mapSound.put("9", pool.load(this, R.raw.v_9, 1));
        myApp.mapSound.put("+", pool.load(this, R.raw.v_jia, 1));
        myApp.mapSound.put("-", pool.load(this, R.raw.v_jian, 1));
        myApp.mapSound.put("×", pool.load(this, R.raw.v_cheng, 1));
        myApp.mapSound.put("/", pool.load(this, R.raw.v_chu, 1));
        myApp.mapSound.put(".", pool.load(this, R.raw.v_dian, 1));
        myApp.mapSound.put("^", pool.load(this, R.raw.v_cf, 1));
        myApp.mapSound.put("√", pool.load(this, R.raw.v_gh, 1));
        myApp.mapSound.put("C", pool.load(this, R.raw.v_qingchu, 1));
        myApp.mapSound.put("del", pool.load(this, R.raw.v_tuiwei, 1));
        myApp.mapSound.put("%", pool.load(this, R.raw.v_bfh, 1));
        // Several function keys share the v_di sample. The later put calls for tan, sin and cos
        // replace these entries, so those three keys end up mapped to their own samples.
        myApp.mapSound.put("sin", pool.load(this, R.raw.v_di, 1));
        myApp.mapSound.put("log", pool.load(this, R.raw.v_di, 1));
        myApp.mapSound.put("ln", pool.load(this, R.raw.v_di, 1));
        myApp.mapSound.put("tan", pool.load(this, R.raw.v_di, 1));
        myApp.mapSound.put("cos", pool.load(this, R.raw.v_di, 1));
        myApp.mapSound.put(")", pool.load(this, R.raw.v_kuohao, 1));
        myApp.mapSound.put("(", pool.load(this, R.raw.v_kuohao, 1));
        myApp.mapSound.put("π", pool.load(this, R.raw.v_pie, 1));
        myApp.mapSound.put("!", pool.load(this, R.raw.v_di, 1));
        myApp.mapSound.put("=", pool.load(this, R.raw.v_dengyu, 1));
        myApp.mapSound.put("tan", pool.load(this, R.raw.v_tan, 1));

        myApp.mapSound.put("sin", pool.load(this, R.raw.v_sin, 1));
        myApp.mapSound.put("cos", pool.load(this, R.raw.v_cos, 1));


        myApp.mapSound.put("shi", pool.load(this, R.raw.v_shi, 1));
        myApp.mapSound.put("bai", pool.load(this, R.raw.v_bai, 1));
        myApp.mapSound.put("qian", pool.load(this, R.raw.v_qian, 1));
        myApp.mapSound.put("wan", pool.load(this, R.raw.v_wan, 1));
        myApp.mapSound.put("yi", pool.load(this, R.raw.v_yi, 1));

        myApp.mapSound.put("you", pool.load(this, R.raw.voice_you, 1));
        myApp.mapSound.put("fenzhi", pool.load(this, R.raw.voice_fenzhi, 1));

    }

    //点击返回按键 回调
    @Override
    public void onBackPressed() {
        // Shows the exit dialog and passes finish as the callback, so the Activity closes only
        // when the helper invokes it.
        ExitAdHelper.popExitDialog(this, () -> finish());
    }

    /**
     * Expects TAB_KEXUE or TAB_FENSHU. It changes the tab directly, and the mType button keeps its
     * current state and icon.
     */
    public void setTabIndex(int index){
        FragmentTabHost host = findViewById(R.id.tab_host_bottom);
        host.setCurrentTab(index);
    }





    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the SoundPool created in mapSoundInit along with its loaded samples.
        pool.release();
    }

}

/*
 * Hosts three fragment pages in a non-scrolling view pager and plays a spoken clip for each key
 * tag. On creation, a background thread reloads the application's shared history list from the
 * database and builds a SoundPool, which fills the application's tag-to-sample map. Meanwhile the
 * main thread sets up the pager and the voice toggle. playVoice2 looks tags up in that map and
 * plays them unless the voice button is selected, which means muted. showFragment and the back key
 * use lastIndex so that leaving HistoryFragment returns to the page shown before it.
 */
package com.sylenor.zalnovel;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sylenor.zalnovel.data.KxjsqSqliteUtil;
import com.sylenor.zalnovel.fragment.FenshuFragment;
import com.sylenor.zalnovel.fragment.HistoryFragment;
import com.sylenor.zalnovel.fragment.KexueFragment;
import com.sylenor.zalnovel.utail.SharePreUtils;
import com.sylenor.zalnovel.view.NoScrollViewPager;
import com.zalnovel.rengongjisuan.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(11)
public class CalculatorActivity extends FragmentActivity {
	private MyApplication myApp = null;
	private volatile SoundPool pool = null;
	private AudioManager audio = null;
	/**
	 * Divisor that turns the current music stream volume into a 0..1 play volume; it is fixed at
	 * 15 rather than read from AudioManager.
	 */
	private int maxVoice = 15;// 最大音量
	/**
	 * Stream id returned by the last play call, or -1 before any; playVoice2 stops that stream
	 * before starting the next so clips do not overlap.
	 */
	private Integer curIndex = -1;// 当前播放的声音流编号
	NoScrollViewPager viewPager;
	List<Fragment> fragments ;
	KexueFragment kexueFragment;
	FenshuFragment fenshuFragment;
	HistoryFragment historyFragment;
	/**
	 * Last page shown other than index 2; backToJSQ returns to it.
	 */
	int lastIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator_layout);
		// initData must run first because initViews adds the pages to the fragments list created
		// there.
		initData();
		initViews();
	}

	public void initData() {
		fragments = new ArrayList<Fragment>();
		myApp = (MyApplication) getApplication();
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The history list and the sound pool are filled off the main thread, so pool stays null
		// until mapSoundInit has run, even when another screen has filled the map already.
		new Thread(new Runnable() {
			@Override
			public void run() {
				myApp.getListData().clear();
				myApp.getListData().addAll(
						KxjsqSqliteUtil.getInstance(CalculatorActivity.this)
								.getListData());

				mapSoundInit();
			}
		}).start();
	}

	/**
	 * Creates a pool of up to three simultaneous streams and stores, for each tag, the sample id
	 * that load returns; the samples themselves finish loading asynchronously.
	 */
	public void mapSoundInit() {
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

		// These function keys and "!" use the same beep resource, and each load call still yields
		// its own sample id.
		myApp.mapSound.put("sin", pool.load(this, R.raw.v_di, 1));// 嘀
		myApp.mapSound.put("log", pool.load(this, R.raw.v_di, 1));// 嘀
		myApp.mapSound.put("ln", pool.load(this, R.raw.v_di, 1));// 嘀
		myApp.mapSound.put("tan", pool.load(this, R.raw.v_di, 1));// 嘀
		myApp.mapSound.put("cos", pool.load(this, R.raw.v_di, 1));// 嘀

		myApp.mapSound.put(")", pool.load(this, R.raw.v_kuohao, 1));// 括号
		myApp.mapSound.put("(", pool.load(this, R.raw.v_kuohao, 1));
		myApp.mapSound.put("π", pool.load(this, R.raw.v_pie, 1));
		myApp.mapSound.put("!", pool.load(this, R.raw.v_di, 1));// 嘀

		myApp.mapSound.put("=", pool.load(this, R.raw.v_dengyu, 1));
		// These puts replace the beep ids stored above for "tan", "sin" and "cos", so those keys
		// end up with their own clips while "log" and "ln" keep the beep.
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

	/**
	 * Volume is scaled from the music stream, so a stream volume of 6 gives 6 / 15 = 0.4 on both
	 * channels. Nothing plays if voice is muted, if the tag has no entry, or if the background
	 * thread has not yet created the pool.
	 */
	public void playVoice2(String tag) {
		if (!findViewById(R.id.voice).isSelected()) {
			float audioCurrentVolumn = audio
					.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量
			float volumnRatio = audioCurrentVolumn / maxVoice;
			Log.i("==PlayKey==", tag + "");
			Integer index = myApp.mapSound.get(tag);
			if (index != null && pool != null) {
				if (curIndex != -1) {
					pool.stop(curIndex);
					Log.e("111111", "当前播放的音乐curIndex" + curIndex);
				}
				// Priority 0, no loop, normal rate 1.
				curIndex = pool.play(index, volumnRatio, volumnRatio, 0, 0, 1);
			}
		}
	}

	public void initViews() {
		kexueFragment = new KexueFragment();
		fenshuFragment = new FenshuFragment();
		historyFragment = new HistoryFragment();

		fragments.add(kexueFragment);
		fragments.add(fenshuFragment);
		fragments.add(historyFragment);


		viewPager = findViewById(R.id.viewpager);
		// The order of fragments fixes the page indexes: KexueFragment 0, FenshuFragment 1,
		// HistoryFragment 2, which showFragment and onKeyDown rely on.
		FragmentPagerAdapter adapter =

				new FragmentPagerAdapter(getSupportFragmentManager()) {

					@Override
					public Fragment getItem(int position) {
						return fragments.get(position);
					}

					@Override
					public int getCount() {
						return fragments.size();
					}
				};
		viewPager.setAdapter(adapter);

		ImageView v = findViewById(R.id.voice);
		// Restores the saved "voice" preference; selected means muted and shows the closed-voice
		// image.
		v.setSelected(SharePreUtils.getBoolean(this, "voice"));
		v.setImageResource(v.isSelected() ? R.drawable.voice_close_normal
				: R.drawable.voice_turn_up_normal);
	}

	/**
	 * Toggling the voice button flips its selected state, swaps its image and saves the state
	 * under "voice" so initViews restores it on the next launch.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice:
			v.setSelected(!v.isSelected());
			((ImageView) v)
					.setImageResource(v.isSelected() ? R.drawable.voice_close_normal
							: R.drawable.voice_turn_up_normal);
			SharePreUtils.put(this, "voice", v.isSelected());
			break;
		case R.id.setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		default:
			break;
		}

	}

	public void showFragment(int index)
	{
		// Page 2 is never recorded, so lastIndex only ever takes a value other than 2 and
		// backToJSQ cannot land on the history page.
		if(index!=2) {
			lastIndex = index;
		}
		viewPager.setCurrentItem(index,false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pool is still null if the activity is destroyed before the background thread created it.
		if (pool != null) {
			pool.release();
		}
	}

	public void backToJSQ()
	{
		showFragment(lastIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断是否点击了返回键
		boolean isEat = false;
		// Back on page 2 returns to lastIndex instead of leaving; elsewhere the parent handles it.
		// Either way the back key is reported as consumed, whatever super returns.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(viewPager.getCurrentItem()==2)
			{
				backToJSQ();
			}
			else {
				super.onKeyDown(keyCode, event);//交给父类处理
			}
			isEat =true;
		} else {
			isEat =super.onKeyDown(keyCode, event);
		}
		return isEat;
	}

}

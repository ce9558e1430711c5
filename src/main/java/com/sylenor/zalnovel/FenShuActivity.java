/*
 * Runs a fraction calculator screen. Digit keys fill three text buffers for the whole part,
 * numerator and denominator of a mixed number, and each operator or equals press turns that entry
 * into a Fraction and folds it into a running result. The row content_layout mirrors the
 * expression as inflated views, one entry view per operand and one symbol view per operator, and
 * its child count tells the handlers whether an old result should be wiped. Operators are applied
 * left to right as they arrive, with no precedence. Key sounds come from a SoundPool whose ids a
 * background thread started in onCreate stores in the application's mapSound map, and while the
 * voice check box is on a result can be read aloud digit by digit on further background threads.
 */
package com.sylenor.zalnovel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovel.rengongjisuan.R;

public class FenShuActivity extends Activity implements View.OnClickListener{

	/**
	 * Keypad buttons: dfs_ keys type the whole part, fz_ keys the numerator and fm_ keys the
	 * denominator, and the shan keys delete the last numerator or denominator digit. All of them
	 * are bound to this activity's onClick in initView.
	 */
	private ImageButton qingkong_ib,jiajian_ib,dfs_1_ib,dfs_2_ib,dfs_3_ib,dfs_4_ib,dfs_5_ib,dfs_6_ib,dfs_7_ib,dfs_8_ib,
		dfs_9_ib,dfs_0_ib,jia_ib,jian_ib,fz_1_ib,fz_2_ib,fz_3_ib,fz_4_ib,fz_5_ib,fz_6_ib,fz_7_ib,fz_8_ib,fz_9_ib,fz_0_ib,
		fz_shan_ib,fm_1_ib,fm_2_ib,fm_3_ib,fm_4_ib,fm_5_ib,fm_6_ib,fm_7_ib,fm_8_ib,fm_9_ib,fm_0_ib,fm_shan_ib,cheng_ib,
		chu_ib,deng_ib;
	
	/**
	 * Views of the entry being typed. getFenShuView rebinds the four jieguo_fenshu_ fields to each
	 * new entry view, so writes always land on the newest one. jieguo_tv holds the bracketed extra
	 * text or the error text, and fuhao_fenshu_tv holds the newest operator symbol.
	 */
	private TextView jieguo_tv,jieguo_fenshu_up,jieguo_fenshu_down,jieguo_fenshu_shuzi,fuhao_fenshu_tv,jieguo_fenshu_fushu;
	
	/**
	 * Holds the visible expression, and its child count is read as state: 1 for a lone entry, 2
	 * for entry plus operator, 3 for entry, operator, entry, and 5 after an equals press has
	 * appended the = view and the result entry.
	 */
	private LinearLayout content_layout;
	
	/**
	 * Entry view being typed into, or null once it has been turned into a Fraction. A digit or
	 * sign key adds a fresh one when it is null.
	 */
	View fenshu_view;
	/**
	 * Newest operator view, or null when the next operator press must create one. While it is set,
	 * another operator press only swaps its symbol.
	 */
	View fuhao_view;
	
	private LayoutInflater inflater;
	/**
	 * Digits typed for the whole part, numerator and denominator of the current entry. None of
	 * them ever starts with 0, because a lone 0 is discarded on entry, so a typed denominator is
	 * never zero.
	 */
	private StringBuffer sb_dfs = new StringBuffer();
	private StringBuffer sb_fz = new StringBuffer();
	private StringBuffer sb_fm = new StringBuffer();
	
	
	/**
	 * Set after an equals press, or after the lone-entry preview, so the next input treats the
	 * shown value as finished. It is cleared once a digit or the sign key starts a new entry.
	 */
	private boolean isClear;
	
	/**当前操作符号：加，减，乘，除*/
	private String fuhao = "";
	/**
	 * isFushu marks the current entry as negative. isBreakResult is raised by key sounds in
	 * playVoice and checked by playNum before each digit, so pressing a key cuts off a result
	 * being read aloud.
	 */
	private boolean isFushu,isBreakResult = false;
	/**
	 * Pause in milliseconds between the parts of a spoken result.
	 */
	int timeDelay = 300;
	/**
	 * fraction1 is the left operand and then the running result. fraction2 holds the right operand
	 * only inside getFuHaoView and is nulled again before that method returns.
	 */
	private Fraction fraction1,fraction2;
	
	

	private Button mBtnCalculator;

	
	///////声音调用////////////////////////////////////////////////////
	private SoundPool pool;
	private AudioManager audio;
	private Context context;
	private MyApplication myApp;
	/**
	 * Maximum volume of the music stream, the divisor that scales play volume into the 0 to 1
	 * range.
	 */
	private int maxVoice;
	/**
	 * Stream id of the last sound started, or -1 before any has played. Each new sound stops it
	 * first, so only one plays at a time.
	 */
	private Integer curIndex = -1;
	/**
	 * Title check box that gates reading results aloud. Key-press sounds in onClick do not consult
	 * it.
	 */
	private CheckBox cb_voice;
	
	public void ads(){
		LinearLayout layout = findViewById(R.id.adLinearView);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenshu_view);
		
		context = this;
		pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		myApp = (MyApplication) getApplication();
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVoice = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		initView();
		// Sound loading runs off the UI thread. Until it has put entries into mapSound, onClick
		// plays nothing, because it skips sounds while the map is null or empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mapSoundInit();
			}
		}).start();
		
	}
	
	
	


	/**
	 * 数字输入框输入数字处理
	 * @param tag 当前点击按钮的数字
	 */
	private void chuli_dfs(String tag) {
		// After an equals press, the old result is dropped only when the layout holds a finished
		// expression (5 children) or a lone previewed entry (1 child). With 2 children (the result
		// plus an operator, from continuing after equals), fraction1 is kept as the left operand
		// and only the input buffers are reset.
		if(isClear == true){
			if(content_layout.getChildCount() == 5 || content_layout.getChildCount() == 1){
				content_layout.removeAllViews();
				fraction1 = null;
			}
			fenshu_view = null;
			sb_dfs = new StringBuffer();
			sb_fz = new StringBuffer();
			sb_fm = new StringBuffer();
			isFushu = false;
			jieguo_tv.setText("");
			fraction2 = null;
			isClear = false;
		}
		// Starts a new entry view when the first digit arrives after an operator or a reset.
		if(fenshu_view == null)
			content_layout.addView(getFenShuView());
		
		// Example: typing 0 into an empty whole part gives "0", which is thrown away; typing 1
		// then 0 gives "10", which is kept.
		sb_dfs.append(tag);
		// 不允许以0开头
		if(sb_dfs.toString().equals("0")){
			sb_dfs = new StringBuffer();
		}else{
			jieguo_fenshu_shuzi.setText(sb_dfs.toString());
		}
	}
	
	/**处理微型计算器分子数字*/
	private void chuli_fz(String tag){
		// Same reset as chuli_dfs, so numerator digits after an equals press also start a fresh
		// entry.
		if(isClear == true){
			if(content_layout.getChildCount() == 5 || content_layout.getChildCount() == 1){
				content_layout.removeAllViews();
				fraction1 = null;
			}
			jieguo_tv.setText("");
			
			fenshu_view = null;
			sb_dfs = new StringBuffer();
			sb_fz = new StringBuffer();
			sb_fm = new StringBuffer();
			isFushu = false;
			fraction2 = null;
			isClear = false;
		}
		if(fenshu_view == null)
			content_layout.addView(getFenShuView());
		
		sb_fz.append(tag);
		// 不允许以0开头
		if(sb_fz.toString().equals("0")){
			sb_fz = new StringBuffer();
		}else{
			jieguo_fenshu_up.setText(sb_fz.toString());
		}
	}
	
	/**处理微型计算器分母数字*/
	private void chuli_fm(String tag){
		if(isClear == true){
			if(content_layout.getChildCount() == 5 || content_layout.getChildCount() == 1){
				content_layout.removeAllViews();
				fraction1 = null;
			}
			fenshu_view = null;
			jieguo_tv.setText("");
			
			sb_dfs = new StringBuffer();
			sb_fz = new StringBuffer();
			sb_fm = new StringBuffer();
			isFushu = false;
			fraction2 = null;
			isClear = false;
		}
		if(fenshu_view == null)
			content_layout.addView(getFenShuView());
		// With the zero rule below, a typed denominator can never be 0 or start with 0, so the
		// denominator handed to Fraction is at least 1.
		sb_fm.append(tag);
		// 不允许以0开头
		if(sb_fm.toString().equals("0")){
			sb_fm = new StringBuffer();
		}else{
			jieguo_fenshu_down.setText(sb_fm.toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		// The view's tag names the sound to play, and keys without a tag stay silent. The sound
		// starts before the key's action runs.
		String tag = (String) v.getTag();
		if(tag != null && !tag.equals(""))
			if(myApp.mapSound != null && myApp.mapSound.size() != 0)
				playVoice(tag);
		switch (v.getId()) {
			case R.id.dfs_1_ib:
				chuli_dfs("1");
				break;
			case R.id.dfs_2_ib:
				chuli_dfs("2");
				break;
			case R.id.dfs_3_ib:
				chuli_dfs("3");
				break;
			case R.id.dfs_4_ib:
				chuli_dfs("4");
				break;
			case R.id.dfs_5_ib:
				chuli_dfs("5");
				break;
			case R.id.dfs_6_ib:
				chuli_dfs("6");
				break;
			case R.id.dfs_7_ib:
				chuli_dfs("7");
				break;
			case R.id.dfs_8_ib:
				chuli_dfs("8");
				break;
			case R.id.dfs_9_ib:
				chuli_dfs("9");
				break;
			case R.id.dfs_0_ib:
				chuli_dfs("0");
				break;
			case R.id.fz_1_ib:
				chuli_fz("1");
				break;
			case R.id.fz_2_ib:
				chuli_fz("2");
				break;
			case R.id.fz_3_ib:
				chuli_fz("3");
				break;
			case R.id.fz_4_ib:
				chuli_fz("4");
				break;
			case R.id.fz_5_ib:
				chuli_fz("5");
				break;
			case R.id.fz_6_ib:
				chuli_fz("6");
				break;
			case R.id.fz_7_ib:
				chuli_fz("7");
				break;
			case R.id.fz_8_ib:
				chuli_fz("8");
				break;
			case R.id.fz_9_ib:
				chuli_fz("9");
				break;
			case R.id.fz_0_ib:
				chuli_fz("0");
				break;
			case R.id.fz_shan_ib:
				// Deleting only trims the buffer. An emptied numerator is later caught by
				// getFuHaoView's check that numerator and denominator are both filled or both
				// empty.
				int size_fz = sb_fz.toString().length();
				if (size_fz != 0) {
					sb_fz.deleteCharAt(size_fz - 1);
					jieguo_fenshu_up.setText(sb_fz.toString());
				}
				break;
			case R.id.fm_1_ib:
				chuli_fm("1");
				break;
			case R.id.fm_2_ib:
				chuli_fm("2");
				break;
			case R.id.fm_3_ib:
				chuli_fm("3");
				break;
			case R.id.fm_4_ib:
				chuli_fm("4");
				break;
			case R.id.fm_5_ib:
				chuli_fm("5");
				break;
			case R.id.fm_6_ib:
				chuli_fm("6");
				break;
			case R.id.fm_7_ib:
				chuli_fm("7");
				break;
			case R.id.fm_8_ib:
				chuli_fm("8");
				break;
			case R.id.fm_9_ib:
				chuli_fm("9");
				break;
			case R.id.fm_0_ib:
				chuli_fm("0");
				break;
			case R.id.fm_shan_ib:
				int size_fm = sb_fm.toString().length();
				if (size_fm != 0) {
					sb_fm.deleteCharAt(size_fm - 1);
					jieguo_fenshu_down.setText(sb_fm.toString());
				}
				break;
				
			case R.id.qingkong_ib://清空：清空所有
				// isClear and fuhao are left as they are. fuhao is rewritten whenever a new
				// operator view is added, before any computation reads it.
				fraction1 = null;
				fraction2 = null;
				fenshu_view = null;
				fuhao_view = null;
				sb_dfs = new StringBuffer();
				sb_fz = new StringBuffer();
				sb_fm = new StringBuffer();
				jieguo_tv.setText("");
				isFushu = false;
				content_layout.removeAllViews();
				break;
			// After "=", a lone result (five children, or one fraction shown with its decimal) is
			// wiped as a digit would, and the sign applies to a fresh entry.
			case R.id.jiajian_ib://负数开关
				if(isClear == true){//相等后，直接进行加减操作
					if(content_layout.getChildCount() == 5 || content_layout.getChildCount() == 1){
						content_layout.removeAllViews();
						fraction1 = null;
					}
					fenshu_view = null;
					sb_dfs = new StringBuffer();
					sb_fz = new StringBuffer();
					sb_fm = new StringBuffer();
					isFushu = false;
					jieguo_tv.setText("");
					fraction2 = null;
					isClear = false;
				}
				// Toggles the sign of the entry being typed, and the minus mark on the entry view
				// follows the flag.
				isFushu = isFushu ? false : true;
				if(fenshu_view == null)
					content_layout.addView(getFenShuView());
				if(isFushu){
					jieguo_fenshu_fushu.setVisibility(View.VISIBLE);
				}else{
					jieguo_fenshu_fushu.setVisibility(View.GONE);
				}
				
				break;
//				运算符号
			case R.id.jia_ib:
				// The first press after an entry inserts an operator view and folds the entry in.
				// A further press before any new entry only swaps the symbol, so the later choice
				// wins.
				Log.e("----------","fuhao_view == " + (fuhao_view == null ? true:false));
				if(fuhao_view == null){
					getFuHaoView("+",true);
				}else{
					fuhao = "+";
					fuhao_fenshu_tv.setText("+");
				}
				break;
			case R.id.jian_ib:
				if(fuhao_view == null){
					getFuHaoView("－",true);
				}else{
					fuhao = "－";
					fuhao_fenshu_tv.setText("－");
				}
				break;
			case R.id.cheng_ib:
				if(fuhao_view == null){
					getFuHaoView("×",true);
				}else{
					fuhao = "×";
					fuhao_fenshu_tv.setText("×");
				}
				break;
			case R.id.chu_ib:
				if(fuhao_view == null){
					getFuHaoView("÷",true);
				}else{
					fuhao = "÷";
					fuhao_fenshu_tv.setText("÷");
				}
				break;
			case R.id.deng_ib:
				// An oversized part clears the screen and stops here, before any parse below can
				// throw.
				if(tooLong()){
					break;
				}
				// Three children mean entry, operator, entry, and evaluating adds the = symbol and
				// the result entry. If the entry fails validation, isClear stays false and the
				// layout keeps its three children.
				if(content_layout.getChildCount() == 3){
				 if(getFuHaoView("=",false)){
					 isClear = true;
				 }else{
					 isClear = false;
				 }
				}
				// A lone entry with no operator is not folded into fraction1; only its value is
				// shown in brackets. For example, whole 1, numerator 1 and denominator 2 becomes
				// 3/2 before getXiaoShu formats it. An exception from formatting leaves jieguo_tv
				// as it was.
				if(content_layout.getChildCount() == 1){
				 
					int dfs = sb_dfs.toString().length() == 0 ?0: Integer.parseInt(sb_dfs.toString());
					int fz = sb_fz.toString().length() != 0 ?Integer.parseInt(sb_fz.toString()):0;
					int fm = sb_fm.toString().length() != 0?Integer.parseInt(sb_fm.toString()):1;
					Fraction fraction3;
					if(isFushu){
						fraction3 = new Fraction(((long)dfs*fm+fz)*-1,fm);
					}else{
						fraction3 = new Fraction((long)dfs*fm+fz,fm);
					}
					
					try {
						jieguo_tv.setText("("+fraction3.getXiaoShu()+")");
					} catch (Exception e) {
					}
					isClear = true;
				}
				
				break;
			// These two keys leave the calculation state untouched and open other screens.
			case R.id.button_science:
				startActivity(new Intent(context,CalculatorActivity.class));
				break;
			case R.id.title_about:
				startActivity(new Intent(this,SettingActivity.class));
				break;
				
		default:
			break;
		}
	}
	/**提前初始化按钮背景音乐*/
	public void mapSoundInit() {
		// This replaces the pool created in onCreate, which is released. Ids stored below belong
		// to this pool, so play and stop must use it.
		pool.release();
		pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// Each tag is mapped to the id returned by load, so onClick's tag lookup finds its sound.
		// The digit tags "0" to "9" and the words shi, bai, qian, wan, yi, you and fenzhi are also
		// what the result readout looks up.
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
		
		myApp.mapSound.put("sin", pool.load(this, R.raw.v_di, 1));
		myApp.mapSound.put("log", pool.load(this, R.raw.v_di, 1));
		myApp.mapSound.put("ln", pool.load(this, R.raw.v_di, 1));
		myApp.mapSound.put("tan", pool.load(this, R.raw.v_di, 1));
		myApp.mapSound.put("cos", pool.load(this, R.raw.v_di, 1));
		myApp.mapSound.put(")", pool.load(this, R.raw.v_kuohao, 1));
		myApp.mapSound.put("(", pool.load(this, R.raw.v_kuohao, 1));
		myApp.mapSound.put("π", pool.load(this, R.raw.v_pie, 1));
		
		myApp.mapSound.put("!", pool.load(this, R.raw.v_di, 1));
		
		myApp.mapSound.put("=",  pool.load(this, R.raw.v_dengyu, 1));
		
		myApp.mapSound.put("tan",  pool.load(this, R.raw.v_tan, 1));
		myApp.mapSound.put("sin",  pool.load(this, R.raw.v_sin, 1));
		myApp.mapSound.put("cos",  pool.load(this, R.raw.v_cos, 1));
		
		myApp.mapSound.put("shi",  pool.load(this, R.raw.v_shi, 1));
		myApp.mapSound.put("bai",  pool.load(this, R.raw.v_bai, 1));
		myApp.mapSound.put("qian",  pool.load(this, R.raw.v_qian, 1));
		myApp.mapSound.put("wan",  pool.load(this, R.raw.v_wan, 1));
		myApp.mapSound.put("yi",  pool.load(this, R.raw.v_yi, 1));
		
		myApp.mapSound.put("you",  pool.load(this, R.raw.voice_you, 1));
		myApp.mapSound.put("fenzhi",  pool.load(this, R.raw.voice_fenzhi, 1));
		
	}

	/**
	 * Plays the sound mapped to a tag once, at normal rate, at the music stream's current volume
	 * ratio; for example, volume 6 of a maximum 15 plays at 0.4 on both channels. Unlike
	 * playVoice2, it raises isBreakResult whenever an earlier sound exists, which stops a result
	 * readout in progress.
	 */
	public void playVoice(String tag) {
		// 获得当前音量
		float audioCurrentVolumn = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 归一化音量
		float volumnRatio = audioCurrentVolumn / maxVoice;
		Log.i("==PlayKey==", tag + "");
		Integer id = myApp.mapSound.get(tag);
		if (id != null) {
			if (curIndex != -1) {
				// 关闭上一次播放的声音
				pool.stop(curIndex);
				isBreakResult = true;
				Log.e("111111", "当前播放的音乐curIndex"+curIndex);
			}
			// 播放音乐tag
			curIndex = pool.play(id, volumnRatio, volumnRatio, 0, 0, 1);
		}
	}
	
	/**控制语音播放最终结果*/
	public void playVoiceResult(final String resultNum, final String resultFm, final String resultNFz) {
		Log.e("----->playVoiceResult", resultNum + "  " + resultFm + "   " + resultNFz);
		// The readout runs on its own thread and resets isBreakResult first, so only a key pressed
		// after it starts can cut it short at its next digit. The order is whole part, "you",
		// denominator, "fenzhi", numerator, so 2 1/3 is voiced as 2, you, 3, fenzhi, 1.
		if(cb_voice.isChecked()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					isBreakResult = false;
					try {
						
						//当结果为零时,不读零
						if(resultNum != null && !resultNum.equals("") && !resultNum.equals("0")){
							Thread.sleep(timeDelay);
							playNum(resultNum);
							Thread.sleep(timeDelay);
							playVoice2("you");// 读“又”
						}
						Thread.sleep(timeDelay);
						playNum(resultFm);
						Thread.sleep(timeDelay);
						playVoice2("fenzhi");// 读“分之”
						Thread.sleep(timeDelay);
						playNum(resultNFz);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	/**将包含数字的字符串转为语音并输出*/
	public void playNum(String intstr1) {
		// Each digit is voiced after a 500 ms pause. Another 500 ms pause follows, then a
		// place-value word chosen by the string's length and the digit's position; lengths 1 and
		// above 12 get digits only. Trace for "305": 3 then bai; 0 is voiced because the next
		// digit is not 0, but it gets no unit; 5 is last and has no unit.
		for (int j = 0; j < intstr1.length(); j++) {
			Log.e("isBreakResult", "isBreakResult = " + isBreakResult);
			if(isBreakResult){
				return;
			}else{
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String num = intstr1.charAt(j)+"";
				if(j == intstr1.length()-1){//最后一位不为0时才读
					if(intstr1.charAt(j) != '0')
						playVoice2(num);
				}else if(intstr1.charAt(j) == '0' && intstr1.charAt(j+1) == '0'){//不读连续的两个零中的第一个
				}else{
					playVoice2(num);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
					// Units at the leading position and at the yi and wan boundaries play even
					// over a 0 digit. For example, "100000" reads as 1, shi, wan, because position
					// 1 of a six-digit string always adds wan and every later zero is skipped.
					switch (intstr1.length()) {
					case 12:
						if(j==0){
							playVoice2("qian");
						}else if(j==1 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==2 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}else if(j==3 ){
							playVoice2("yi");
						}else if(j==4 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==5 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==6 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}else if(j==7 && intstr1.charAt(j) != '0'){
							playVoice2("wan");
						}else if(j==8 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}else if(j==9 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==10 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
					case 11:
						if(j==0){
							playVoice2("bai");
						}else if(j==1 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}else if(j==2 ){
							playVoice2("yi");
						}else if(j==3 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==4 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==5 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}else if(j==6 && intstr1.charAt(j) != '0'){
							playVoice2("wan");
						}else if(j==7 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==8 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==9 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
					case 10:
						if(j==0){
							playVoice2("shi");
						}else if(j==1){
							playVoice2("yi");
						}else if(j==2 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==3 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==4 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}else if(j==5 && intstr1.charAt(j) != '0'){
							playVoice2("wan");
						}else if(j==6 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==7 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==8 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
					case 9:
						if(j==0){
							playVoice2("yi");
						}else if(j==1 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==2 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==3 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}else if(j==4 && intstr1.charAt(j) != '0'){
							playVoice2("wan");
						}else if(j==5 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==6 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==7 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
						
					case 8:
						if(j==0){
							playVoice2("qian");
						}else if(j==1 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==2 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}else if(j==3){
							playVoice2("wan");
						}else if(j==4 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==5 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==6 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
					case 7:
						if(j==0){
							playVoice2("bai");
						}else if(j==1 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}else if(j==2){
							playVoice2("wan");
						}else if(j==3 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==4 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==5 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
					case 6:
						if(j==0){
							playVoice2("shi");
						}else if(j==1){
							playVoice2("wan");
						}else if(j==2 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==3 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==4 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
					case 5:
						if(j==0){
							playVoice2("wan");
						}else if(j==1 && intstr1.charAt(j) != '0'){
							playVoice2("qian");
						}else if(j==2 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==3 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
					case 4:
						if(j==0){
							playVoice2("qian");
						}else if(j==1 && intstr1.charAt(j) != '0'){
							playVoice2("bai");
						}else if(j==2 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
					case 3:
						if(j==0){
							playVoice2("bai");
						}else if(j==1 && intstr1.charAt(j) != '0'){
							playVoice2("shi");
						}
						break;
					case 2:
						if(j==0){
							playVoice2("shi");
						}
						break;
					}
			}
		}
	}
	
	
	/**无背景音播放*/
	public void playVoice2(String tag) {
		// 获得当前音量
		float audioCurrentVolumn = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 归一化音量
		float volumnRatio = audioCurrentVolumn / maxVoice;
		Log.i("==PlayKey==", tag + "");
		Integer id = myApp.mapSound.get(tag);
		if (id != null) {
			// Same as playVoice, except that isBreakResult is left alone, so the readout's own
			// sounds do not cancel the readout.
			if (curIndex != -1) {
				// 关闭上一次播放的声音
				pool.stop(curIndex);
				Log.e("111111", "当前播放的音乐curIndex"+curIndex);
			}
			// 播放音乐tag
			curIndex = pool.play(id, volumnRatio, volumnRatio, 0, 0, 1);
		}
	}
	
	
	
	/**获取分数显示界面*/
	private View getFenShuView() {
		// Clearing fuhao_view makes the next operator press create a new symbol view after this
		// entry instead of retitling the previous one.
		fuhao_view = null;
		// Inflated without a parent, because the caller adds it to content_layout.
		fenshu_view = inflater.inflate(R.layout.item_fenshu_view, null);
		jieguo_fenshu_up = fenshu_view.findViewById(R.id.jieguo_fenshu_up);
		jieguo_fenshu_down = fenshu_view.findViewById(R.id.jieguo_fenshu_down);
		jieguo_fenshu_shuzi = fenshu_view.findViewById(R.id.jieguo_fenshu_shuzi);
		jieguo_fenshu_fushu = fenshu_view.findViewById(R.id.jieguo_fenshu_fushu);

		return fenshu_view;
	}
	
	/**
	 * Any part too long for an int throws here. The catch clears everything and shows the error
	 * text instead of computing; true then.
	 */
	private boolean tooLong() {
		try {
			if(sb_dfs.toString().length() != 0)Integer.parseInt(sb_dfs.toString());
			if(sb_fz.toString().length() != 0)Integer.parseInt(sb_fz.toString());
			if(sb_fm.toString().length() != 0)Integer.parseInt(sb_fm.toString());
		} catch (Exception e) {
			// performClick runs the clear branch of onClick, which blanks jieguo_tv, so the error
			// text has to be set after it.
			qingkong_ib.performClick();
			jieguo_tv.setText("(错误计算)");
			return true;
		}
		return false;
	}

	/**获取运算符view
	 * @param isAdd 是否继续添加
	 * 
	 */
	private boolean getFuHaoView(String text,boolean isAdd) {
		// A numerator without a denominator, or a denominator without a numerator, is rejected
		// with a toast, and the buffers and layout stay untouched. A whole part alone, or nothing
		// at all, passes.
		if((sb_fz.toString().length() != 0 && sb_fm.toString().length() == 0) || 
			(sb_fz.toString().length() == 0 && sb_fm.toString().length() != 0)){
			Toast.makeText(getApplicationContext(), "分子或分母不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		if(tooLong()){
			return false;
		}
		jieguo_tv.setText("");
		// Empty parts default to whole 0, numerator 0 and denominator 1, so an untouched entry
		// becomes 0/1. The mixed number is made improper: whole 2, numerator 1 and denominator 3
		// give (2*3+1)/3 = 7/3, or -7/3 when the sign toggle is on. Each part was checked to fit
		// an int, and the combination is computed in long arithmetic, where it always fits.
		int dfs = sb_dfs.toString().length() == 0 ?0: Integer.parseInt(sb_dfs.toString());
		int fz = sb_fz.toString().length() != 0 ?Integer.parseInt(sb_fz.toString()):0;
		int fm = sb_fm.toString().length() != 0?Integer.parseInt(sb_fm.toString()):1;
		Fraction fraction3 = null;
		// The first entry becomes the left operand, and later ones become the right operand.
		if(fraction1 == null){
			if(isFushu){
				fraction1 = new Fraction(((long)dfs*fm+fz)*-1,fm);
			}else{
				fraction1 = new Fraction((long)dfs*fm+fz,fm);
			}
		}else{
			if(isFushu){
				fraction2 = new Fraction(((long)dfs*fm+fz)*-1,fm);
			}else{
				fraction2 = new Fraction((long)dfs*fm+fz,fm);
			}
			// isClear can still be true here only if no digit or sign key has run since equals, so
			// the entry just parsed is the empty 0/1. The row is rebuilt to show the previous
			// result as an ordinary entry, and fraction2 is dropped so the result alone stays the
			// left operand.
			if(isClear){
				content_layout.removeAllViews();
				content_layout.addView(getFenShuView());
				
				long jieguo_dfs = fraction1.getDfs();
				if(jieguo_dfs == 0){
					jieguo_fenshu_shuzi.setText("");
				}else{
					jieguo_fenshu_shuzi.setText(Math.abs(jieguo_dfs)+"");
				}
				if(fraction1.getDfsFz() == 0){
					jieguo_fenshu_up.setText("");
					jieguo_fenshu_down.setText("");
				}else{
					jieguo_fenshu_up.setText(Math.abs(fraction1.getDfsFz())+"");
					jieguo_fenshu_down.setText(Math.abs(fraction1.getDfsFm())+"");
					jieguo_tv.setText("("+fraction1.getXiaoShu()+")");
				}
				if(fraction1.getNumerator()<0){
					jieguo_fenshu_fushu.setVisibility(View.VISIBLE);
				}else{
					jieguo_fenshu_fushu.setVisibility(View.GONE);
				}
				fraction2 = null;
			}
		}
		// The typed entry is consumed here whether or not a computation follows.
		fenshu_view = null;
		sb_dfs = new StringBuffer();
		sb_fz = new StringBuffer();
		sb_fm = new StringBuffer();
		isFushu = false;

		// Both operands being set means a computation is due. For a plain operator the row is
		// wiped and restarted with the result, so 1/2 + 1/3 × 3 evaluates the sum 5/6 at the ×
		// press and then gives 5/2: left to right, with no precedence.
		if (fraction1 != null && fraction2 != null) {
			if (!text.equals("=")) {
				content_layout.removeAllViews();
			} else {
				// On equals, the = symbol is appended after the second operand, which keeps the
				// full expression visible.
				fuhao_view = inflater.inflate(R.layout.item_shuzi_view, null);
				fuhao_fenshu_tv = fuhao_view.findViewById(R.id.fuhao_fenshu_tv);
				Log.e("========", " fuhao_fenshu_tv.setText(text); text = " + text);
				fuhao_fenshu_tv.setText(text);
				content_layout.addView(fuhao_view);
			}

			content_layout.addView(getFenShuView());
			fenshu_view = null;
			sb_dfs = new StringBuffer();
			sb_fz = new StringBuffer();
			sb_fm = new StringBuffer();
			isFushu = false;
			fuhao_view = null;
			
			// fuhao still holds the operator typed between the two operands, because the newly
			// pressed one is stored only at the end of this method.
			if(fuhao.equals("+")){
				fraction3 = fraction1.add(fraction2);
			}if(fuhao.equals("－")){
				fraction3 = fraction1.minus(fraction2);
			}if(fuhao.equals("×")){
				fraction3 = fraction1.multiply(fraction2);
			}if(fuhao.equals("÷")){
				// Dividing by zero clears everything and shows the error text.
				if(fraction2.getNumerator() == 0){
					qingkong_ib.performClick();
					jieguo_tv.setText("(错误计算)");
					return true;
				}
				fraction3 = fraction1.divide(fraction2);
			}
			// The result becomes the left operand of any further operator.
			fraction2 = null;
			fraction1 = fraction3;
			if(text.equals("=")){
				isClear = true;
			}


			// Only the whole part is voiced here, after one second and while the voice box is
			// checked. playVoice2 plays nothing for a string with no id in the map.
			long jieguo_dfs = fraction3.getDfs();
			if(jieguo_dfs == 0){
				jieguo_fenshu_shuzi.setText("");
			}else{
				jieguo_fenshu_shuzi.setText(Math.abs(jieguo_dfs)+"");
				if(cb_voice.isChecked())
				new Thread(){
					public void run() {
						super.run();
						try {
							Thread.sleep(1000);
							playVoice2(Math.abs(jieguo_dfs)+"");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
			// Parts are shown as absolute values because the minus mark below follows the sign of
			// the numerator. A whole-number result leaves the fraction slots blank and skips the
			// readout.
			if(fraction3.getDfsFz() == 0){
				jieguo_fenshu_up.setText("");
				jieguo_fenshu_down.setText("");
			}else{
				jieguo_fenshu_up.setText(Math.abs(fraction3.getDfsFz())+"");
				jieguo_fenshu_down.setText(Math.abs(fraction3.getDfsFm())+"");
				jieguo_tv.setText("("+fraction3.getXiaoShu()+")");
				//播放结果
				playVoiceResult(Math.abs(jieguo_dfs)+"", Math.abs(fraction3.getDfsFm())+"", Math.abs(fraction3.getDfsFz())+"");
			}
			if(fraction3.getNumerator()<0){
				jieguo_fenshu_fushu.setVisibility(View.VISIBLE);
			}else{
				jieguo_fenshu_fushu.setVisibility(View.GONE);
			}
		}
		// For equals, no operator view follows and fuhao keeps the last operator. Otherwise the
		// new symbol view opens the next operand and fuhao records it.
		if(!text.equals("=")){
			fuhao_view = inflater.inflate(R.layout.item_shuzi_view, null);
			fuhao_fenshu_tv = fuhao_view.findViewById(R.id.fuhao_fenshu_tv);
			fuhao_fenshu_tv.setText(text);
			fuhao = text;
			content_layout.addView(fuhao_view);
		}
		
		// True also covers the operator path where only one operand was ready and nothing was
		// computed.
		return true;
	}
	/**返回键、音量键响应*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and both volume keys are consumed here. Back opens the exit dialog instead of
		// leaving at once, and the volume keys adjust the music stream that all sounds here use,
		// with the system slider shown; other keys go to the default handling.
		boolean handle = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showExit();
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				// AudioManager.ADJUST_RAISE/LOWER系统中响应(直接实现了音量调整)
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				break;
			default:
				handle = super.onKeyDown(keyCode, event);
				break;
		}
		return handle;

	}
	/** 显示退出对话框 */
	public void showExit() {
		ExitDialog dlg = new ExitDialog(this);
		dlg.show();
	}
	

	/**初始化控件*/
	private void initView() {
		TextView titleTV = findViewById(R.id.title_text);
		titleTV.setText("分数计算器");
		// The voice box is read only when a result finishes, so toggling it affects later results
		// and not a readout already running.
		cb_voice = findViewById(R.id.title_voice);
		findViewById(R.id.title_about).setOnClickListener(this);
		
		// inflater must be set before any key can inflate entry or operator views.
		inflater = LayoutInflater.from(this);
		
		mBtnCalculator = findViewById(R.id.button_science);
		mBtnCalculator.setOnClickListener(this);
		
		jieguo_tv = findViewById(R.id.jieguo_tv);
		content_layout = findViewById(R.id.content_layout);
		qingkong_ib = findViewById(R.id.qingkong_ib);
		jiajian_ib = findViewById(R.id.jiajian_ib);
		dfs_1_ib = findViewById(R.id.dfs_1_ib);
		dfs_2_ib = findViewById(R.id.dfs_2_ib);
		dfs_3_ib = findViewById(R.id.dfs_3_ib);
		dfs_4_ib = findViewById(R.id.dfs_4_ib);
		dfs_5_ib = findViewById(R.id.dfs_5_ib);
		dfs_6_ib = findViewById(R.id.dfs_6_ib);
		dfs_7_ib = findViewById(R.id.dfs_7_ib);
		dfs_8_ib = findViewById(R.id.dfs_8_ib);
		dfs_9_ib = findViewById(R.id.dfs_9_ib);
		dfs_0_ib = findViewById(R.id.dfs_0_ib);
		
		jia_ib = findViewById(R.id.jia_ib);
		jian_ib = findViewById(R.id.jian_ib);
		
		fz_1_ib = findViewById(R.id.fz_1_ib);
		fz_2_ib = findViewById(R.id.fz_2_ib);
		fz_3_ib = findViewById(R.id.fz_3_ib);
		fz_4_ib = findViewById(R.id.fz_4_ib);
		fz_5_ib = findViewById(R.id.fz_5_ib);
		fz_6_ib = findViewById(R.id.fz_6_ib);
		fz_7_ib = findViewById(R.id.fz_7_ib);
		fz_8_ib = findViewById(R.id.fz_8_ib);
		fz_9_ib = findViewById(R.id.fz_9_ib);
		fz_0_ib = findViewById(R.id.fz_0_ib);
		fz_shan_ib = findViewById(R.id.fz_shan_ib);
		
		fm_1_ib = findViewById(R.id.fm_1_ib);
		fm_2_ib = findViewById(R.id.fm_2_ib);
		fm_3_ib = findViewById(R.id.fm_3_ib);
		fm_4_ib = findViewById(R.id.fm_4_ib);
		fm_5_ib = findViewById(R.id.fm_5_ib);
		fm_6_ib = findViewById(R.id.fm_6_ib);
		fm_7_ib = findViewById(R.id.fm_7_ib);
		fm_8_ib = findViewById(R.id.fm_8_ib);
		fm_9_ib = findViewById(R.id.fm_9_ib);
		fm_0_ib = findViewById(R.id.fm_0_ib);
		fm_shan_ib = findViewById(R.id.fm_shan_ib);
		
		cheng_ib = findViewById(R.id.cheng_ib);
		chu_ib = findViewById(R.id.chu_ib);
		deng_ib = findViewById(R.id.deng_ib);
		
		// Every button shares this activity as its listener, and onClick dispatches by view id.
		qingkong_ib.setOnClickListener(this);
		jiajian_ib.setOnClickListener(this);
		dfs_1_ib.setOnClickListener(this);
		dfs_2_ib.setOnClickListener(this);
		dfs_3_ib.setOnClickListener(this);
		dfs_4_ib.setOnClickListener(this);
		dfs_5_ib.setOnClickListener(this);
		dfs_6_ib.setOnClickListener(this);
		dfs_7_ib.setOnClickListener(this);
		dfs_8_ib.setOnClickListener(this);
		dfs_9_ib.setOnClickListener(this);
		dfs_0_ib.setOnClickListener(this);
		jia_ib.setOnClickListener(this);
		jian_ib.setOnClickListener(this);
		fz_1_ib.setOnClickListener(this);
		fz_2_ib.setOnClickListener(this);
		fz_3_ib.setOnClickListener(this);
		fz_4_ib.setOnClickListener(this);
		fz_5_ib.setOnClickListener(this);
		fz_6_ib.setOnClickListener(this);
		fz_7_ib.setOnClickListener(this);
		fz_8_ib.setOnClickListener(this);
		fz_9_ib.setOnClickListener(this);
		fz_0_ib.setOnClickListener(this);
		fz_shan_ib.setOnClickListener(this);
		fm_1_ib.setOnClickListener(this);
		fm_2_ib.setOnClickListener(this);
		fm_3_ib.setOnClickListener(this);
		fm_4_ib.setOnClickListener(this);
		fm_5_ib.setOnClickListener(this);
		fm_6_ib.setOnClickListener(this);
		fm_7_ib.setOnClickListener(this);
		fm_8_ib.setOnClickListener(this);
		fm_9_ib.setOnClickListener(this);
		fm_0_ib.setOnClickListener(this);
		fm_shan_ib.setOnClickListener(this);
		cheng_ib.setOnClickListener(this);
		chu_ib.setOnClickListener(this);
		deng_ib.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whichever pool is current when the activity ends.
		pool.release();
	}

	/**
	 * Confirmation dialog for leaving: cancel only dismisses it, while submit dismisses it and
	 * finishes the enclosing activity.
	 */
	private class ExitDialog extends Dialog implements android.view.View.OnClickListener {

		public ExitDialog(Activity context) {
			super(context, R.style.MyDialogStyle);
			mContext = context;
			viewInit();
		}

		public ExitDialog(Activity context, int theme) {
			super(context, theme);
			mContext = context;
			viewInit();
		}

		/** 控件初始化 */
		private void viewInit() {
			// Built during construction, so the buttons are wired before show is called.
			mContentView = mContext.getLayoutInflater().inflate(R.layout.view_main_bottom_phone, null);
			setContentView(mContentView);

			mTitleText = mContentView.findViewById(R.id.text_phone_dialog_title);
			mSubmitBtn = mContentView.findViewById(R.id.btn_phone_dialog_submit);
			mCancelBtn = mContentView.findViewById(R.id.btn_phone_dialog_cancel);

			mSubmitBtn.setOnClickListener(this);
			mCancelBtn.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_phone_dialog_cancel:
				dismiss();
				break;
			case R.id.btn_phone_dialog_submit:
				dismiss();
				FenShuActivity.this.finish();
				break;
			default:
				break;
			}
		}

		/**
		 * Set by viewInit while the dialog is being constructed.
		 */
		private Activity mContext;
		private View mContentView;

		private Button mCancelBtn;
		private Button mSubmitBtn;
		private TextView mTitleText;

	}

	


}

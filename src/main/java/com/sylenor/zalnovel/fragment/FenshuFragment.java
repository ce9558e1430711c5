package com.sylenor.zalnovel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylenor.zalnovel.Fraction;
import com.sylenor.zalnovel.MyApplication;
import com.sylenor.zalnovel.NewMainPageActivity;
import com.sylenor.zalnovel.SettingActivity;
import com.zalnovel.rengongjisuan.R;

/**
 * The fraction calculator of FenShuActivity as a page of the hosts, with the same layout and
 * input rules. Sounds and the spoken result play through the host's playVoice2; a key press stops
 * a reading through NewMainPageActivity.isBreakResult.
 */
public class FenshuFragment extends Fragment implements View.OnClickListener {
	/** The digit keys 0-9 of the whole part, the numerator and the denominator. */
	private static final int[][] DIGIT_KEYS = {
			{R.id.dfs_0_ib, R.id.dfs_1_ib, R.id.dfs_2_ib, R.id.dfs_3_ib, R.id.dfs_4_ib,
					R.id.dfs_5_ib, R.id.dfs_6_ib, R.id.dfs_7_ib, R.id.dfs_8_ib, R.id.dfs_9_ib},
			{R.id.fz_0_ib, R.id.fz_1_ib, R.id.fz_2_ib, R.id.fz_3_ib, R.id.fz_4_ib,
					R.id.fz_5_ib, R.id.fz_6_ib, R.id.fz_7_ib, R.id.fz_8_ib, R.id.fz_9_ib},
			{R.id.fm_0_ib, R.id.fm_1_ib, R.id.fm_2_ib, R.id.fm_3_ib, R.id.fm_4_ib,
					R.id.fm_5_ib, R.id.fm_6_ib, R.id.fm_7_ib, R.id.fm_8_ib, R.id.fm_9_ib}};
	private static final String[] UNITS = {"", "shi", "bai", "qian"};

	private TextView jieguo_tv, jieguo_fenshu_up, jieguo_fenshu_down, jieguo_fenshu_shuzi, fuhao_fenshu_tv, jieguo_fenshu_fushu;
	private LinearLayout content_layout;
	private CheckBox cb_voice;
	/** Null means the next digit or sign toggle adds a new fraction view. */
	private View fenshu_view;
	/** Null means the next operator press consumes the current entry and adds an operator view. */
	private View fuhao_view;
	private LayoutInflater inflater;
	private StringBuffer sb_dfs = new StringBuffer();
	private StringBuffer sb_fz = new StringBuffer();
	private StringBuffer sb_fm = new StringBuffer();
	/** True once "=" has shown a result. The next digit or sign toggle then resets the entry. */
	private boolean isClear;
	/** 当前操作符号：加，减，乘，除 */
	private String fuhao = "";
	private boolean isFushu;
	private int timeDelay = 300;
	/** The left operand and running result, and the right operand until it is applied. */
	private Fraction fraction1, fraction2;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fenshu_view, container, false);
		this.inflater = inflater;
		((TextView) root.findViewById(R.id.title_text)).setText("分数计算器");
		cb_voice = root.findViewById(R.id.title_voice);
		jieguo_tv = root.findViewById(R.id.jieguo_tv);
		content_layout = root.findViewById(R.id.content_layout);
		KexueFragment.setKeyListeners(root, this);
		root.findViewById(R.id.title_about).setOnClickListener(this);
		root.findViewById(R.id.button_science).setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (tag != null && !tag.equals("") && !MyApplication.getInstance().mapSound.isEmpty()) {
			// A key sound also stops a spoken result in progress.
			NewMainPageActivity.isBreakResult = true;
			KexueFragment.playVoice2(getActivity(), tag);
		}
		for (int part = 0; part < DIGIT_KEYS.length; part++) {
			for (int digit = 0; digit < 10; digit++) {
				if (DIGIT_KEYS[part][digit] == v.getId()) {
					chuli(part, String.valueOf(digit));
					return;
				}
			}
		}
		switch (v.getId()) {
			case R.id.fz_shan_ib:
				if (sb_fz.length() != 0) {
					sb_fz.deleteCharAt(sb_fz.length() - 1);
					jieguo_fenshu_up.setText(sb_fz.toString());
				}
				break;
			case R.id.fm_shan_ib:
				if (sb_fm.length() != 0) {
					sb_fm.deleteCharAt(sb_fm.length() - 1);
					jieguo_fenshu_down.setText(sb_fm.toString());
				}
				break;
			case R.id.qingkong_ib://清空：清空所有
				qingkong();
				break;
			case R.id.jiajian_ib://负数开关
				if (isClear) {
					// After "=", a lone result is wiped as a digit would.
					if (content_layout.getChildCount() == 5 || content_layout.getChildCount() == 1) {
						content_layout.removeAllViews();
						fraction1 = null;
					}
					newEntry();
				}
				isFushu = !isFushu;
				if (fenshu_view == null)
					content_layout.addView(getFenShuView());
				jieguo_fenshu_fushu.setVisibility(isFushu ? View.VISIBLE : View.GONE);
				break;
			case R.id.jia_ib:
				fuhao("+");
				break;
			case R.id.jian_ib:
				fuhao("－");
				break;
			case R.id.cheng_ib:
				fuhao("×");
				break;
			case R.id.chu_ib:
				fuhao("÷");
				break;
			case R.id.deng_ib:
				deng();
				break;
			case R.id.button_science:
				KexueFragment.showPage(getActivity(), NewMainPageActivity.TAB_KEXUE);
				break;
			case R.id.title_about:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Adds a digit to the whole part (0), the numerator (1) or the denominator (2) of the entry.
	 */
	private void chuli(int part, String tag) {
		if (isClear) {
			// After "=", a lone result (five children, or one fraction shown with its decimal)
			// starts a new calculation; with two children an operator follows the result.
			if (content_layout.getChildCount() == 5 || content_layout.getChildCount() == 1) {
				content_layout.removeAllViews();
				fraction1 = null;
			}
			newEntry();
		}
		if (fenshu_view == null)
			content_layout.addView(getFenShuView());
		StringBuffer sb = part == 0 ? sb_dfs : part == 1 ? sb_fz : sb_fm;
		sb.append(tag);
		// 不允许以0开头
		if (sb.toString().equals("0")) {
			sb.setLength(0);
		} else {
			(part == 0 ? jieguo_fenshu_shuzi : part == 1 ? jieguo_fenshu_up : jieguo_fenshu_down).setText(sb.toString());
		}
	}

	/** Starts a new entry after a result. */
	private void newEntry() {
		fenshu_view = null;
		sb_dfs = new StringBuffer();
		sb_fz = new StringBuffer();
		sb_fm = new StringBuffer();
		isFushu = false;
		jieguo_tv.setText("");
		fraction2 = null;
		isClear = false;
	}

	private void qingkong() {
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
	}

	/** The first operator after an entry consumes it; a further one only swaps the symbol. */
	private void fuhao(String text) {
		if (fuhao_view == null) {
			getFuHaoView(text);
		} else {
			fuhao = text;
			fuhao_fenshu_tv.setText(text);
		}
	}

	private void deng() {
		if (tooLong()) {
			return;
		}
		// Fraction, operator, fraction: an incomplete last entry leaves the three children.
		if (content_layout.getChildCount() == 3) {
			isClear = getFuHaoView("=");
		}
		// A single fraction with no operator only shows its decimal value.
		if (content_layout.getChildCount() == 1) {
			try {
				jieguo_tv.setText("(" + readEntry().getXiaoShu() + ")");
			} catch (Exception e) {
			}
			isClear = true;
		}
	}

	/** Any part too long for an int clears everything and shows the error text. */
	private boolean tooLong() {
		try {
			if (sb_dfs.length() != 0) Integer.parseInt(sb_dfs.toString());
			if (sb_fz.length() != 0) Integer.parseInt(sb_fz.toString());
			if (sb_fm.length() != 0) Integer.parseInt(sb_fm.toString());
		} catch (Exception e) {
			qingkong();
			jieguo_tv.setText("(错误计算)");
			return true;
		}
		return false;
	}

	/** The entry as an improper fraction: empty parts are whole 0, numerator 0, denominator 1. */
	private Fraction readEntry() {
		int dfs = sb_dfs.length() == 0 ? 0 : Integer.parseInt(sb_dfs.toString());
		int fz = sb_fz.length() != 0 ? Integer.parseInt(sb_fz.toString()) : 0;
		int fm = sb_fm.length() != 0 ? Integer.parseInt(sb_fm.toString()) : 1;
		return new Fraction(((long) dfs * fm + fz) * (isFushu ? -1 : 1), fm);
	}

	/** 获取分数显示界面 */
	private View getFenShuView() {
		fuhao_view = null;
		fenshu_view = inflater.inflate(R.layout.item_fenshu_view, null);
		jieguo_fenshu_up = fenshu_view.findViewById(R.id.jieguo_fenshu_up);
		jieguo_fenshu_down = fenshu_view.findViewById(R.id.jieguo_fenshu_down);
		jieguo_fenshu_shuzi = fenshu_view.findViewById(R.id.jieguo_fenshu_shuzi);
		jieguo_fenshu_fushu = fenshu_view.findViewById(R.id.jieguo_fenshu_fushu);
		return fenshu_view;
	}

	/** Shows a fraction in the current fraction view as a mixed number, its sign apart. */
	private void showFraction(Fraction fraction) {
		long dfs = fraction.getDfs();
		jieguo_fenshu_shuzi.setText(dfs == 0 ? "" : Math.abs(dfs) + "");
		if (fraction.getDfsFz() == 0) {
			jieguo_fenshu_up.setText("");
			jieguo_fenshu_down.setText("");
		} else {
			jieguo_fenshu_up.setText(Math.abs(fraction.getDfsFz()) + "");
			jieguo_fenshu_down.setText(Math.abs(fraction.getDfsFm()) + "");
			jieguo_tv.setText("(" + fraction.getXiaoShu() + ")");
		}
		jieguo_fenshu_fushu.setVisibility(fraction.getNumerator() < 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Consumes the entry into an operand, applies the stored operator once both operands are
	 * there, and adds the operator view (for "=", the "=" and the result).
	 *
	 * @return false, consuming nothing, when only one of numerator and denominator is filled, or
	 * when a part is too long
	 */
	private boolean getFuHaoView(String text) {
		if ((sb_fz.length() != 0) != (sb_fm.length() != 0)) {
			Toast.makeText(getContext(), "分子或分母不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		if (tooLong()) {
			return false;
		}
		jieguo_tv.setText("");
		if (fraction1 == null) {
			fraction1 = readEntry();
		} else {
			fraction2 = readEntry();
			// An operator while a result is shown goes on from that result alone.
			if (isClear) {
				content_layout.removeAllViews();
				content_layout.addView(getFenShuView());
				showFraction(fraction1);
				fraction2 = null;
			}
		}
		fenshu_view = null;
		sb_dfs = new StringBuffer();
		sb_fz = new StringBuffer();
		sb_fm = new StringBuffer();
		isFushu = false;

		if (fraction1 != null && fraction2 != null) {
			if (!text.equals("=")) {
				content_layout.removeAllViews();
			} else {
				fuhao_view = inflater.inflate(R.layout.item_shuzi_view, null);
				fuhao_fenshu_tv = fuhao_view.findViewById(R.id.fuhao_fenshu_tv);
				fuhao_fenshu_tv.setText(text);
				content_layout.addView(fuhao_view);
			}
			content_layout.addView(getFenShuView());
			fenshu_view = null;
			fuhao_view = null;

			Fraction fraction3 = null;
			if (fuhao.equals("+")) {
				fraction3 = fraction1.add(fraction2);
			} else if (fuhao.equals("－")) {
				fraction3 = fraction1.minus(fraction2);
			} else if (fuhao.equals("×")) {
				fraction3 = fraction1.multiply(fraction2);
			} else if (fuhao.equals("÷")) {
				// Dividing by zero clears everything and shows the error text.
				if (fraction2.getNumerator() == 0) {
					qingkong();
					jieguo_tv.setText("(错误计算)");
					return true;
				}
				fraction3 = fraction1.divide(fraction2);
			}
			fraction2 = null;
			fraction1 = fraction3;
			if (text.equals("=")) {
				isClear = true;
			}
			showFraction(fraction3);
			final long jieguo_dfs = Math.abs(fraction3.getDfs());
			if (jieguo_dfs != 0 && cb_voice.isChecked()) {
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							KexueFragment.playVoice2(getActivity(), jieguo_dfs + "");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			if (fraction3.getDfsFz() != 0) {
				//播放结果
				playVoiceResult(jieguo_dfs + "", Math.abs(fraction3.getDfsFm()) + "", Math.abs(fraction3.getDfsFz()) + "");
			}
		}
		if (!text.equals("=")) {
			fuhao_view = inflater.inflate(R.layout.item_shuzi_view, null);
			fuhao_fenshu_tv = fuhao_view.findViewById(R.id.fuhao_fenshu_tv);
			fuhao_fenshu_tv.setText(text);
			fuhao = text;
			content_layout.addView(fuhao_view);
		}
		return true;
	}

	/** Reads the result aloud, "whole 又 denominator 分之 numerator", when the voice box is checked. */
	private void playVoiceResult(final String resultNum, final String resultFm, final String resultNFz) {
		if (cb_voice.isChecked()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					NewMainPageActivity.isBreakResult = false;
					try {
						//当结果为零时,不读零
						if (!resultNum.equals("0")) {
							Thread.sleep(timeDelay);
							playNum(resultNum);
							Thread.sleep(timeDelay);
							KexueFragment.playVoice2(getActivity(), "you");// 读“又”
						}
						Thread.sleep(timeDelay);
						playNum(resultFm);
						Thread.sleep(timeDelay);
						KexueFragment.playVoice2(getActivity(), "fenzhi");// 读“分之”
						Thread.sleep(timeDelay);
						playNum(resultNFz);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Reads a number digit by digit with its unit words, as FenShuActivity.playNum does: a last
	 * 0 and the first of two zeros are not read; a unit is read after a digit that is not 0, and
	 * always after the first digit and at yi, and at wan in numbers of up to 8 digits.
	 */
	private void playNum(String intstr1) throws InterruptedException {
		for (int j = 0; j < intstr1.length(); j++) {
			if (NewMainPageActivity.isBreakResult) {
				return;
			}
			Thread.sleep(500);
			char num = intstr1.charAt(j);
			boolean last = j == intstr1.length() - 1;
			if (last ? num != '0' : !(num == '0' && intstr1.charAt(j + 1) == '0')) {
				KexueFragment.playVoice2(getActivity(), num + "");
			}
			Thread.sleep(500);
			int place = intstr1.length() - 1 - j;
			String unit = place == 8 ? "yi" : place == 4 ? "wan" : UNITS[place % 4];
			boolean always = j == 0 || place == 8 || (place == 4 && intstr1.length() <= 8);
			if (!unit.isEmpty() && (always || num != '0')) {
				KexueFragment.playVoice2(getActivity(), unit);
			}
		}
	}
}

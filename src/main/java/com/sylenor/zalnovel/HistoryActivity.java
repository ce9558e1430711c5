/*
 * Lists stored history entries and lets the user reuse, delete, clear, export or open them. The
 * adapter works on a local copy of the database rows made in dataInit, while lookups and deletions
 * also touch the application's shared list. Both lists are addressed by the same position, so they
 * must stay in the same order. The adapter reports item actions through mHandler: message 100
 * returns an entry's expression to the caller, and message 101 deletes one entry. Export writes
 * the shared entries to a text file on external storage, which the input button hands to an
 * outside text viewer.
 */
package com.sylenor.zalnovel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.exampole.library.ActionSlideExpandableListView;
import com.sylenor.zalnovel.adpter.HistoryListAdapter;
import com.sylenor.zalnovel.data.KxjsqSqliteUtil;
import com.sylenor.zalnovel.model.HistoryModel;
import com.umeng.analytics.MobclickAgent;
import com.zalnovel.rengongjisuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryActivity extends Activity {
	Context context = null;

	private ActionSlideExpandableListView listView = null;

	private HistoryListAdapter historyListAdapter = null;

	/**
	 * The adapter's copy of the database rows, kept in step with app's shared list by position.
	 */
	List<HistoryModel> list;

	private TextView tv_datanull = null;

	private MyApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		this.context = this;
		app = (MyApplication) getApplication();
		dataInit();
		viewInit();
	}

	/**
	 * 配置监听器
	 */
	public View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.history_linear_back:
				// 触发返回按钮
				finish();
				break;
			// Opens the exported file in an external viewer rather than reading it back into
			// history.
			case R.id.hisstory_btn_input: {
				// 触发导入事件
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/yuyinjisuanqi/output.txt");
				if (file.exists()) {
					openFile(file);
				} else {
					Toast.makeText(context, "目录为空！", Toast.LENGTH_SHORT).show();
				}

			}
				break;
			case R.id.hisstory_btn_output:
				// Export reads app's shared list, not the adapter's copy.
				if (app.getListData().size() > 0)
					outPut(app.getListData());
				else {
					Toast.makeText(context, "内容为空！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.hisstory_btn_clear:
				// 触发清除按钮
				showDeleteAllHistory();
				break;
			default:
				break;
			}
		}
	};

	public void dataInit() {
		list = new ArrayList<>();
		list.addAll(KxjsqSqliteUtil.getInstance(context).getListData());

		// The adapter receives mHandler so its item actions arrive as messages 100 and 101.
		historyListAdapter = new HistoryListAdapter(context, list, mHandler);
	}

	public void viewInit() {
		// 设置监听器
		findViewById(R.id.history_linear_back).setOnClickListener(onClick);
		findViewById(R.id.hisstory_btn_clear).setOnClickListener(onClick);
		findViewById(R.id.hisstory_btn_input).setOnClickListener(onClick);
		findViewById(R.id.hisstory_btn_output).setOnClickListener(onClick);

		listView = findViewById(R.id.history_listview);
		listView.setAdapter(historyListAdapter);
		tv_datanull = findViewById(R.id.history_datanull);

		// The empty hint is only made visible here, never hidden.
		if (app.getListData().size() == 0) {
			tv_datanull.setVisibility(View.VISIBLE);
		}

		// The 100 ms delay lets the list lay out before scrolling to the last, newest entry.
		listView.postDelayed(new Runnable() {
			public void run() {
				listView.setSelection(app.getListData().size() - 1);
			}
		}, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());// 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Replaces any earlier export: the file is deleted and recreated, then each entry is appended
	 * in list order by writeFileSdcard2.
	 */
	public void outPut(ArrayList<HistoryModel> listData) {
		// 文件写入;
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/yuyinjisuanqi/output.txt");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			for (int i = 0; i < listData.size(); i++) {

				// 日期处理哦
				String content = listData.get(i).getText()
						.replaceAll("\n", "");
				// The date is stored as a millisecond string and is printed with the default
				// pattern of the default locale.
				SimpleDateFormat format = new SimpleDateFormat();
				String time = format.format(new Date(Long
						.parseLong(listData.get(i)
								.getDate())));
				// Each entry is the text with its newlines removed, then the time on the next
				// line. A write error reaches the catch below, so no success is shown.
				writeFileSdcard2(file.getPath(), content + "\n" + time);
			}
			Toast.makeText(context, "导出成功!", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "导出失败！无法建立路径!", Toast.LENGTH_SHORT).show();
		}
	}

	public void showDeleteAllHistory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("真的要清空历史记录吗？");
		builder.setNegativeButton("取消", null);
		// Confirming clears the database, the shared list and the adapter's list together, so the
		// positions stay aligned.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				KxjsqSqliteUtil.getInstance(context).deleteAllData();
				app.getListData().clear();
				list.clear();
				historyListAdapter.notifyDataSetChanged();
				tv_datanull.setVisibility(View.VISIBLE);
			}
		});
		builder.show();
	}

	/**
	 * handler
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Keeps only the text before the first "=", so "3+4=7" gives "3+4" and text without
			// "=" is returned whole. It is sent back with result code 100 under the extra
			// "content".
			case 100:
				// 调用 item
				HistoryModel historyModel = app.getListData().get(msg.arg1);
				String content = historyModel.getText();
				int eqPos = content.indexOf("=");
				if (eqPos != -1) {
					content = content.substring(0, eqPos);
				}
				Intent intent = new Intent();
				intent.putExtra("content", content);
				// 设置返回数据
				setResult(100, intent);
				// 关闭Activity
				finish();
				break;
			case 101:
				// 删除 item
				historyModel = app.getListData().get(msg.arg1);
				// The database row is matched by its date string, then the same position is
				// removed from the shared list and from the adapter's list.
				KxjsqSqliteUtil.getInstance(context).deleteData(
						historyModel.getDate());
				app.getListData().remove(msg.arg1);
				list.remove(msg.arg1);
				// Setting the adapter again makes the list redraw without the removed row.
				listView.setAdapter(historyListAdapter);
				listView.postDelayed(new Runnable() {
					public void run() {
						listView.setSelection(app.getListData().size() - 1);
					}
				}, 100);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 将内容输出值到指定的path中 若path存在 则删除再添加
	 */
	public void writeFileSdcard(String path, String content) {
		// Overwrites path with content in the platform default charset; any error is only printed,
		// so callers learn nothing of a failure.
		try {
			FileOutputStream fout = new FileOutputStream(path);
			byte[] bytes = content.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the file in append mode so each call adds to its end, and the trailing "\r\n\n" leaves
	 * a blank line between entries. IOException is rethrown so outPut can report the failure.
	 */
	public void writeFileSdcard2(String fileName, String message) throws IOException {
		try {
			FileWriter fw = new FileWriter(fileName, true);// true表示追加写入
			fw.write(message);
			// 写入换行
			fw.write("\r\n\n");
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void openFile(File f) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(f), "text/plain");
		startActivity(intent);
	}

}

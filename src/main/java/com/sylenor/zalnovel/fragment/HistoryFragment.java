/*
 * Shows the saved calculation history in a list and lets the user return an entry's expression to
 * the host activity, delete one entry, or clear everything. onCreateView runs init, which stores
 * the application object and wires the back control, then initViews, which finds the views and
 * calls dataInit to load records from KxjsqSqliteUtil and build the adapter. The adapter gets
 * mHandler, so row actions come back as messages carrying the row position in arg1. State is kept
 * in both the fragment's list and app.getListData(), and handlers index both by that position.
 */
package com.sylenor.zalnovel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylenor.zalnovel.CalculatorActivity;
import com.sylenor.zalnovel.MyApplication;
import com.sylenor.zalnovel.adpter.HistoryListAdapter;
import com.sylenor.zalnovel.data.KxjsqSqliteUtil;
import com.sylenor.zalnovel.model.HistoryModel;
import com.zalnovel.rengongjisuan.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    View root;
    private ListView listView = null;
    private HistoryListAdapter historyListAdapter = null;
    List<HistoryModel> list;
    private TextView count = null;
    private MyApplication app = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_history_layout, container, false);
        // init must run first because it sets app, which the clear-all and message handlers use
        // later.
        init();
        initViews();
        return root;
    }

    //初始化
    public void init(){
        app = ((MyApplication)getActivity().getApplication());
        root.findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CalculatorActivity)getActivity()).backToJSQ();
            }
        });
    }
    //数据初始化
    public void dataInit(){
        list = new ArrayList<>();
        list.addAll(KxjsqSqliteUtil.getInstance(getContext()).getListData());
        historyListAdapter = new HistoryListAdapter(getContext(), list, mHandler);
        // The count view is the empty-state label: it is visible only while there are no records.
        if(list.size()<=0){
            count.setVisibility(View.VISIBLE);
        }else{
            count.setVisibility(View.GONE);
        }
        //删除所有记录
        root.findViewById(R.id.delect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With nothing stored, only an informational dialog appears and nothing is
                // deleted.
                if(list.size()<=0){
                    AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
                    dialog.setTitle("提示");
                    dialog.setMessage("没有记录你想删什么??");
                    dialog.setPositiveButton("确定",null);
                    dialog.show();
                }else{
                    AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
                    dialog.setTitle("提示");
                    dialog.setMessage("确认删除吗?");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The database, the local list and the application's list are all
                            // cleared so they stay consistent, and then the adapter is refreshed.
                            KxjsqSqliteUtil.getInstance(v.getContext()).deleteAllData();
                            list.clear();
                            app.getListData().clear();
                            historyListAdapter.notifyDataSetChanged();
                            count.setVisibility(View.VISIBLE);
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                }

            }
        });
    }
    //控件初始化
    public void initViews(){
        listView = root.findViewById(R.id.history_listview);
        count = root.findViewById(R.id.count);
        // dataInit needs count to be found already because it sets count's visibility, and it must
        // come before setAdapter because it creates historyListAdapter.
        dataInit();
        listView.setAdapter(historyListAdapter);
    }
    /**
     * HistoryListAdapter receives this handler: what 100 selects the row at arg1, and what 101
     * deletes it.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // 选择一条记录，取出等号前的内容，作为页面的结果交给调用者；记录保留
                case 100:
                    HistoryModel model = app.getListData().get(msg.arg1);
                    String content = model.getText();
                    // For the text "12+3=15", index is 4 and content becomes "12+3". Text without
                    // "=" is passed on whole.
                    int index = content.indexOf("=");
                    if(index!=-1){
                        content = content.substring(0, index);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("content", content);
                    // Only the result is set; the activity is not finished here.
                    getActivity().setResult(100, intent);
                    break;
                // 删除一条记录
                case 101:
                    HistoryModel m = app.getListData().get(msg.arg1);

                    // 删除指定日期条件的数据
                    KxjsqSqliteUtil.getInstance(getContext()).deleteData(m.getDate());
                    // arg1 is an int, so remove(int) drops the element at that position rather
                    // than matching an object.
                    list.remove(msg.arg1);
                    app.getListData().remove(msg.arg1);
                    historyListAdapter.notifyDataSetChanged();
                    if(list.size()<=0){
                        count.setVisibility(View.VISIBLE);
                    }else{
                        count.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // The list is refilled in place rather than replaced, because it is the same object handed
        // to the adapter, so notifyDataSetChanged shows the reloaded records.
        list.clear();
        list.addAll(KxjsqSqliteUtil.getInstance(getContext()).getListData());
        historyListAdapter.notifyDataSetChanged();
    }
}

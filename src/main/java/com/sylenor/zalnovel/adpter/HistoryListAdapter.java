/*
 * Binds a list of history records to rows, one per element, and reports taps to the owning screen
 * through a Handler instead of acting on them, so that screen decides what opening or deleting a
 * row means. The list reference is held as given, so the caller changes it and must then notify
 * the adapter.
 */
package com.sylenor.zalnovel.adpter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylenor.zalnovel.model.HistoryModel;
import com.zalnovel.rengongjisuan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of saved calculations. Tapping a row sends what=100 to the handler, its delete control
 * sends what=101; arg1 is the row's position.
 */
public class HistoryListAdapter extends BaseAdapter {
    private Context context;
    private List<HistoryModel> list;
    private Handler handler;

    public HistoryListAdapter(Context context, List<HistoryModel> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a row above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        }
        // The record's date must parse as a long of epoch milliseconds; any other text throws
        // NumberFormatException while the row is bound, and SimpleDateFormat() formats it with the
        // default locale's pattern.
        HistoryModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.history_item_text)).setText(model.getText());
        ((TextView) convertView.findViewById(R.id.history_item_date)).setText(
                new SimpleDateFormat().format(new Date(Long.parseLong(model.getDate()))));
        // Listeners are set again on every bind because rows are recycled; each new listener
        // captures this bind's position, so a reused row never reports its old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(100, position, 0).sendToTarget();
            }
        });
        convertView.findViewById(R.id.history_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(101, position, 0).sendToTarget();
            }
        });
        return convertView;
    }
}

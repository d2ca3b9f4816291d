/*
 * Backs a dropdown of account strings with one row per entry. A tap on a row's text is reported
 * through the constructor's Handler as message what 1, and a tap on its delete image as what 2.
 * The row position travels in the Bundle under selIndex or delIndex. The adapter never modifies
 * the list, so removing an entry after a delete message is left to the receiver.
 */
package com.jaltafen.yzdj.passenger.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;

import java.util.List;

/**
 * 登录页保存账号的下拉列表：点击账号发 what=1（selIndex），点击删除发 what=2（delIndex）。
 */
public class DropdnAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private List<String> list;

	public DropdnAdapter(Context context, Handler handler, List<String> list) {
		this.context = context;
		this.handler = handler;
		this.list = list;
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
		// The position doubles as the item ID, so IDs shift when entries are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. A new row is inflated only when no old view is offered, and its child
		// views are cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dropdn_list_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.dpdn_listitem_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.dpdn_listitem_delbtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every bind because a recycled row may now show another
		// position. Each listener captures the position it was bound with.
		holder.textView.setText(list.get(position));
		// 选中账号
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		// 删除账号
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return convertView;
	}

	/**
	 * A fresh Message carries the position in a Bundle under the given key, and the Handler
	 * delivers it on its own looper thread.
	 */
	private void send(int what, String key, int position) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		msg.what = what;
		handler.sendMessage(msg);
	}
}

/*
 * Binds a list of PostItemInfo entries to rows of the post_list_item layout, each showing
 * username, date and content beside an avatar. getView inflates a row only when no recycled view
 * is passed in. It stores the row's four child views in a ViewHolder set as the row's tag, and on
 * reuse reads them back from that tag. The avatar is loaded from the user info held by
 * TaoLiBaManager rather than from the item, so every row shows the same picture.
 */
package com.rennotor.taoliba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotor.model.PostItemInfo;
import com.rennotor.taoliba.R;
import com.rennotor.taoliba.TaoLiBaManager;

import java.util.List;

@SuppressLint("ViewHolder")
public class MyPostAdapter extends BaseAdapter {
	private LayoutInflater layoutinflater;
	private List<PostItemInfo> list;

	public MyPostAdapter(Context context, List<PostItemInfo> list) {
		layoutinflater = LayoutInflater.from(context);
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
		// The row position doubles as its id, so an id follows the position and not the item when
		// the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView headphoto;
		TextView username;
		TextView datetime;
		TextView content;
		PostItemInfo item = list.get(position);

		// A null convertView means no row is available for reuse. Every reused view was built in
		// this branch, so its tag is always a ViewHolder.
		if (convertView == null) {
			convertView = layoutinflater.inflate(R.layout.post_list_item, null);

			// 获得组件，实例化组件
			headphoto = (ImageView) convertView
					.findViewById(R.id.mypostheadphoto);
			username = (TextView) convertView.findViewById(R.id.exchangeusername);
			datetime = (TextView) convertView.findViewById(R.id.exchangedatetime);
			content = (TextView) convertView.findViewById(R.id.exchangecontent);

			convertView.setTag(new ViewHolder(headphoto, username, datetime,
					content));
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			headphoto = holder.headphotoView;
			username = holder.usernameView;
			datetime = holder.datetimeView;
			content = holder.contentView;
		}

		// 设置资源
		TaoLiBaManager.getInstance().loadImage(
				TaoLiBaManager.getInstance().getUserInfo().getUserPhoto(),
				headphoto);
		username.setText(item.username);
		datetime.setText(item.datetime);
		content.setText(item.Content);
		return convertView;
	}

	/**
	 * Caches a row's looked-up views so that a recycled row skips the findViewById calls.
	 */
	private final class ViewHolder {
		public ImageView headphotoView;
		public TextView usernameView;
		public TextView datetimeView;
		public TextView contentView;

		public ViewHolder(ImageView headphoto, TextView username,
				TextView datetime, TextView content) {
			this.headphotoView = headphoto;
			this.usernameView = username;
			this.datetimeView = datetime;
			this.contentView = content;
		}
	}
}

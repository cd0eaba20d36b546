/*
 * Binds reminder entries (title, content, date-time) into list rows. A row used for the first time
 * is inflated and its three TextViews are stored in a ViewHolder tag. Recycled rows fetch them
 * from the tag, and all three texts are rewritten on every call so no earlier reminder's text
 * remains.
 */
package com.rennotor.taoliba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennotor.model.UserRemindInfo;
import com.rennotor.taoliba.R;

import java.util.List;

/**
 * 提醒列表
 * @description 自定义提醒列表
 */
@SuppressLint("ViewHolder")
public class MyLifeRemindAdapter extends BaseAdapter {
	private List<UserRemindInfo> list;
	private LayoutInflater layoutinflater;
			
	public MyLifeRemindAdapter(Context context,List<UserRemindInfo> list) {
		this.list = list;
		layoutinflater=LayoutInflater.from(context);
	}

	public int getCount() {				
		return list.size();
	}
	
	public Object getItem(int position) {							
		return list.get(position);
	}
	
	public long getItemId(int position) {						
		return position;			
	}
	
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {		
		UserRemindInfo remindinfo = list.get(position);
		
		TextView TxtTitle=null;
		TextView TxtContent=null;
		TextView TxtDateTime=null;
		// Only a null convertView is inflated; any recycled view is assumed to carry this
		// adapter's ViewHolder tag.
		if(convertView == null)
		{
			convertView = layoutinflater.inflate(R.layout.remind_item, null);			
			TxtTitle=(TextView) convertView.findViewById(R.id.backremindtitle);
			TxtContent=(TextView)convertView.findViewById(R.id.backremindcontent);
			TxtDateTime=(TextView)convertView.findViewById(R.id.backreminddatetime);			
			convertView.setTag(new ViewHolder(TxtTitle,TxtContent,TxtDateTime));
		}else{
			ViewHolder viewHolder = (ViewHolder)convertView.getTag();			
			TxtTitle=viewHolder.titleView;
			TxtContent=viewHolder.contentView;
			TxtDateTime=viewHolder.datetimevView;
		}
		
		TxtTitle.setText(remindinfo.title);
		TxtContent.setText(remindinfo.content);
		TxtDateTime.setText(remindinfo.datetime);
		
		return convertView;
		}
	
	 /**
	  * Holds the row's three TextViews so each inflated row looks them up only once.
	  */
	 private final class ViewHolder{
			public TextView titleView;
			public TextView contentView;			
			public TextView datetimevView;
	     
			public ViewHolder(TextView titleView,TextView contentView,TextView datetimeView){
			   this.titleView=titleView;
			   this.contentView=contentView;			   
			   this.datetimevView=datetimeView;
			 }
		 }
}

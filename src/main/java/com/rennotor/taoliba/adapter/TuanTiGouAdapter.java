/*
 * Adapts a list of CompanyInfo records to ListView rows built from the tuan_gou_item layout, one
 * TextView per record field. getView inflates a row only when no recycled view is supplied. It
 * stores the five looked-up TextViews in a ViewHolder set as the row's tag, and on reuse reads
 * them back from that tag. In either case it then copies the record's name, intro, address, site
 * and phone text into them.
 */
package com.rennotor.taoliba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennotor.model.CompanyInfo;
import com.rennotor.taoliba.R;

import java.util.List;

@SuppressLint("ViewHolder")
public class TuanTiGouAdapter extends BaseAdapter {
	private LayoutInflater layoutinflater;
	private List<CompanyInfo> list;

	public TuanTiGouAdapter(Context context, List<CompanyInfo> list) {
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
		// The position serves as the id, so an id follows the position rather than the record when
		// the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView companyName;
		TextView companyIntro;
		TextView companyAddress;
		TextView companySite;
		TextView companyPhone;

		CompanyInfo item = list.get(position);

		// A null convertView means nothing can be recycled. Every recycled view was built in this
		// branch, so its tag is always a ViewHolder.
		if (convertView == null) {
			convertView = layoutinflater.inflate(R.layout.tuan_gou_item, null);
			companyName = (TextView) convertView.findViewById(R.id.CompanyName);
			companyIntro = (TextView) convertView
					.findViewById(R.id.CompanyIntro);
			companyAddress = (TextView) convertView
					.findViewById(R.id.CompanyAddress);
			companySite = (TextView) convertView.findViewById(R.id.CompanySite);
			companyPhone = (TextView) convertView
					.findViewById(R.id.CompanyPhone);

			convertView.setTag(new ViewHolder(companyName, companyIntro,
					companyAddress, companySite, companyPhone));
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			companyName = holder.companyNameView;
			companyIntro = holder.companyIntroView;
			companyAddress = holder.companyAddressView;
			companySite = holder.companySiteView;
			companyPhone = holder.companyPhoneView;
		}

		companyName.setText(item.mCompanyName);
		companyIntro.setText(item.mCompanyIntro);
		companyAddress.setText(item.mCompanyAddress);
		companySite.setText(item.mCompanySite);
		companyPhone.setText(item.mCompanyPhone);

		return convertView;
	}

	/**
	 * Holds one row's five TextViews so a recycled row skips the findViewById calls. The
	 * constructor takes them in the order name, intro, address, site, phone, and getView passes
	 * them in that order.
	 */
	private final class ViewHolder {

		public TextView companyNameView;
		public TextView companyIntroView;
		public TextView companyAddressView;
		public TextView companySiteView;
		public TextView companyPhoneView;

		public ViewHolder(TextView name, TextView intro, TextView address,
				TextView site, TextView phone) {
			this.companyNameView = name;
			this.companyIntroView = intro;
			this.companyAddressView = address;
			this.companySiteView = site;
			this.companyPhoneView = phone;
		}
	}
}

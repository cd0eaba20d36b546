/*
 * Binds home-page goods (title, price, image) into recycled grid cells. A new cell is inflated
 * once and its three child views are cached in a ViewHolder tag. A recycled cell reuses that
 * holder, and every field is rewritten on each call so nothing from an earlier position remains.
 * Image loading goes through the shared TaoLiBaManager instance.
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

import com.rennotor.model.HomeGoodsItemInfo;
import com.rennotor.taoliba.R;
import com.rennotor.taoliba.TaoLiBaManager;

import java.util.List;

/**
 * 主页商品列表
 */
@SuppressLint("ViewHolder")
public class HomeGoodsAdapter extends BaseAdapter {
	private LayoutInflater layoutinflater;
	private List<HomeGoodsItemInfo> list;	
	
	public HomeGoodsAdapter(Context context,List<HomeGoodsItemInfo> list) {				
		layoutinflater = LayoutInflater.from(context);
		this.list = list;		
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

	/* 这里是真正进行绑定数据源的代码 */
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {	
		HomeGoodsItemInfo goodsitem=list.get(position);		
		ImageView IgvGoodsImage = null;
		TextView TxtGoodsDescrip = null;
		TextView TxtGoodsPrice=null;
		// A recycled view must come from this adapter, since its tag is cast to ViewHolder without
		// a check.
		if(convertView == null)
		{
			convertView = layoutinflater.inflate(R.layout.home_goods_item, null);			
			IgvGoodsImage=(ImageView)convertView.findViewById(R.id.gridview_img);			
			TxtGoodsDescrip=(TextView)convertView.findViewById(R.id.gridview_description);
			TxtGoodsPrice=(TextView)convertView.findViewById(R.id.gridview_price);
			convertView.setTag(new ViewHolder(IgvGoodsImage,TxtGoodsDescrip,TxtGoodsPrice));
		}else{
			ViewHolder viewHolder = (ViewHolder)convertView.getTag();
			IgvGoodsImage = viewHolder.goodsImageView;
			TxtGoodsDescrip = viewHolder.goodsdescripvView;
			TxtGoodsPrice=viewHolder.goodspricevView;						
		}	
		
		// Set on both paths, because a recycled cell still shows the previous item's values.
		TxtGoodsDescrip.setText(goodsitem.title);
		TxtGoodsPrice.setText(goodsitem.price);
		TaoLiBaManager.getInstance().loadImage(goodsitem.img, IgvGoodsImage);	
		return convertView;
	}
	 /**
	  * Caches the three child lookups so findViewById runs only once per inflated cell.
	  */
	 private final class ViewHolder{
		public ImageView goodsImageView;
		public TextView goodsdescripvView;		
		public TextView goodspricevView;
     
		public ViewHolder(ImageView goodsImageView,TextView goodsdescripvView,TextView goodspricevView){
		   this.goodsImageView=goodsImageView;
		   this.goodsdescripvView=goodsdescripvView;		   
		   this.goodspricevView=goodspricevView;
		 }
	 }	
}

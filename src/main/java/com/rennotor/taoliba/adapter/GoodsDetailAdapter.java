/*
 * Shows a grid of product detail images from a list of image URLs, inflating a new item view for
 * each position and loading each image through AsyncImageLoader. A drawable the loader returns at
 * once is sized and shown right away; otherwise the loader's imageLoaded callback applies it,
 * falling back to a default image on any error. Only the last item gets a click handler, which
 * opens the buy link in a browser through the hosting activity.
 */
package com.rennotor.taoliba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rennotor.taoliba.GoodsDetailActivity;
import com.rennotor.taoliba.R;
import com.rennotor.util.AsyncImageLoader;

import java.util.List;

/**
 * GoodsDetail 的Adapter
 * @description 具备数据绑定，图片异步加载功能
 */
@SuppressLint("ViewHolder")
public class GoodsDetailAdapter extends BaseAdapter {
	private Context context=null;
	private LayoutInflater layoutinflater;
	private List<String> list;
	private AsyncImageLoader asyncImageLoader;
	private GoodsDetailActivity detailActivity=null;
	/**
	 * Target of the last item's click; while null, the first click replaces it with a fixed shop
	 * link.
	 */
	private String buylink=null;
	
	public GoodsDetailAdapter(Context context,List<String> list,String Buylink,
			GoodsDetailActivity activity) {				
		layoutinflater = LayoutInflater.from(context);
		this.list = list;		
		asyncImageLoader=new AsyncImageLoader();
		this.buylink=Buylink;
		this.detailActivity=activity;
		this.context=context;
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
	
	/**
	 * 异步加载图片
	 */
	private Drawable loadImage(String url, final ImageView imageView){
    	System.out.println("url"+url);
		Drawable cacheImage = asyncImageLoader.loadDrawable(url, 
        		new AsyncImageLoader.ImageCallback() {
           	public void imageLoaded(Drawable imageDrawable) {
           		try{           		     				
           			DisplayMetrics dm = new DisplayMetrics();				
    	        	dm = context.getResources().getDisplayMetrics();			
    	        	float density  = dm.density + 1;
           			ViewGroup.LayoutParams  lp = imageView.getLayoutParams();           									
    	            lp.height=(int)(imageDrawable.getIntrinsicHeight() * density);
    	            imageView.setLayoutParams(lp);
		            imageView.setImageDrawable(imageDrawable);
           		}
           		catch(Exception ex)
           		{
           			imageView.setImageResource(R.drawable.defaultimage);
           		}
           	}
           	public Drawable returnImageLoaded(Drawable imageDrawable)
			{
				return imageDrawable;
			}
        });        		
		// A non-null return is applied here at once, with the same sizing the callback uses.
		if(cacheImage != null){
			DisplayMetrics dm = new DisplayMetrics();			
        	dm = context.getResources().getDisplayMetrics();			
        	float density  = dm.density + 1;
            ViewGroup.LayoutParams  lp = imageView.getLayoutParams();           
            lp.height=(int)(cacheImage.getIntrinsicHeight() * density);
            imageView.setLayoutParams(lp);
            imageView.setImageDrawable(cacheImage);
	     }
		return cacheImage;
	}

	/* 这里是真正进行绑定数据源的代码 */
	public View getView(int position, View convertView, ViewGroup parent) {		
		// convertView is not reused; each call inflates a new item, so the click listener set
		// below can't carry over to another position.
		convertView = layoutinflater.inflate(R.layout.goods_detail_gridview_item, null);				
		ImageView ImgDetailImage = (ImageView) convertView.findViewById(R.id.goods_detail_img);		
		// A null URL shows the default image without calling the loader.
		if(list.get(position)==null)
		{
			ImgDetailImage.setImageResource(R.drawable.defaultimage);
		}else{
			 loadImage(list.get(position), ImgDetailImage);
		}
		
		// Only the last position is clickable; with 5 URLs that is position 4.
		if(position==list.size()-1)
		{
			ImgDetailImage.setOnClickListener(new ClickEvent());
		}
		return convertView;	
	}
	class ClickEvent implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
		    intent.setAction(Intent.ACTION_VIEW);
		    intent.addCategory(Intent.CATEGORY_BROWSABLE);
		    // The fallback is stored in the field, so later clicks reuse it.
		    if(buylink==null) buylink="http://shop.example";
		    intent.setData(Uri.parse(buylink));
		    detailActivity.startActivity(intent);			
		}
		
	}
}

/*
 * Shows one goods item passed in by Intent extras and lets the user share it. Init fills the title
 * and price views, starts DownloadImageTask for the main picture, and parses the intro markup into
 * picture URLs and a buy link for GoodsDetailAdapter. The share button works only after the
 * download task has finished. It then saves the downloaded bitmap, or a bundled default picture,
 * as a PNG file, and the handler opens the OnekeyShare dialog on the UI thread. isLoadComplete,
 * sharepng, buyLink and GoodsMainPhotoPath carry state between these steps.
 */
package com.rennotor.taoliba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rennotor.taoliba.adapter.GoodsDetailAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends Activity implements View.OnClickListener {


	/**
	 * Picture URLs taken from the intro's src pieces, in the order they appear.
	 * ConvertStringToImgArray fills the list and the adapter receives it.
	 */
	private List<String> GoodsIntrolImgUrl;			//商品图文介绍
	private GoodsListGridView gridView=null;
	private GoodsDetailAdapter adapter = null;
	
	private String GoodsName;
	private String  GoodsPrice;	
	private ImageView imgTv;
	/**
	 * Set by saveMyBitmap just before it posts SAVEIMAGESUCCESS, so showShare gets the path of the
	 * file just written. It is null until the first save.
	 */
	private String GoodsMainPhotoPath=null;			//商品分享的主图
	private String GoodsMainPhotoName="share.png";	//商品分享的命名

	/**
	 * Stays null when no intro piece contains hre, and showShare then keeps its default link.
	 */
	private String buyLink;		//购买商品的链接
	private ImageView imgDetailImage;	//商品明细中的主图
	
	/**
	 * Gate for the share button. It is false while DownloadImageTask runs and true once
	 * onPostExecute has run, whether or not a picture arrived.
	 */
	private boolean isLoadComplete=false;				//商品主图的网络加载标识
	
	/**
	 * Picture to be shared. Null means the download failed, and onClick then substitutes the
	 * default drawable before saving.
	 */
	private Bitmap sharepng=null;
	private final int SAVEIMAGESUCCESS  = 1;
	private final int SAVEIMAGEFAILURE	 = 0;
    /**
     * Created in a field initializer on the UI thread, so messages from saveMyBitmap are handled
     * there. Success opens the share dialog and failure shows a toast.
     */
    private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case SAVEIMAGESUCCESS:
            	showShare();
                break;  
            case SAVEIMAGEFAILURE:
            	Toast.makeText(getApplicationContext(), "图片保存失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                break;
            }  
        }  
    };  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The layout must be set before Init, otherwise its findViewById calls return null.
		setContentView(R.layout.activity_goods_detail);
		Init();
	}

	public void Init(){
		
		/*从系统中获得商品信息并设置到控件中*/
		Intent intent=getIntent();
		
		// These four keys are the ones GoodsListActivity and GoodsSearchActivity put when they
		// open this screen.
		GoodsName=intent.getStringExtra("title");
		GoodsPrice=intent.getStringExtra("price");
		String intro=intent.getStringExtra("intro");
		String imgurl=intent.getStringExtra("imgurl");
		/**初始化GridView对名*/
		gridView=(GoodsListGridView) findViewById(R.id.Goods_detail_grid_view);
		
		ImageView fenxiang=(ImageView) findViewById(R.id.goodsdetailfenxiang);
		fenxiang.setOnClickListener(this);
		TextView priceTv=(TextView) findViewById(R.id.GoodsDetailPrice);
		TextView titleTv=(TextView) findViewById(R.id.GoodsDetailTitle);
		imgTv=(ImageView) findViewById(R.id.GoodsDetailImg);
		imgDetailImage=(ImageView) findViewById(R.id.goods_detail_img);
		priceTv.setText(GoodsPrice);
		titleTv.setText(GoodsName);
		
		// The download runs on a worker thread, and its onPostExecute later sets imgTv, sharepng
		// and isLoadComplete.
		new DownloadImageTask().execute(imgurl);
		
	
		// The list must exist before ConvertStringToImgArray, which appends to it.
		GoodsIntrolImgUrl=new ArrayList<String>();
	
		// Parsing must come before the adapter is built, because the constructor receives both the
		// URL list and buyLink. buyLink is a String, so a value assigned after construction would
		// not reach the adapter.
		ConvertStringToImgArray(intro);
		/*初始化GridView适配器
		 *适用于显示商品图文介绍的Gridview
		 */
	
		adapter=new GoodsDetailAdapter(getApplicationContext(),GoodsIntrolImgUrl,buyLink,this);
	
		gridView.setAdapter(adapter);
	
		/**设置商品的返回键*/
		TextView back=(TextView) findViewById(R.id.goodsdetailback);
		back.setOnClickListener(this);
		
	
	}
	
	
	public void setImgWidthAndHeight(){
		int screenWidth=getScreenWidth(this);
		ViewGroup.LayoutParams lp=imgDetailImage.getLayoutParams();
		lp.width=screenWidth;
		lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		imgDetailImage.setLayoutParams(lp);
	}

	private int getScreenWidth(GoodsDetailActivity goodsDetailActivity) {
		int width = 0;
		
		return width;
	}
	/**
	 *该函数用于解析从网络获取的图文数据 
	 *@param intro
	 * 包含图文资料的字符串
	 */
	public void ConvertStringToImgArray(String intro){
	
		// Wide punctuation is mapped to ASCII first, so that the split on > and the src and hre
		// tests see ordinary markup characters.
		String str=intro;
		str=str.replace("＆","&");
		str=str.replace("〈","<");
		str=str.replace("；",";");
		str=str.replace("：",":");
		str=str.replace("？","?");
		str=str.replace("＃","#");
	
		// Each piece is the text before a >. A src piece becomes a URL by dropping ten characters
		// from each end, so a 45-character piece yields characters 10 to 34. A piece shorter than
		// 20 makes substring throw and is skipped, and a piece of exactly 20 adds an empty string.
		String ImgIntroArray[] = str.split(">");
		for (int i = 0; i < ImgIntroArray.length; i++) {
			// src is tested first, so a piece containing both src and hre counts only as a
			// picture.
			if(MatchSubString(ImgIntroArray[i], "src")){
				try {
					String temp=ImgIntroArray[i].substring(10, ImgIntroArray[i].length()-10);
					GoodsIntrolImgUrl.add(temp);
				} catch (Exception e) {
				}
			}
			else if(MatchSubString(ImgIntroArray[i], "hre") && ImgIntroArray[i].length() >= 9){

				// If several fragments contain "hre", the last one wins; ";" becomes "&" and the
				// first 9 characters are dropped. Shorter fragments are skipped.
				buyLink=ImgIntroArray[i];
				buyLink=buyLink.replace(";","&");
				buyLink=buyLink.substring(9);
			}
	
		}
		
	}
	
	/**
	 * Slides a three-character window over temp and compares each window with matchsz, so only a
	 * three-character matchsz can ever match. Near the end the window runs past the string,
	 * substring throws, and that position is skipped. For example, abcd is tested only at abc and
	 * bcd.
	 */
	public boolean MatchSubString(String temp,String matchsz){
		boolean RetCode=false;

		for (int i = 0; i < temp.length(); i++) {
			try {
					String sz=temp.substring(i, i+3);
					if(sz.equals(matchsz)){
						return true;
					}
				
			} catch (Exception e) {
			}
		}
		
		return RetCode;
	}
	
	
	public void SaveImageLocal(){
	}
	
	 /**
	  * Runs from the handler after a successful save, so GoodsMainPhotoPath names the PNG just
	  * written.
	  */
	 private void showShare() {
		   		 
		       ShareSDK.initSDK(this);
		       String link="http://shop.example";
		       try {
		    	   // Keeps everything up to the last "#" plus six characters. With "#" at index
		    	   // 20, the first 27 characters are kept. A null buyLink, no "#", or fewer than six
		    	   // characters after "#", leaves the default link.
		    	   if(buyLink.lastIndexOf("#") != -1)
		    	   	link=buyLink.substring(0, buyLink.lastIndexOf("#")+7);
			} catch (Exception e) {
			}
		       
		       // The title URL, site URL and share URL all use the same link, and the goods name
		       // is the share text.
		       OnekeyShare oks = new OnekeyShare();
		       //关闭sso授权
		       oks.disableSSOWhenAuthorize(); 
		       oks.setTitle("淘礼吧分享");
		       oks.setTitleUrl(link);
		       oks.setText(GoodsName);
		       oks.setImagePath(GoodsMainPhotoPath);//确保SDcard下面存在此张图片
		       oks.setSite("淘礼吧");
		       oks.setSiteUrl(link);
		       oks.setUrl(link);
		       oks.setComment("商品描述");
		       //启动分享GUI
		       oks.show(this);
		 }
	 
	 
	/*
	 * 将Drawable转换为Bitmap。
	 * 
	 */
	public Bitmap drawableToBitamp(Drawable drawable) {
		// Draws the drawable at its intrinsic size onto a new bitmap. An opaque drawable gets
		// RGB_565, which has no alpha channel and uses half the bytes per pixel of ARGB_8888.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		System.out.println("Drawable转Bitmap");
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? 
				Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		
		return bitmap;
	}
	
	/*
	 * 将位图保存到SD卡存储上
	 * 
	 */
	 @SuppressLint("SdCardPath")
	public void saveMyBitmap(String bitName,Bitmap bitmap)
	 {
		 // The file name comes from GoodsMainPhotoName, so each save overwrites the previous share
		 // picture at the same path.
		 GoodsMainPhotoPath="/sdcard/"+GoodsMainPhotoName;
			File   f = new File("/sdcard/"+GoodsMainPhotoName);
			 try {
				 f.createNewFile();
				 FileOutputStream fOut = new FileOutputStream(f);
	             // PNG is lossless, so the quality value 100 has no effect on the output.
	             bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	             fOut.close();
	             fOut.flush();

	             Message msg = new Message();  
	               
	             msg.what = SAVEIMAGESUCCESS;  
	               
	             // The message is queued on the UI thread, so showShare runs only after the
	             // calling onClick has returned.
	             handler.sendMessage(msg);  
			} catch (IOException e) {
	             Message msg = new Message();  
	               
	             msg.what = SAVEIMAGEFAILURE;  
	               
	             handler.sendMessage(msg); 
				e.printStackTrace();
			}
	 
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsdetailback:
			finish();
			break;

		case R.id.goodsdetailfenxiang:
			if(!isLoadComplete){//图片如果没有下载完成，则用户点击无效。
				Toast.makeText(getApplicationContext(), "网络正在加载图片，请稍后！", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(getApplicationContext(), "正在保存图片", Toast.LENGTH_SHORT).show();
				if(sharepng ==null){
		
					Resources r =getApplicationContext().getResources();
					sharepng = BitmapFactory.decodeResource(r,R.drawable.defaultimage);
					imgTv.setImageResource(R.drawable.defaultimage);
					/*
					 * 如果图片加载异常，则加载默认图片。
					 * 
					 */
				}
			 // The save runs on the UI thread, and its outcome reaches the handler as
			 // SAVEIMAGESUCCESS or SAVEIMAGEFAILURE.
			 saveMyBitmap("share", sharepng);

			}
			break;
		default:
			break;
		}
	}
	
	
	 /**
	  * Fetches the main picture over HTTP. doInBackground runs on a worker thread and
	  * onPostExecute on the UI thread.
	  */
	 private class DownloadImageTask extends AsyncTask<String,Void,Bitmap> {
		 
	     @Override
	     protected Bitmap doInBackground(String... urls) {
	    	 isLoadComplete=false;
		       URL myFileUrl = null; 
		       Bitmap bitmap=null; 
		       try { 
		        // urls[0] is the imgurl extra. A value that cannot be parsed as a URL ends the
		        // task with a null bitmap.
		        myFileUrl = new URL(urls[0]); 
		       } catch (MalformedURLException e) { 
		        e.printStackTrace(); 
		        // 没有可用的图片地址，按下载失败处理
		        return bitmap;
		       } 
		       try { 
		        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();  
		        conn.setDoInput(true); 
		        conn.connect(); 
		        InputStream is = conn.getInputStream();  
		        // decodeStream yields null when the bytes are not a picture, and onPostExecute
		        // treats that like a failed download.
		        bitmap=BitmapFactory.decodeStream(is); 
		        is.close(); 
		       }
		       catch(IOException e)
		       { 
		        e.printStackTrace(); 
		       } 
	        return bitmap;
	     }

	     @Override
	     protected void onPostExecute(Bitmap result) {
		        // The flag is set even when result is null, so a later share click falls back to
		        // the default drawable.
		        isLoadComplete=true;
		        sharepng=result;
		        
		        imgTv.setImageBitmap(result);
	     }
	    
	 }
	
}

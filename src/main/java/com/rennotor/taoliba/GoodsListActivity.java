/*
 * Lists the goods of one category fetched from a SOAP web service and opens GoodsDetailActivity
 * for a tapped item. The SOAP method name comes from the MethodName extra. InitControls binds an
 * empty list to the grid and starts LoadGoodsInfo, then onCreate shows a loading dialog.
 * LoadGoodsInfo parses the response off the UI thread into its own list. Its onPostExecute closes
 * the dialog and, on success, copies the goods into GoodsListInfo and refreshes the adapter. Two
 * buttons open GoodsSearchActivity or close the screen.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotor.model.HomeGoodsItemInfo;
import com.rennotor.taoliba.adapter.HomeGoodsAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GoodsListActivity extends Activity implements View.OnClickListener {
	
	//要请求WebService方法的方法名
    private static String getMethodName=null;
    /**
     * Backing list of the adapter. It is changed only on the UI thread, by onPostExecute.
     */
    List<HomeGoodsItemInfo> GoodsListInfo;
    private GoodsListGridView gridView=null;
	HomeGoodsAdapter adapter;
	Intent intent;
	private ImageView IgvFindGoods; 
	
	/**
	 * The dialog is created after InitControls has already started LoadGoodsInfo. onPostExecute
	 * runs on the UI thread, so it cannot run before onCreate returns, and by then the dialog
	 * exists.
	 */
	private Dialog pProgressDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		InitControls();
		
		pProgressDialog=WaitDialog.createLoadingDialog(this, "正在加载，请稍后...");
		pProgressDialog.show();
		BackKeyProcess();
		setGridItemViewClick();	
	}
	public void InitControls(){
		gridView=(GoodsListGridView) findViewById(R.id.grid_list_view);

		IgvFindGoods=(ImageView) findViewById(R.id.goodsfind);
		IgvFindGoods.setOnClickListener(this);
		
		GoodsListInfo=new ArrayList<HomeGoodsItemInfo>();
		TextView tv=(TextView)findViewById(R.id.goodslistback);
		tv.setOnClickListener(this);
		/*
		 *获取方法名称 
		 */
		intent=getIntent();
		// The field is static, so it holds the extra of the most recently created list screen.
		// LoadGoodsInfo uses it as the SOAP method name and as the end of the SOAPAction value.
		getMethodName=intent.getStringExtra("MethodName"); 
		adapter=new HomeGoodsAdapter(getApplicationContext(),GoodsListInfo);
		gridView.setAdapter(adapter);
		/**
		 * 从WebService 中获取指定类目的内容
		 */
		new LoadGoodsInfo().execute();
	}
	
	
	public void BackKeyProcess(){
		
		// Back closes only the dialog and consumes the key. The task keeps running and fills the
		// grid when it ends.
		pProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean backCode=false;
				if(keyCode==KeyEvent.KEYCODE_BACK){
					pProgressDialog.dismiss();
					backCode=true;
				}
				return backCode;
			}
		});
		
	}
	public void setGridItemViewClick(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// position indexes GoodsListInfo directly because that is the adapter's list. The
				// extra keys match those GoodsDetailActivity reads.
				HomeGoodsItemInfo info=GoodsListInfo.get(position);
				
				//将商品的信息传递到商品的详情界面中
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(),GoodsDetailActivity.class);
				intent.putExtra("title", info.title);
				intent.putExtra("price", info.price);
				intent.putExtra("intro", info.intro);
				intent.putExtra("imgurl", info.img);
				startActivity(intent);
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsfind:
			Intent intent=new Intent();
			intent.setClass(this, GoodsSearchActivity.class);
			startActivity(intent);	
			break;
		case R.id.goodslistback:
				finish();
			break;

		default:
			break;
		}
	}
	
	

	class LoadGoodsInfo extends AsyncTask<Object, Object, Object>{
		// Goods read off the UI thread; they join the shown list in onPostExecute.
		private List<HomeGoodsItemInfo> items = new ArrayList<HomeGoodsItemInfo>();

		@Override
		protected Object doInBackground(Object... params) {
			 
			SoapObject soapObject = new SoapObject("http://tempuri.org/", getMethodName);

	        //使用SOAP1.1协议创建Envelop对象
	        SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
	                SoapEnvelope.VER11);
	        // dotNet makes ksoap2 encode the request the way an ASP.NET asmx service expects.
	        envelop.dotNet = true;
	        
	        //将SoapObject对象设置为Envelop对象的传出SOAP消息
	        envelop.setOutputSoapObject(soapObject);

	        //创建HttpTransportSE对象
	        HttpTransportSE httpSE = new HttpTransportSE("http://service.example/Service1.asmx");

	        try {
	            //调用WebService
	            httpSE.call("http://tempuri.org/"
	                    + getMethodName, envelop);
	          //获取返回的数据
	            SoapObject resultObj = (SoapObject) envelop.getResponse();
	            // The response is a flat property list with seven properties per goods item: index
	            // 2 is the title, 3 the price, 4 the intro and 6 the picture URL. Integer division
	            // drops a trailing partial group, so 15 properties give two items and property 14
	            // is ignored. One to six properties give no items but still report success.
	            int count=resultObj.getPropertyCount();
	            if(count==0){
	            	// Only an empty response yields "empty"; errors yield "failure".
	            	return "empty";
	            }
	             	for(int i=0;i<(count)/7;i++){
		            	HomeGoodsItemInfo goodsInfo=new HomeGoodsItemInfo();
		            	goodsInfo.img = resultObj.getProperty(7*i+6).toString();
		            	goodsInfo.title =resultObj.getProperty(7*i+2).toString();
		            	// The label is added here, so the detail screen receives the labelled
		            	// price text.
		            	goodsInfo.price ="￥价格： " + resultObj.getProperty(7*i+3).toString();
		            	goodsInfo.intro= resultObj.getProperty(7*i+4).toString();
		            
		            	items.add(goodsInfo);
	            	}
	        } catch (IOException e) {
	            e.printStackTrace();
	            return "failure";
	        	} catch (XmlPullParserException e) {
	        		e.printStackTrace();
	        		return "failure";
	        	}catch(Exception e){
	        		return "failure";
	        	}
	        
			return "success";
		}

	    @Override
	    protected void onPostExecute(Object result) {
			// result is "empty", "success" or "failure".
			pProgressDialog.dismiss();

	    	// On failure only the dialog closes; no message is shown and the grid keeps its
	    	// current rows.
	    	if(result.equals("empty")){
	    		Toast.makeText(getApplicationContext(), "当前类目下还在努力上传中,敬请期待....", Toast.LENGTH_SHORT).show();
	    	}
	    	else if(result.equals("success")){
	    		GoodsListInfo.addAll(items);
        		// This must follow addAll so the grid redraws with the new rows.
        		adapter.notifyDataSetChanged();	    		
	    	}
	        super.onPostExecute(result);
	    }
		
	}

}

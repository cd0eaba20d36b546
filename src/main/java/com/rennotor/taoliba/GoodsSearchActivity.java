/*
 * Searches all goods as the user types and lists the matches in a grid, and tapping one opens
 * GoodsDetailActivity. After each insertion, Watcher starts a SearchGoodsInfo task with the whole
 * text; deletions only clear the grid. The task sends the text as the name parameter of a SOAP
 * call and parses the response off the UI thread into its own list. Its onPostExecute then
 * replaces GoodsListInfo with those goods. The GoodsSearchOperate button closes the screen.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class GoodsSearchActivity extends Activity implements View.OnClickListener {

	private Button GoodsSearchOperate;	
	private EditText EdtGoodsSearch;
	private GoodsListGridView gridView=null;
	/**
	 * Fixed SOAP method name, also used after the namespace to form the SOAPAction value.
	 */
	private final static String getMethodName="searchGoodsFormAllGoodsInfo";		//方法名
	
    /**
     * Backing list of the adapter. It is changed only on the UI thread, by Watcher and by
     * onPostExecute.
     */
    List<HomeGoodsItemInfo> GoodsListInfo;
	HomeGoodsAdapter adapter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_serach);
		init();
	}
	public void init(){
		gridView=(GoodsListGridView) findViewById(R.id.find_goods_list);
		
		GoodsListInfo=new ArrayList<HomeGoodsItemInfo>();
		EdtGoodsSearch=(EditText) findViewById(R.id.EdtGoodsSearch);
		
		// Watcher is set by a field initializer, so it already exists when init runs.
		EdtGoodsSearch.addTextChangedListener(Watcher);
		GoodsSearchOperate=(Button) findViewById(R.id.GoodsSearchOperate);
		GoodsSearchOperate.setOnClickListener(this);
		
		adapter=new HomeGoodsAdapter(getApplicationContext(),GoodsListInfo);
		
		gridView.setAdapter(adapter);
		
		setGridItemViewClick();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.GoodsSearchOperate:
			// The GoodsSearchOperate button only closes this screen, because searching is driven
			// by Watcher alone.
			this.finish();
			break;

		default:
			break;
		}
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
	/*调用web方法*/
	
	class SearchGoodsInfo extends AsyncTask<Object, Object, String>{
		// Goods found off the UI thread; they replace the shown goods in onPostExecute.
		private List<HomeGoodsItemInfo> items = new ArrayList<HomeGoodsItemInfo>();

	    @Override
	    protected void onPostExecute(String result) {
	    	// Searches run one after another, so the last one typed ends last and its goods stay.
	    	GoodsListInfo.clear();
	    	// On failure the list stays cleared and no message appears; an empty result shows a
	    	// toast instead.
	    	if(result.equals("success")){
	    		GoodsListInfo.addAll(items);
	    	}
	    	else if(result.equals("empty")){
	    		Toast.makeText(getApplicationContext(), "当前搜索的关键字没有对应的商品，请重新输入", Toast.LENGTH_SHORT).show();
	    	}
	    	// The refresh runs in every case, so a cleared list is redrawn as well as a replaced
	    	// one.
	    	adapter.notifyDataSetChanged();
	        super.onPostExecute(result);
	    }
		@Override
		protected String doInBackground(Object... params) {
			
			// params[0] is the field's whole text from Watcher, not just the characters just
			// typed.
			String keyname=(String) params[0];
			SoapObject soapObject = new SoapObject("http://tempuri.org/", getMethodName);
			soapObject.addProperty("name",keyname);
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
            
	            // The response uses seven properties per item: index 2 is the title, 3 the price,
	            // 4 the intro and 6 the picture URL. With 20 properties, two goods are built and
	            // properties 14 to 19 are dropped.
	            int count=resultObj.getPropertyCount();
	            if(count==0){
	            	return "empty";
	            }
	             	for(int i=0;i<(count)/7;i++){
		            	HomeGoodsItemInfo goodsInfo=new HomeGoodsItemInfo();
		            	goodsInfo.img = resultObj.getProperty(7*i+6).toString();
		            	goodsInfo.title =resultObj.getProperty(7*i+2).toString();
		            	goodsInfo.price = "￥价格： " + resultObj.getProperty(7*i+3).toString();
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
	        		System.out.println("adfasd");
	        		return "failure";
	        	}
	        
			return "success";	
		}

	}
	
	
	
	private TextWatcher Watcher =new TextWatcher(){

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, 
				int count,int after) {
		
		}

		@Override
		public void onTextChanged(CharSequence s, int start, 
				int before,int count) {
			// count is the number of characters this edit inserted, so typing or pasting starts a
			// search while a pure deletion only clears the grid. Deleting b from ab leaves a on
			// screen, but no search for a runs until another character is typed.
			if(count!=0){
			 	String SearchKey=s.toString();
			 	// The previous query's goods go at once; the new ones come in onPostExecute.
			 	GoodsListInfo.clear();
			 	adapter.notifyDataSetChanged();
			 	new SearchGoodsInfo().execute(SearchKey);
					}
				else{
						GoodsListInfo.clear();
						adapter.notifyDataSetChanged();
				}
		}
		
	};	

}

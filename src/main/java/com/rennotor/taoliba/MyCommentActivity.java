package com.rennotor.taoliba;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotor.command.Command;
import com.rennotor.model.PostItemInfo;
import com.rennotor.taoliba.adapter.MyCommentAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyCommentActivity extends Activity 
{
	private PostItemInfo listitem;
	private ListView backpostlistview;
	private List<PostItemInfo> list;
	private TextView back;
	private MyCommentAdapter adapter;
	private Dialog mProgressDialog;
	
	private static final String GetUserBackPostMethod = "GetUserBackPostInfo";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		InitData();
	}
	
	public void InitData()
	{
		backpostlistview = (ListView) findViewById(R.id.my_comment_list);
		mProgressDialog = WaitDialog.createLoadingDialog(this, "正在加载，请稍后...");
		
		list = new ArrayList<PostItemInfo>();
		adapter = new MyCommentAdapter(this,list);
		backpostlistview.setAdapter(adapter);
		back = (TextView)findViewById(R.id.mycommentback);
		// 获取用户回复数据
		new GetUserComments().execute();
		
		// 显示等待对话框
		mProgressDialog.show();
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				TaoLiBaManager.getInstance().setIsUserCommenting(false);
				// 加载未完成时离开，先关闭等待对话框
				mProgressDialog.dismiss();
				MyCommentActivity.this.setResult(Command.CommentScan);
				MyCommentActivity.this.finish();
			}
		});
	}
		
	public String SpliteBackPostData(String Data)
	{
		try
		{
			String TempData = " ";
			String ResultData;
			int Nums = Data.split("]").length;
			for(int i=0;i<Nums;i++)
			{
				ResultData = Data.split("]")[i].substring(1);
				TempData = TempData + "\n\n" + ResultData; 
			}
			return TempData;
		}catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)
		{
			if(TaoLiBaManager.getInstance().getIsUserCommenting()==true)
			{
				TaoLiBaManager.getInstance().setIsUserCommenting(false);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "若要退出评论界面，请点击左上方返回!", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	class GetUserComments extends AsyncTask<Object, Object, String> 
	{
		// 后台线程先收集评论，在界面线程中加入列表
		private ArrayList<PostItemInfo> items = new ArrayList<PostItemInfo>();

		@Override
		protected void onPostExecute(String result) 
		{
			// 隐藏等待对话框
			mProgressDialog.dismiss();
			if(result.equals("success"))
			{
				list.addAll(items);
				// 成功获取到用户回复消息
				if(list.size() == 0)
				{
					Toast.makeText(getApplicationContext(), "您当前没有消息!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					adapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
		
		protected String doInBackground(Object... params) 
		{
			// 初始化WebServices访问方式
			SoapObject soapObject = new SoapObject("http://tempuri.org/", GetUserBackPostMethod);
			
			soapObject.addProperty("Uid", TaoLiBaManager.getInstance().getUserInfo().getUserId());
			// 生成调用wWebServices方法的SOAP请求信息,并指定WebServices的命名空间(输入信息的jar包，以及方法的返回结果)  
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);
			
			// 创建HttpTransportSE对象,通过HttpTransportSE的call方法调用WebServices方法  
			HttpTransportSE se = new HttpTransportSE("http://service.example/Service1.asmx");
			try {   
				// 调用WebServices方法
				se.call("http://tempuri.org/" + GetUserBackPostMethod, envelop);
				SoapObject resultObj = (SoapObject) envelop.getResponse();
				
				/**************************************************************************/
				int count = resultObj.getPropertyCount();
				 
				for (int i = 0; i < count/7; i++) {
					// 每条评论占7个字段，解析第i条评论
					listitem = new PostItemInfo();
					listitem.index = i;
					listitem.headphoto = resultObj.getProperty(i*7).toString();
					listitem.Uid = Integer.parseInt(resultObj.getProperty(i*7+1).toString());
					listitem.tid = Integer.parseInt(resultObj.getProperty(i*7+2).toString());
					listitem.zannums = "+" + resultObj.getProperty(i*7+3).toString();
					listitem.username = resultObj.getProperty(i*7+4).toString();
					listitem.datetime = resultObj.getProperty(i*7+5).toString();
					listitem.zan = R.drawable.zan;
					listitem.pinglun = R.drawable.jiaoliu;
					listitem.recover = "回复"; 
					listitem.Content = resultObj.getProperty(i*7+6).toString();
					listitem.IsLogined = TaoLiBaManager.getInstance().getIsLogin();
					items.add(listitem);
				}
			}
			catch (IOException e) {   
				e.printStackTrace(); 
				return "IOException";
			} catch (XmlPullParserException e) {   
				e.printStackTrace();  
				return "XmlPullParserException";
			}
			catch(Exception e){
				System.out.println("adfasd");
				return "Exception";
			}
			
			return "success";
		}
	}
}

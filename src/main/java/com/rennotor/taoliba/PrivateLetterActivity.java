/*
 * Loads the current user's private letters from a SOAP web service and shows them in a list, with
 * a loading dialog up while the request runs. init ties the list view to an adapter that holds the
 * shared list field, then starts GetUserPrivateLetters. That task fills its own buffer on a
 * background thread and hands it to the list on the UI thread. A manager flag marks whether the
 * user is replying; the back key clears it, while the back TextView clears it, sets the result
 * code and finishes.
 */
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
import com.rennotor.taoliba.adapter.MyPrivateLetterAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class PrivateLetterActivity extends Activity {
	//定义一个webservice的方法，获取某个用户的所有私信信息
	private static final String method = "getUserPrivateLetter";
	//展示私信的列表
	private ListView PrivateLetterList;
	private MyPrivateLetterAdapter adapter;
	/**
	 * Backing list held by the adapter; it is changed only in onPostExecute on the UI thread,
	 * followed by notifyDataSetChanged.
	 */
	private List<PostItemInfo> list;
	/**
	 * Scratch reference set to a fresh PostItemInfo for each parsed letter, so each added item is
	 * a distinct object.
	 */
	private PostItemInfo listitem;
	private Dialog waitDialog;
	//返回按钮
	private TextView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter);
		init();
	}
	public void init()
	{
		//等待对话框
		waitDialog=WaitDialog.createLoadingDialog(this, "正在加载，请稍后");
		//展示私信的listview
		PrivateLetterList=(ListView)findViewById(R.id.PrivateLetterList);
		list=new ArrayList<PostItemInfo>();
		// The adapter keeps this same list instance, so later addAll calls appear once the adapter
		// is notified.
		adapter=new MyPrivateLetterAdapter(getApplicationContext(), list);
		PrivateLetterList.setAdapter(adapter);
		//返回按钮
		back=(TextView)findViewById(R.id.privateletterback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出私信界面
				TaoLiBaManager.getInstance().setIsUserPrivating(false);
				// Hands Command.PrivateScan back as the result code to the activity that started
				// this one.
				setResult(Command.PrivateScan);
				finish();
			}
		});
		// Both this call and onPostExecute run on the UI thread, so the task cannot finish before
		// init returns, and dismiss always comes after show.
		new GetUserPrivateLetters().execute();
		waitDialog.show();
		
	}
	class GetUserPrivateLetters extends AsyncTask<Object, Object, Object>
	{
		//后台线程先收集私信，在界面线程中加入列表
		private ArrayList<PostItemInfo> items=new ArrayList<PostItemInfo>();

		@Override
		protected Object doInBackground(Object... params) {
			SoapObject rpc = new SoapObject("http://tempuri.org/", method);
			// The logged-in user's id is the only request parameter.
			rpc.addProperty("uid", TaoLiBaManager.getInstance().getUserInfo().getUserId());
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
			envelop.dotNet = true;  
			envelop.setOutputSoapObject(rpc);
			HttpTransportSE hs = new HttpTransportSE("http://api.example/Service1.asmx");
			try {
				hs.call("http://tempuri.org/" + method, envelop);  
				SoapObject resultObj = (SoapObject) envelop.getResponse();
				// The response is a flat property list read in groups of seven (photo, uid, tid,
				// likes, username, time, content); integer division drops a trailing partial
				// group, so 15 properties yield 2 letters and the 15th is ignored.
				int count=resultObj.getPropertyCount();
				//每条私信占7个属性
				for(int i=0;i<count/7;i++)
				{
					listitem=new PostItemInfo();
					listitem.index=i;
					listitem.headphoto=resultObj.getProperty(i*7).toString();//头像
					// A non-numeric uid or tid throws NumberFormatException, caught by the generic
					// handler below, so the load returns "Exception" and no letters are shown, not
					// even those parsed before it.
					listitem.Uid=Integer.parseInt(resultObj.getProperty((i*7)+1).toString());
					listitem.tid=Integer.parseInt(resultObj.getProperty((i*7)+2).toString());
					// A count of 5 is displayed as "+5".
					listitem.zannums="+"+resultObj.getProperty((i*7)+3).toString();//点赞个数
					listitem.username=resultObj.getProperty((i*7)+4).toString();//发帖用户名
					listitem.datetime=resultObj.getProperty((i*7)+5).toString();//发帖时间
					listitem.zan=R.drawable.zan;//点赞图片
					listitem.pinglun=R.drawable.jiaoliu;//评论图片
					listitem.recover="回复";//回复
					listitem.Content=resultObj.getProperty((i*7)+6).toString();//内容
					listitem.IsLogined=TaoLiBaManager.getInstance().getIsLogin();
					// Added to the task's private buffer, not to list, because the adapter's list
					// must only change on the UI thread.
					items.add(listitem);
				}
			} catch (IOException e) {  
				e.printStackTrace();
				 return "IOException";
			} catch (XmlPullParserException e) {  
				e.printStackTrace();
				return "XmlPullParserException";
			} catch(Exception e){
				System.out.println("adfasd");
				return "Exception";
			}
			// Only this path returns "success"; the other labels are treated as failure by
			// onPostExecute with no message to the user.
			return "success";
		}
		@Override
		protected void onPostExecute(Object result) {
			
			// Dismissed on every outcome so a failed load does not leave the dialog showing.
			waitDialog.dismiss();
			if(result.equals("success"))
			{
				// Appends rather than replaces; the task is started once per init, so the list
				// holds one copy of the letters.
				list.addAll(items);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Splits Data on "]" and drops the first character of each piece, joining them behind a
	 * leading space with blank lines; "[a][b]" gives pieces "[a" and "[b", so the result is "
	 * \n\na\n\nb". An empty piece, as in "[a]]b", makes substring(1, 0) throw, and the method then
	 * returns null.
	 */
	public String SpliteBackPostData(String Data)
	{
		String ReturnContent=" ";
		try
		{
		int DataCount=Data.split("]").length;
		for(int i=0;i<DataCount;i++)
		{
			String temp_content=Data.split("]")[i].substring(1, Data.split("]")[i].length());
			temp_content="\n\n"+temp_content;
			ReturnContent+=temp_content;
		}
		}catch(Exception e)
		{
			ReturnContent=null;
		}
		
		return ReturnContent;
	}
	//返回键：正在回复时先退出回复状态
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ReturnFlag=false;
		// Only the first event of a held back key is handled here, and it is always consumed, so
		// the back key never closes this screen; leaving goes through the back TextView.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              if(TaoLiBaManager.getInstance().getIsUserPrivating())
              {
            	  TaoLiBaManager.getInstance().setIsUserPrivating(false);
            	  // Redraws the rows after the reply flag changes.
            	  adapter.notifyDataSetChanged();
            	  Toast.makeText(getApplicationContext(), "若要退出私信界面，请点击左上方返回!", Toast.LENGTH_SHORT).show();
              }
              ReturnFlag=true;
		}else
		{
			ReturnFlag=super.onKeyDown(keyCode, event);
		}
		return ReturnFlag;
	}
}

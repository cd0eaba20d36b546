/*
 * Shows the signed-in user's own posts in a list loaded from a SOAP web service. onCreate calls
 * init, which builds an empty list and binds it to a MyPostAdapter, and then starts GetMyPost.
 * GetMyPost calls GetUserPostInfo with the cached user id off the UI thread and collects the posts
 * in its own list. Back on the UI thread it appends them to the shared list and refreshes the
 * adapter. Both the on-screen back label and the hardware back key set the Command.UserInfoBack
 * result and close the screen.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotor.command.Command;
import com.rennotor.model.PostItemInfo;
import com.rennotor.taoliba.adapter.MyPostAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyPost extends Activity{
	private static final String methodName = "GetUserPostInfo";
	private ListView mListView;
	private MyPostAdapter adapter = null;
	/**
	 * The adapter holds this same list instance, so rows added to it appear after
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<PostItemInfo> mPostInfoList;
	private TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post);
		init();
		// init must run first, because the task's onPostExecute writes to mPostInfoList and
		// adapter, which would still be null otherwise.
		new GetMyPost().execute();
	}
	
	public void init(){
		mPostInfoList = new ArrayList<PostItemInfo>();
		mListView = (ListView)findViewById(R.id.mypost_list);
		adapter = new MyPostAdapter(getApplicationContext(), mPostInfoList);
		mListView.setAdapter(adapter);
		
		back= (TextView) findViewById(R.id.mypostback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                setResult(Command.UserInfoBack);
				finish();				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A repeat count of 0 reacts only to the first press, not to auto-repeats of a held key;
	    // returning true consumes the event so the default back handling does not run as well.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        setResult(Command.UserInfoBack);
	        finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	class GetMyPost extends AsyncTask<Object, Object, String>{
		// collected off the UI thread, added to the shown list in onPostExecute
		private ArrayList<PostItemInfo> items = new ArrayList<PostItemInfo>();
		
		@Override
		protected void onPostExecute(String result) {
			// Only the "success" result merges the posts; the three error results leave the list
			// as it was and show nothing to the user.
			if(result.equals("success")){
				mPostInfoList.addAll(items);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Object... params) {
			SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
			soapObject.addProperty("Uid",TaoLiBaManager.getInstance().getUserInfo().getUserId());
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);
			HttpTransportSE se = new HttpTransportSE("http://taoliba-service.example/Service1.asmx");
			try {
				se.call("http://tempuri.org/"+methodName, envelop);
				// If the response is not a SoapObject, the cast throws a ClassCastException, which
				// the last catch turns into "Exception".
				SoapObject resultObj = (SoapObject)envelop.getResponse();
				int count = resultObj.getPropertyCount();
				// each post takes three properties: user name, time, content
				for(int i=0; i<count/3; i++){
					PostItemInfo tmpInfo = new PostItemInfo();
					tmpInfo.username = resultObj.getProperty(i*3).toString();
					tmpInfo.datetime = resultObj.getProperty(i*3+1).toString();
					tmpInfo.Content = resultObj.getProperty(i*3+2).toString();
					items.add(tmpInfo);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return "IOException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "XmlPullParserException";
			}catch(Exception e){
				System.out.println("adfasd");
				return "Exception";
			}
			return "success";
		}
		
	}
}

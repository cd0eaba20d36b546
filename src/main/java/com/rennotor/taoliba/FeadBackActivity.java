/*
 * Collects a feedback category, text and phone number and sends them to a SOAP web service on a
 * worker thread, then reports the outcome in a toast. InitControls wires the spinner, buttons and
 * loading dialog. onClick reads the inputs, shows the dialog and starts a thread that runs
 * NetService. NetService posts a Message to handler, which dismisses the dialog and picks a toast
 * from msg.arg1.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class FeadBackActivity extends Activity implements View.OnClickListener  {
	private Spinner mSpinner;
	private List<String> list =new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Set only by the spinner's selection callback and sent as the feaditem property; it stays
	 * null until a selection is reported.
	 */
	private String feadItem;
	private String username;
	private String content;
	private String phone;
	private TextView back;
	private Button mBtnFeadCommit;
	private Dialog mProgressDialog;
	private Thread mthread;
	private Message msg;
	/**
	 * Used as the SOAP operation name and, appended to the namespace, as the SOAPAction header.
	 */
	private String mmethod="FeadBack";                
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fead_back);
		InitControls();
	}
public void InitControls(){
	mSpinner =(Spinner)findViewById(R.id.feadspinner);
	list.add("功能");
	list.add("界面");
	adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	mSpinner.setAdapter(adapter);
	 mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			feadItem=adapter.getItem(position);
		         parent.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			parent.setVisibility(View.VISIBLE);
		}
	}); 
	 //得到用户的用户名
	 username=this.getIntent().getStringExtra("username");
	 //初始化按钮
	 mBtnFeadCommit=(Button)this.findViewById(R.id.feadcommit);
	 mBtnFeadCommit.setOnClickListener(this);
	 //对话框
	 mProgressDialog=WaitDialog.createLoadingDialog(FeadBackActivity.this, "正在接收您的宝贵意见，请稍后.....");
	 msg=new Message();
	 //返回按钮
	 back=(TextView)this.findViewById(R.id.feadbackback);
	 back.setOnClickListener(this);
}
protected void NetService() {
	// 每次提交使用新的消息对象，已处理过的消息不能再次发送
	msg = handler.obtainMessage();
	SoapObject soapObject = new SoapObject("http://tempuri.org/", mmethod);
	soapObject.addProperty("feaditem", feadItem);
	soapObject.addProperty("username", username);
	soapObject.addProperty("content", content);
	soapObject.addProperty("feadphone", phone);
	SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	// dotNet makes ksoap2 encode the parameters the way an ASP.NET .asmx service expects.
	envelop.dotNet = true;
	envelop.setOutputSoapObject(soapObject);

	// 声明HttpTransportSE对象，传入WebService服务器地址
	HttpTransportSE httpSE = new HttpTransportSE("http://taoliba-service.example/Service1.asmx");

	try {

		// 调用webservice
		httpSE.call("http://tempuri.org/" + mmethod, envelop);
		Object resultObj = envelop.getResponse();
		// A reply of "1" sets arg1 to 1 and gives the thank-you toast; "0" or "2" set it to -1. A
		// non-numeric reply throws NumberFormatException, caught by the last catch with arg1 still
		// 0.
		int RetCode=Integer.parseInt(resultObj.toString());
		if(RetCode==1){
			msg.arg1=1;
			handler.sendMessage(msg);
		}else{
			msg.arg1=-1;
			handler.sendMessage(msg);
		}
	} catch (IOException e) {
		e.printStackTrace();
		handler.sendMessage(msg);
	} catch (XmlPullParserException e) {
		e.printStackTrace();
		handler.sendMessage(msg);
	} catch(Exception e){
		System.out.println("方法头出现异常");
		handler.sendMessage(msg);
		}
}
/**
 * Built in a field initializer, so it binds to the looper of the thread that creates the activity;
 * this lets handleMessage touch the dialog while NetService runs elsewhere.
 */
Handler handler = new Handler() {
	
	@Override
	public void handleMessage(Message msg) {
		mProgressDialog.dismiss();
		// 对不同的消息进行不同的操作
		switch (msg.arg1) {
		case 1:
			Toast.makeText(getApplicationContext(), "我们已经收到您的反馈意见，将尽快处理您的意见，谢谢！", Toast.LENGTH_SHORT).show();
			break;
		
		default:
			Toast.makeText(getApplicationContext(), "反馈失败，请确定是否网络已经打开", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
};
@Override
public void onClick(View v) {
	switch (v.getId()) {
		case R.id.feadcommit:
			// Inputs are read on the UI thread before the worker starts, so NetService only reads
			// plain strings; empty fields are sent as empty strings.
			content = ((EditText) findViewById(R.id.feadcontent)).getText().toString();
			phone = ((EditText) findViewById(R.id.feadphone)).getText().toString();
			// The dialog is shown here and dismissed only by the handler, once per message sent.
			mProgressDialog.show();
			mthread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						NetService();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mthread.start();
			break;
		case R.id.feadbackback:
			this.finish();
			break;
		default:
			break;
	}
}
}

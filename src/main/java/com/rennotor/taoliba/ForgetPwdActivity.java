/*
 * Asks a SOAP service to reset the password for a typed-in username and reports the result in a
 * toast. onClick sends the reset tile to OnForgetPwd, which rejects an empty name and otherwise
 * runs an InitPassword task. doInBackground makes the blocking call off the UI thread and turns
 * the numeric reply into one of three strings. onPostExecute maps that string to a message on the
 * UI thread.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	private static final String UserForgetPwdMethod = "UserForgetPwd";
	private EditText forgetpwdusername;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		InitControls();
		
	}
	
	public void InitControls(){
		forgetpwdusername=(EditText)findViewById(R.id.forgetpwdusername);
		LinearLayout forgetpwdbtn=(LinearLayout)findViewById(R.id.forgetpwdbtn);
		TextView forgetpwdreturn=(TextView)findViewById(R.id.forgetpwdreturn);
		forgetpwdbtn.setOnClickListener(this);
		forgetpwdreturn.setOnClickListener(this);
	

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forgetpwdreturn:
				this.finish();
				break;
			case R.id.forgetpwdbtn:
				OnForgetPwd();
				break;
			default:
				break;
		}
	}

	public void OnForgetPwd(){
		String username=forgetpwdusername.getText().toString();

		// Only an empty string is refused; a name made of spaces is still sent.
		if(username.isEmpty()){
			Toast.makeText(getApplicationContext(), "用户名不能为空，请重新输入!", Toast.LENGTH_SHORT).show();
	
		}else{
			// A new task is created for each request because an AsyncTask instance can be executed
			// only once.
			new InitPassword().execute(username);
					
		}
	}
	class InitPassword extends AsyncTask<Object, Object, String> {
		
		///处理返回结果
		@Override
		protected void onPostExecute(String result) {
			// doInBackground returns only these three strings, so exactly one branch fires.
			if(result.equals("success")){	
				Toast.makeText(getApplicationContext(), "您的登陆密码初始化为000000，请尽快修改您的初始密码!", Toast.LENGTH_SHORT).show();
			}
			if(result.equals("UserNotExist")){
				Toast.makeText(getApplicationContext(), "您输入的用户不存在，请查证后重新输入!", Toast.LENGTH_SHORT).show();
			}
			if(result.equals("failure")){
				Toast.makeText(getApplicationContext(), "密码重置失败，请确认网络是否打开!", Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}
		//后台执行
		@Override
		protected String doInBackground(Object... params) {
			String username=params[0].toString();
			
			
			SoapObject soapObject= new SoapObject("http://tempuri.org/", UserForgetPwdMethod);
			soapObject.addProperty("username",username);
		
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);
			HttpTransportSE se = new HttpTransportSE("http://taoliba-service.example/Service1.asmx");
			try {
				se.call("http://tempuri.org/UserForgetPwd", envelop);//调用
				Object resultObj = envelop.getResponse();//获取返回
				// Reply 0 becomes "UserNotExist" and 1 becomes "success". Any other number, such
				// as 2, falls through to "failure".
				int RetCode=Integer.parseInt(resultObj.toString());
				if(RetCode==0){
					return"UserNotExist";}
				if(RetCode==1){
					return "success";}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			catch (Exception e){
				System.out.println("方法头异常");
			}
			// Also reached after any exception, including a non-numeric reply, so onPostExecute
			// never gets null.
			return "failure";
		}
		
			
	}
	
	
}

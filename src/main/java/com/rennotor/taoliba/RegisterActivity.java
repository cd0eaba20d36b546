/*
 * Verifies a mobile number by SMS before registration. The number is checked against a pattern
 * when the code field gains focus. The get-code button runs GetSms, which draws a six-digit code
 * into mobile_code, posts it as a form to an SMS HTTP gateway and reads the XML reply. The
 * set-password button compares the typed code with mobile_code and on a match opens
 * SetUserPasswordActivity with the number as "username". The gateway outcome is shown twice: by a
 * Handler toast sent from the background and by a toast in onPostExecute.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.SecureRandom;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class RegisterActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private EditText registerusername;
	private TextView GetVerificateCode;
	private EditText registerverificatecode;

	private static String Url = "http://106.ihuyi.cn/webservice/sms.php?method=Submit";// 互亿无线URL
	/**
	 * Written by the background task and read by Register on the UI thread; each new request
	 * replaces the previous code, so only the latest SMS code matches.
	 */
	private int mobile_code = 0;// 生成的验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		InitControls();
	}

	public void InitControls() {
		// 用户名框
		registerusername = (EditText) findViewById(R.id.registerusername);
		// Focus changes on this field do nothing, since onFocusChange only acts for the code
		// field.
		registerusername.setOnFocusChangeListener(this);
		// 验证码框
		registerverificatecode = (EditText) findViewById(R.id.registervertificatecode);
		registerverificatecode.setOnFocusChangeListener(this);
		// 获取验证码按钮
		GetVerificateCode = (TextView) findViewById(R.id.GetVerificaitonCode);
		GetVerificateCode.setOnClickListener(this);
		// 设置密码按钮
		LinearLayout registerBtn = (LinearLayout) findViewById(R.id.SetPassword);
		registerBtn.setOnClickListener(this);
	}

	// 按钮监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击获取验证码，调用接口获取验证码
		case R.id.GetVerificaitonCode:
			new GetSms().execute();
			break;
		//点击设置密码按钮，调用密码设置界面
		case R.id.SetPassword:
			Register();
			break;
		}
	}

	// 焦点监听事件 当前部分为验证手机号是不是有效
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.registervertificatecode:
			// The check runs when the code field gains focus, so the number is validated before a
			// code is typed but not before the get-code button is pressed.
			if (hasFocus) {
				String TelRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有11位。
				// An empty number or one failing the pattern clears the field and moves focus back
				// to it; "13812345678" passes, "12812345678" fails on the second digit, and
				// "1381234567" fails for having ten digits.
				if (registerusername.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "注册手机号不能为空，请重新输入!",
							Toast.LENGTH_SHORT).show();
					registerusername.requestFocus();
					registerusername.requestFocusFromTouch();
					registerusername.setText("");
					return;
				}
				if (!registerusername.getText().toString().matches(TelRegex)) {
					Toast.makeText(getApplicationContext(), "输入的手机号码无效，请重新输入!",
							Toast.LENGTH_SHORT).show();
					registerusername.requestFocus();
					registerusername.requestFocusFromTouch();
					registerusername.setText("");
					return;
				}
			}
			break;
		}
	}
	
//	检查获取验证码接口是否调用成功
	public void Register()
	{
        // The code comparison runs only while the manager's SMS-success flag reads false; when it
        // is true the button does nothing.
        if(!TaoLiBaManager.getInstance().getSmsInterfaceSuccess())
        {
        	String verificatecode = registerverificatecode.getText().toString();
        	int inputCode;
        	try {
        		inputCode = Integer.parseInt(verificatecode);
        	} catch (NumberFormatException e) {
        		// 非数字输入按验证码错误处理
        		inputCode = -1;
        	}
			// 0 表示还没有获取过验证码
			if(this.mobile_code!=0 && inputCode==this.mobile_code)
			{
				// The entered number travels as the "username" extra, which
				// SetUserPasswordActivity reads as the account name.
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), SetUserPasswordActivity.class);
				intent.putExtra("username", registerusername.getText().toString());
				startActivity(intent);
			}else
			{
				Toast.makeText(getApplicationContext(), "验证码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
			}
        }
	}
	// 提交短信
	class GetSms extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPostExecute(Object result) {
			if ("success".equals(result)) {
				Toast.makeText(getApplicationContext(), "短信提交成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "短信提交失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Object... params) {

			// Stays null when the gateway answers with a code other than "2"; onPostExecute uses
			// "success".equals, so null is reported as failure.
			String szRetCode = null;
			HttpClient client = new HttpClient();
			PostMethod method = new PostMethod(Url);

			// Form fields, including the Chinese message text, are encoded as UTF-8.
			client.getParams().setContentCharset("UTF-8");
			method.setRequestHeader("ContentType",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// nextInt(900000) yields 0..899999, so the code is 100000..999999 and never 0, keeping
			// 0 free as the "no code yet" marker checked in Register.
			mobile_code = 100000 + new SecureRandom().nextInt(900000);// 6位数的随机验证码
			String content = new String("您的验证码是："
					+ mobile_code + "。请不要把验证码泄露给其他人。");

			// The mobile value is read from the field at send time, so the typed text is used
			// whether or not it passed the focus check.
			NameValuePair[] data = {//提交短信  
		            new NameValuePair("account", "YOUR_ACCOUNT"),
		            new NameValuePair("password", "YOUR_PASSWORD"),
		            new NameValuePair("mobile", registerusername.getText().toString()),   
		            new NameValuePair("content", content),  
		     }; 
		    method.setRequestBody(data);  
		    try {  
		        client.executeMethod(method);  
		        
		        String SubmitResult =method.getResponseBodyAsString();  
		  
		        // The reply is parsed as XML whose root holds code, msg and smsid children; a body
		        // that is not XML throws DocumentException and counts as failure.
		        Document doc = DocumentHelper.parseText(SubmitResult);  
		        Element root = doc.getRootElement();  
		
		        String code = root.elementText("code");  
		        String msg = root.elementText("msg");  
		        String smsid = root.elementText("smsid");  
		  
		        System.out.println(code);  
		        System.out.println(msg);  
		        System.out.println(smsid);  
		        
		        // "2" is the only reply code treated as sent; the what value 1 or 2 selects the
		        // toast in handler.
		        if("2".equals(code)){
		        	Message msg1=new Message();
		        	msg1.what=1;
		        	handler.sendMessage(msg1);
		            szRetCode="success";
		        }
		        else
		        {
		        	Message msg2=new Message();
		        	msg2.what=2;
		            handler.sendMessage(msg2);
		        }

		    } catch (IOException e) {  
		        e.printStackTrace();  
		        szRetCode="failure";
		    } catch (DocumentException e) {  
		        e.printStackTrace();  
		        szRetCode="failure";
		    } finally {
		        // Runs on success and failure alike so the HTTP connection is released.
		        method.releaseConnection();
		    }
		    return szRetCode;  
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * can show toasts for messages sent from doInBackground.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "短信发送成功!",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "短信发送失败，短信服务器错误!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

}

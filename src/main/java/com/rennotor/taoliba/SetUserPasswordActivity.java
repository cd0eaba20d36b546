/*
 * Final sign-up step: takes the account name passed as the "username" extra, has the user type a
 * password twice, and registers both through the RegisterUserInfo SOAP call. Register validates
 * the input, packs it into a RegisterUserInfo holder and starts RegisterUser, which runs the call
 * off the UI thread and returns a string. onPostExecute dismisses the wait dialog, then moves on
 * to LoginActivity on "success", reports a network problem on "failure", or shows any other server
 * reply as is.
 */
package com.rennotor.taoliba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

public class SetUserPasswordActivity extends Activity implements
		View.OnClickListener {
	//文本框输入密码
	private EditText mEdtUserFirstPwd;
	private EditText mEdtUserSecondPwd;
	// 点击后跳到注册的控件按钮
	private LinearLayout mLilRegister;
	//等待对话框
	private Dialog dialog;
	// 定义接口
	private static final String RegisterUserInfoMethod = "RegisterUserInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_password);
		Init();
	}

	public void Init() {
		mEdtUserFirstPwd = (EditText) findViewById(R.id.userfirstpwd);
		mEdtUserSecondPwd = (EditText) findViewById(R.id.usersecondpwd);
		mLilRegister = (LinearLayout) findViewById(R.id.RegisterBtn);
		mLilRegister.setOnClickListener(this);

		TextView RegReturn = (TextView) findViewById(R.id.registerreturn);
		RegReturn.setOnClickListener(this);
		// Created once and reused for every attempt; shown in Register and dismissed in
		// onPostExecute.
		dialog=WaitDialog.createLoadingDialog(this, "正在注册，请稍候.......");
	}

	// 响应button的click事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerreturn:
			finish();
			break;
		case R.id.RegisterBtn:
			Register();
			break;
		}
	}

	public void Register() {
		// Null if this screen was started without the extra; no check is made here.
		String username = getIntent().getStringExtra("username");
		String firstPwd = mEdtUserFirstPwd.getText().toString();
		String secondPwd = mEdtUserSecondPwd.getText().toString();
		// Checks run in order and the first failure stops; "abc" and "abd" are both non-empty and
		// fail only the equality check.
		if (firstPwd.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					"第一次密码不能为空，请重新输入", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (secondPwd.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					"第二次密码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!firstPwd.equals(secondPwd)) {
			Toast.makeText(getApplicationContext(), "两次密码不一致，请确认后重新输入",
					Toast.LENGTH_SHORT).show();
			return;
		}
		RegisterUserInfo registerInfo=new RegisterUserInfo();
		registerInfo.username=username;
		registerInfo.pwd=firstPwd;
		//显示等待对话框
		dialog.show();
		// The holder is the only execute argument, read back in doInBackground as params[0].
		new RegisterUser().execute(registerInfo);
	}
  //跳转到登录界面
	public void JumpLogin()
	{
		Intent intent=new Intent();
		intent.setClass(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
		// Finishing removes this screen, so going back from login does not return here.
		finish();
	}
	
	
	/*注册用户的异步任务*/
	class RegisterUser extends AsyncTask<Object, Object, String> {
        
		@SuppressLint("ShowToast") @Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (result.equals("success")) {
				Toast.makeText(getApplicationContext(),"用户注册成功,将执行自动登陆",100).show();
				JumpLogin();
			} else if (result.equals("failure")) {
				Toast.makeText(getApplicationContext(),"用户注册失败,请确认网络是否打开。",100).show();
			} else {
				// Any other text is the server's own reply, shown unchanged.
				Toast.makeText(getApplicationContext(), result,Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Object... params) {
			SoapObject rpc = new SoapObject("http://tempuri.org/", RegisterUserInfoMethod);
			RegisterUserInfo info=(RegisterUserInfo)params[0];
			rpc.addProperty("username", info.username);
			rpc.addProperty("userpwd",info.pwd);
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(rpc);
			HttpTransportSE hs = new HttpTransportSE("http://api.example/Service1.asmx");
			String s = null;
			try {
				hs.call("http://tempuri.org/" + RegisterUserInfoMethod, envelop);
				Object resultObj = envelop.getResponse();
				// A null response makes toString throw, and the generic catch below turns that
				// into "failure".
				s = resultObj.toString();
			} catch (IOException e) {
				e.printStackTrace();
				s = "failure";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				s = "failure";
			} catch (Exception e) {
				System.out.println("方法头异常");
				s = "failure";
			}
			return s;
		}
	}
	
	/**
	 * Plain holder carrying the two values from Register to the background task.
	 */
	public class RegisterUserInfo
	{
		//用户名
		public String username;
		//密码
		public String pwd;
		
	}
}

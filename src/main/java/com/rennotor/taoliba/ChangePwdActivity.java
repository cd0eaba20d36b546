/*
 * Sends a password change to the SOAP web service. onCreate binds the three password fields and
 * the return and submit views, then InitData reads the current user id from TaoLiBaManager's user
 * info. Submitting copies the fields into one ChangePasswordInfo and starts a ChangePwd AsyncTask.
 * Its background step calls the UserChangePwd method and returns a string, and its UI-thread step
 * toasts that string. Both new-password entries are sent exactly as typed.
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

import com.rennotor.command.Command;
import com.rennotor.model.ChangePasswordInfo;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/** 
 * @ClassName: ChangePwdActivity 
 * @Description: TODO(修改密码页面)  
 *  
 */
public class ChangePwdActivity extends Activity implements View.OnClickListener
{
	/**
	 * Names the remote operation and forms the SOAP action when appended to
	 * Command.targetNameSpace.
	 */
	private static final String UserChangePwdMethod = "UserChangePwd";
	private EditText changepwdoldpwd;
	private EditText changepwdnewpwd;
	private EditText changepwdconfirmnewpwd;
	private ChangePasswordInfo mChangePasswordInfo;

	/**
	 * Stays -1 until InitData copies the logged-in user's id.
	 */
	private int mCurUserId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		
		InitControls();
		InitData();
	}
	
	/**
	 * @Title: InitControls 
	 * @Description: TODO(初始化控件)   
	 * @return void  
	 */ 
	public void InitControls()
	{
		changepwdoldpwd = (EditText)findViewById(R.id.changepwdoldpwd);
		changepwdnewpwd = (EditText)findViewById(R.id.changepwdnewpwd);
		changepwdconfirmnewpwd = (EditText)findViewById(R.id.changepwdconfirmnewpwd);
		
		LinearLayout changepwdbtn = (LinearLayout)findViewById(R.id.changepwdbtn);
		TextView changepwdreturn = (TextView)findViewById(R.id.changepwdreturn);
		
		changepwdreturn.setOnClickListener(this);
		changepwdbtn.setOnClickListener(this);
	}
	
	/**
	 * @Title: InitData 
	 * @Description: TODO(初始化数据)   
	 * @return void  
	 */ 
	public void InitData()
	{
		// One info object is created here and then overwritten on every submit rather than
		// replaced.
		mChangePasswordInfo = new ChangePasswordInfo();
		mCurUserId = TaoLiBaManager.getInstance().getUserInfo().getUserId();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.changepwdreturn:
			finish();
			break;
		case R.id.changepwdbtn:
			OnChangePwd();
			break;
		}
	}
	
	/**
	 * @Title: OnChangePwd 
	 * @Description: TODO(修改用户密码)   
	 * @return void  
	 */ 
	public void OnChangePwd()
	{
		mChangePasswordInfo.mCurUserId = mCurUserId;
		mChangePasswordInfo.mOldPwd = changepwdoldpwd.getText().toString();
		mChangePasswordInfo.mFirstNewPwd = changepwdnewpwd.getText().toString();
		mChangePasswordInfo.mSecondeNewPwd = changepwdconfirmnewpwd.getText().toString();
		// The network call runs off the UI thread; the result comes back to onPostExecute on the
		// UI thread.
		new ChangePwd().execute(mChangePasswordInfo);
	}
	
	// 异步执行
	class ChangePwd extends AsyncTask<Object, Object, String>
	{
		@Override
		protected void onPostExecute(String result)
		{
			// The service signals success with the literal string "success". Any other text,
			// including the error messages set in doInBackground, is shown as is.
			if(result.equals("success"))
			{
				Toast.makeText(getApplicationContext(), "修改用户密码成功!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Object... params)
		{
			ChangePasswordInfo mChangePasswordInfo = (ChangePasswordInfo) params[0];
			String result = "";
			// 指定WebService的命名空间和调用的方法名
			SoapObject request = new SoapObject(Command.targetNameSpace, UserChangePwdMethod);
			// 设置需调用WebService接口指定的参数
			request.addProperty("userid", mChangePasswordInfo.mCurUserId);
			request.addProperty("oldpwd", mChangePasswordInfo.mOldPwd);
			request.addProperty("newpwd", mChangePasswordInfo.mFirstNewPwd);
			request.addProperty("newconfirmpwd", mChangePasswordInfo.mSecondeNewPwd);

			// 生成调用WebService的SOAP协议请求信息, 并指定SOAP的版本
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 encode the request in the style .NET ASMX services expect.
			envelop.dotNet = true;
			envelop.setOutputSoapObject(request);

			HttpTransportSE se = new HttpTransportSE(Command.WSDL);
			try 
			{
				// The SOAP action is the namespace followed by the method name, for example
				// targetNameSpace + "UserChangePwd".
				se.call(Command.targetNameSpace + UserChangePwdMethod, envelop);
				
				Object resultObj = envelop.getResponse();
				// If getResponse returned null, this line throws a NullPointerException, which the
				// last catch turns into the generic failure text.
				result = resultObj.toString();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				// Every failure path sets a readable message rather than throwing, so
				// onPostExecute always gets a non-null string.
				result = "网络异常";
			} 
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				result = "xml格式转换异常";
			} 
			catch (Exception e)
			{
				// Only a console line is printed here; the exception itself is not logged.
				System.out.println("方法头异常");
				result = "修改用户密码失败!";
			}
			
			return result;
		}
	}
}

/*
 * Lets the user type a new user name and returns it to the caller under "username" with result
 * code 1. Init binds the edit field and the OK view. onClick rejects empty input with a toast and
 * otherwise returns the text and finishes.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/** 
 * @ClassName: ChangeUserNameActivity 
 * @Description: TODO(修改用户姓名页面)  
 *  
 */
public class ChangeUserNameActivity extends Activity implements View.OnClickListener
{
	private EditText EdtUserName;
	
	//返回结果码
	private int resultCode = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_name);
		
		Init();
	}
	
	/**
	 * @Title: Init 
	 * @Description: TODO(初始化)   
	 * @return void  
	 */ 
	public void Init()
	{
		//初始化控件
		EdtUserName = (EditText)findViewById(R.id.EdtUserName);
		
		TextView tvOK = (TextView)findViewById(R.id.TxtvChangeUserNameOk);
		tvOK.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// The switch has only a default branch, so any view wired to this listener takes this
		// path; only the OK view is wired.
		default:
			String username = EdtUserName.getText().toString();
			// On empty input the screen stays open and no result is set.
			if(username.isEmpty())
			{
				Toast.makeText(getApplicationContext(), "请输入修改的用户名，若不修改，直接返回!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				//将用户名返回
				Intent intent = new Intent();
	            intent.putExtra("username",username); 
	            setResult(resultCode,intent);
	            finish();
			}
		}
	}
}

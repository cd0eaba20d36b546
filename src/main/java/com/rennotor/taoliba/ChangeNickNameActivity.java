/*
 * Lets the user enter a nickname and returns it to the caller under "NickName" with result code 1.
 * Init binds the OK view and the edit field. onClick returns the text and finishes, but on empty
 * input it shows a toast and keeps the screen open, so leaving by back returns no result.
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
 * @ClassName: ChangeNickNameActivity 
 * @Description: TODO(修改用户昵称)  
 *  
 */
public class ChangeNickNameActivity extends Activity implements View.OnClickListener
{
	//修改昵称编辑框
	private EditText EdtNickName;
	
	//返回结果码
	private int resultCode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nick_name);
		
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
		TextView TxtvOk = (TextView)findViewById(R.id.TxtvChangeNickNameOk);
		TxtvOk.setOnClickListener(this);
		
		EdtNickName = (EditText)findViewById(R.id.EdtNickName);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.TxtvChangeNickNameOk:
			if(!EdtNickName.getText().toString().isEmpty())
			{
				//将用户昵称返回
				Intent intent = new Intent();
	            intent.putExtra("NickName",EdtNickName.getText().toString()); 
	            setResult(resultCode,intent);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "请输入您的昵称，若要设置空昵称，直接返回", Toast.LENGTH_SHORT).show();
				// Returning here skips finish(), so the user stays on the screen to type a name.
				return;
			}
			break;
		}
		
		// Reached only after a non-empty name was set as the result, or for a click on a view this
		// switch does not handle.
		finish();
	}
}

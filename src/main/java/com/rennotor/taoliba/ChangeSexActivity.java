/*
 * Offers three gender rows. Tapping one returns the matching Chinese label under "gender" with
 * result code 1 and closes the screen. Init attaches the same listener to all three rows, and
 * onClick maps the row id to the label.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/** 
 * @ClassName: ChangeSexActivity 
 * @Description: TODO(修改用户性别)  
 *  
 */
public class ChangeSexActivity extends Activity implements View.OnClickListener
{
	//用户性别
	private String gender;
	
	//返回结果码
	private int resultCode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
		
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
		LinearLayout LilBoy = (LinearLayout)findViewById(R.id.LilBoy);
		// Only these three rows use this listener, so onClick always sees one of the three ids.
		LilBoy.setOnClickListener(this);
		LinearLayout LilGirl = (LinearLayout)findViewById(R.id.LilGirl);
		LilGirl.setOnClickListener(this);
		LinearLayout LilSecret = (LinearLayout)findViewById(R.id.LilSecret);
		LilSecret.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.LilBoy:
			gender = "男";
			break;
		case R.id.LilGirl:
			gender = "女";
			break;
		case R.id.LilSecret:
			gender = "保密";
			break;
		}
		
		//将用户性别返回
		Intent intent = new Intent();
        // Because each registered id sets a label, gender is never null when it is sent.
        intent.putExtra("gender",gender); 
        setResult(resultCode,intent);
		
		// finish() is after the switch, so any tap both sets the result and closes the screen.
		finish();
	}
}

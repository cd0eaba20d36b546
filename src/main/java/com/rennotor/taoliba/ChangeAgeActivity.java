/*
 * Lets the user type an age and hands it back to the calling activity. onCreate inflates the
 * layout, and Init wires the OK text view to onClick. onClick puts the age as a string extra under
 * "userage" with result code 1, then finishes.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** 
 * @ClassName: ChangeAgeActivity 
 * @Description: TODO(修改年龄页面)  
 *  
 */
public class ChangeAgeActivity extends Activity implements View.OnClickListener
{
	
	private EditText edtAge;
	
	//返回结果码
	private int resultCode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_age);
		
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
		TextView tvOK = (TextView)findViewById(R.id.TxtvChangeUserAgeOk);
		tvOK.setOnClickListener(this);
		edtAge = (EditText)findViewById(R.id.edtage);
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.TxtvChangeUserAgeOk:
			// An empty field yields "0", so the caller always receives a value; the text is passed
			// on unparsed.
			String age = "0";
			if(!edtAge.getText().toString().isEmpty())
			{
				age = edtAge.getText().toString();
			}
			
			//将用户年龄返回
			Intent intent = new Intent();
            intent.putExtra("userage",age); 
            // The result code is 1, not RESULT_OK (-1), so the caller has to test for 1.
            setResult(resultCode,intent);
            finish();
			break;
		}
	}
}

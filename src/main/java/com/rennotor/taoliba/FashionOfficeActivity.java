/*
 * Menu of six office-supply categories plus a back view. Each row opens GoodsListActivity with a
 * method-name string under "MethodName". Init registers this activity on all seven views, and
 * onClick maps the clicked id to the name that GotoGoodsList sends.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 
 * @ClassName: FashionOfficeActivity 
 * @Description: TODO(办公用品)  
 *  
 */
public class FashionOfficeActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fashion_office);
		
		Init();
	}
	
	/**
	 * @Title: Init 
	 * @Description: TODO(初始化)   
	 * @return void  
	 */ 
	public void Init()
	{
		TextView back = (TextView)findViewById(R.id.fashionofficeback);
		back.setOnClickListener(this);
		
		LinearLayout obitong = (LinearLayout)findViewById(R.id.obitong);
		obitong.setOnClickListener(this);
		
		LinearLayout omingpianhe = (LinearLayout)findViewById(R.id.omingpianhe);
		omingpianhe.setOnClickListener(this);
		
		LinearLayout oshubiaodian = (LinearLayout)findViewById(R.id.oshubiaodian);
		oshubiaodian.setOnClickListener(this);
		
		LinearLayout oudisk = (LinearLayout)findViewById(R.id.oudisk);
		oudisk.setOnClickListener(this);
		
		LinearLayout ochaju = (LinearLayout)findViewById(R.id.ochaju);
		ochaju.setOnClickListener(this);
		
		LinearLayout ogongyibi = (LinearLayout)findViewById(R.id.ogongyibi);
		ogongyibi.setOnClickListener(this);
	}

	/**
	 * @Title: GotoGoodsList 
	 * @Description: TODO(跳转到物品列表)   
	 * @param @param methodname    
	 * @return void  
	 */ 
	public void GotoGoodsList(String methodname)
	{
		// The list screen is started on top; this menu is not finished, so back returns here.
		Intent intent = new Intent();
		intent.setClass(this, GoodsListActivity.class);
		intent.putExtra("MethodName", methodname);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		// All six rows registered in Init have a case below, each giving a "GetOffice"-prefixed
		// name.
		switch(v.getId())
		{
		// The back view finishes this menu.
		case R.id.fashionofficeback:
			finish();
			break;
	    case R.id.ogongyibi:
    	GotoGoodsList("GetOfficeGongYiBi");
		break;
	    case R.id.omingpianhe:
	    	GotoGoodsList("GetOfficeMingPianHe");
			break;
	    case R.id.obitong:
	    	GotoGoodsList("GetOfficeBiTong");
			break;
	    case R.id.ochaju:
	    	GotoGoodsList("GetOfficeChaJu");
			break;
	    case R.id.oshubiaodian:
	    	GotoGoodsList("GetOfficeShuBiaoDian");
			break;
	    // Example: tapping the R.id.oudisk row starts the list with "GetOfficeUDisk".
	    case R.id.oudisk:
	    	GotoGoodsList("GetOfficeUDisk");
			break;
		}
	}
}

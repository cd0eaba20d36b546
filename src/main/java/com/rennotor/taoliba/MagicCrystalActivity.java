/*
 * Shows a menu of five crystal categories plus a back button. Each category tile opens
 * GoodsListActivity, passing it the name of a service method in the "MethodName" extra so the list
 * knows which goods to load. Back only finishes this screen.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MagicCrystalActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magic_crystal);
		Init();
	}
	
	public void Init(){

		TextView back=(TextView)findViewById(R.id.maginccrystalback);
		back.setOnClickListener(this);

		LinearLayout mtaoxin=(LinearLayout)findViewById(R.id.mtaoxin);
		mtaoxin.setOnClickListener(this);
        
		LinearLayout mpingguoshuijing=(LinearLayout)findViewById(R.id.mpingguoshuijing);
		mpingguoshuijing.setOnClickListener(this);

		LinearLayout maixinshuijing=(LinearLayout)findViewById(R.id.maixinshuijing);
		maixinshuijing.setOnClickListener(this);

		LinearLayout mxiemianshuijing=(LinearLayout)findViewById(R.id.mxiemianshuijing);
		mxiemianshuijing.setOnClickListener(this);

		LinearLayout shuijingshipin=(LinearLayout)findViewById(R.id.shuijingshipin);
		shuijingshipin.setOnClickListener(this);
		
	}
	
	/**
	 * GoodsListActivity reads the method name from the "MethodName" extra, for example
	 * "GetMagicCar" for the mxiemianshuijing tile.
	 */
	public void GotoGoodsList(String methodname){
		Intent intent=new Intent();
		intent.setClass(this, GoodsListActivity.class);
		intent.putExtra("MethodName", methodname);
		startActivity(intent);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		// Back finishes this activity and returns to the previous screen instead of starting a new
		// one.
		case R.id.maginccrystalback:
			finish();
			break;
		case R.id.mtaoxin:
			GotoGoodsList("GetMagicOffice");
			break;
		case R.id.mpingguoshuijing:
			GotoGoodsList("GetMagicHome");
			break;
		case R.id.maixinshuijing:
			GotoGoodsList("GetMagicHotel");
			break;
		case R.id.mxiemianshuijing:
			GotoGoodsList("GetMagicCar");
			break;
		case R.id.shuijingshipin:
			GotoGoodsList("GetMagicShiPin");
			break;
		}
	};	
	
}

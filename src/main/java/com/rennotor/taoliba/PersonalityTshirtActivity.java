/*
 * Offers a menu of personalized T-shirt categories, using the same pattern as the printed-goods
 * menu. Each row opens GoodsListActivity with its own service method name passed as the
 * "MethodName" extra. The back label closes the screen, and the options menu is inflated from its
 * own menu resource.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PersonalityTshirtActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personality_tshirt);
		Init();
	}
	
	/**
	 * Only rows registered here reach onClick; adding a category needs both a listener here and a
	 * case there.
	 */
	public void Init(){
		TextView back = (TextView) findViewById(R.id.personalityshirtback);
		back.setOnClickListener(this);
		LinearLayout nvshitxue = (LinearLayout) findViewById(R.id.pnvshitxue);
		nvshitxue.setOnClickListener(this);
		LinearLayout nanshitxue = (LinearLayout) findViewById(R.id.pnanshitxue);
		nanshitxue.setOnClickListener(this);
		LinearLayout qinglvtxue = (LinearLayout) findViewById(R.id.pqinglvtxue);
		qinglvtxue.setOnClickListener(this);
		LinearLayout qingzitxue = (LinearLayout) findViewById(R.id.pqingzitxue);
		qingzitxue.setOnClickListener(this);
		LinearLayout pertongtxue = (LinearLayout) findViewById(R.id.pertongtxue);
		pertongtxue.setOnClickListener(this);		
	}
	
	/**
	 * Starts the list screen with no request code, so nothing comes back and back navigation
	 * returns here.
	 */
	public void GotoGoodsList(String methodname){
		Intent intent = new Intent();
		intent.setClass(this, GoodsListActivity.class);
		intent.putExtra("MethodName", methodname);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.personality_tshirt, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each row id selects its method name string exactly as written below; the back label
		// finishes this screen.
		switch(v.getId()){
		case R.id.personalityshirtback:
			finish();
			break;
		case R.id.pnvshitxue:
			GotoGoodsList("GetPersonalNvShi");
			break;
		case R.id.pnanshitxue:
			GotoGoodsList("GetPersonalNanShi");
			break;
		case R.id.pqinglvtxue:
			GotoGoodsList("GetPersonalQingNv");
			break;
		case R.id.pqingzitxue:
			GotoGoodsList("GetPersonalQinZi");
			break;
		case R.id.pertongtxue:
			GotoGoodsList("GetPersonalErTong");
			break;
		default:
			break;
		}
	}

}

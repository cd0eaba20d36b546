/*
 * Offers a menu of printed-goods categories. Each tappable row opens GoodsListActivity with a
 * fixed SOAP method name passed as the "MethodName" extra, so one list screen can serve every
 * category. The back label closes this screen. Init registers this activity as the click listener
 * for every row, and onClick maps each view id to its method name.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PersonalityPrintActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personality_print);
		Init();
	}
	
	/**
	 * Each row must be registered here and also have a case in onClick; a row missing from either
	 * never opens a list.
	 */
	public void Init(){
		TextView back = (TextView) findViewById(R.id.personalprintback);
		back.setOnClickListener(this);
		LinearLayout heka = (LinearLayout) findViewById(R.id.pheka);
		heka.setOnClickListener(this);
		LinearLayout taili = (LinearLayout) findViewById(R.id.ptaili);
		taili.setOnClickListener(this);
		LinearLayout haibao = (LinearLayout) findViewById(R.id.phaibao);
		haibao.setOnClickListener(this);
		LinearLayout baozhi = (LinearLayout) findViewById(R.id.pbaozhi);
		baozhi.setOnClickListener(this);
		LinearLayout queweizheng = (LinearLayout) findViewById(R.id.pqueweizheng);
		queweizheng.setOnClickListener(this);
		LinearLayout zhutong = (LinearLayout) findViewById(R.id.pzhutongqingshu);
		zhutong.setOnClickListener(this);		
		LinearLayout shengzhi = (LinearLayout) findViewById(R.id.pshengzhi);
		shengzhi.setOnClickListener(this);
		LinearLayout shangshangqian = (LinearLayout) findViewById(R.id.pshangshangqian);
		shangshangqian.setOnClickListener(this);
		LinearLayout qingjian = (LinearLayout) findViewById(R.id.pqingjian);
		qingjian.setOnClickListener(this);
	}
	
	/**
	 * Starts the list screen on top of this one with no request code, so returning lands back here
	 * and no result comes back.
	 */
	public void GotoGoodsList(String methodname){
		Intent intent = new Intent();
		intent.setClass(this, GoodsListActivity.class);
		intent.putExtra("MethodName", methodname);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Each case maps one row id to the service method name that the list screen receives; ids
		// that are not listed fall to default and do nothing.
		switch(v.getId()){
		case R.id.personalprintback:
			finish();
			break;
		case R.id.pheka:
			GotoGoodsList("GetYinPinHeKa");
			break;
		case R.id.ptaili:
			GotoGoodsList("GetYinPinTaiLi");
			break;
		case R.id.phaibao:
			GotoGoodsList("GetYinPinHaiBao");
			break;
		case R.id.pbaozhi:
			GotoGoodsList("GetYinPinBaoZhi");
			break;
		case R.id.pqueweizheng:
			GotoGoodsList("GetYinPinQuWeiZheng");
			break;
			
		case R.id.pzhutongqingshu:
			GotoGoodsList("GetYinPinZhuTongQingShu");
			break;
		case R.id.pshengzhi:
			GotoGoodsList("GetYinPinShengZhi");
			break;
		case R.id.pshangshangqian:
			GotoGoodsList("GetYinPinShangShangQian");
			break;
		case R.id.pqingjian:
			GotoGoodsList("GetYinPinQingJian");
			break;
		default:
			break;
		}
	}

}

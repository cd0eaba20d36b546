/*
 * Menu of twelve accessory categories plus a back view. Each category row opens GoodsListActivity
 * with a method-name string under "MethodName". Init registers this activity on the back view and
 * every row. onClick picks the name for the clicked id, and GotoGoodsList starts the list screen
 * with it.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 
 * @ClassName: FashionAccessoriesActivity 
 * @Description: TODO(时尚饰品)  
 *  
 */
public class FashionAccessoriesActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fashion_accessories);
		
		Init();
	}
	
	/**
	 * @Title: Init 
	 * @Description: TODO(初始化)   
	 * @return void  
	 */ 
	public void Init()
	{
		TextView back = (TextView)findViewById(R.id.fashionaccessoriesback);
		back.setOnClickListener(this);
		
		// The local name differs from the view id; onClick matches on the id
		// R.id.fmingzixianglian.
		LinearLayout xianglian = (LinearLayout)findViewById(R.id.fmingzixianglian);
		xianglian.setOnClickListener(this);
		
		LinearLayout jiezhi = (LinearLayout)findViewById(R.id.fjiezhi);
		jiezhi.setOnClickListener(this);
		
		LinearLayout shoulian = (LinearLayout)findViewById(R.id.fshoulian);
		shoulian.setOnClickListener(this);
		
		LinearLayout diaozhui = (LinearLayout)findViewById(R.id.fdiaozhui);
		diaozhui.setOnClickListener(this);

		LinearLayout shouzhuo = (LinearLayout)findViewById(R.id.fshouzhuo);
		shouzhuo.setOnClickListener(this);
		
		LinearLayout erdingerhuan = (LinearLayout)findViewById(R.id.ferdingerhuan);
		erdingerhuan.setOnClickListener(this);
		
		LinearLayout shoubiao = (LinearLayout)findViewById(R.id.fshoubiao);
		shoubiao.setOnClickListener(this);
		
		LinearLayout pidai = (LinearLayout)findViewById(R.id.fpidai);
		pidai.setOnClickListener(this);
		
		LinearLayout yaoshikou = (LinearLayout)findViewById(R.id.fyaoshikou);
		yaoshikou.setOnClickListener(this);
		
		LinearLayout huizhang = (LinearLayout)findViewById(R.id.fhuizhang);
		huizhang.setOnClickListener(this);
		
		LinearLayout shoujike = (LinearLayout)findViewById(R.id.fshoujike);
		shoujike.setOnClickListener(this);
		
		LinearLayout qianbao = (LinearLayout)findViewById(R.id.fqianbao);
		qianbao.setOnClickListener(this);
	}

	/**
	 * @Title: GotoGoodsList 
	 * @Description: TODO(跳转到物品列表)   
	 * @param @param methodname    
	 * @return void  
	 */ 
	public void GotoGoodsList(String methodname)
	{
		// An explicit intent to GoodsListActivity; no result is expected back, so this menu
		// remains below the list.
		Intent intent = new Intent();
		intent.setClass(this, GoodsListActivity.class);
		// The category name is the only data passed to the list screen.
		intent.putExtra("MethodName", methodname);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		// The order of cases differs from the order in Init, which does not matter since each case
		// matches one id.
		switch(v.getId())
		{
		// Finishing returns to the screen that opened this menu.
		case R.id.fashionaccessoriesback:
			finish();
			break;
		case R.id.fmingzixianglian:
			// Every accessory name uses the "GetShiPin" prefix, for example "GetShiPinJieZhi" for
			// the R.id.fjiezhi row.
			GotoGoodsList("GetShiPinMingZiXiangLian");
			break;
		case R.id.fjiezhi:
			GotoGoodsList("GetShiPinJieZhi");
			break;
		case R.id.fshoulian:
			GotoGoodsList("GetShiPinShouLian");
			break;
		case R.id.fdiaozhui:
			GotoGoodsList("GetShiPinDiaoZhui");
			break;
		case R.id.fshouzhuo:
			GotoGoodsList("GetShiPinShouZhuo");
			break;
		case R.id.ferdingerhuan:
			GotoGoodsList("GetShiPinErDingErHuan");
			break;
		case R.id.fyaoshikou:
			GotoGoodsList("GetShiPinYaoShiKou");
			break;
		case R.id.fshoubiao:
			GotoGoodsList("GetShiPinShouBiao");
			break;
		case R.id.fpidai:
			GotoGoodsList("GetShiPinPiDai");
			break;
		case R.id.fhuizhang:
			GotoGoodsList("GetShiPinHuiZhang");
			break;
	    // A row added to the layout must be wired in Init and given a case here, or tapping it
	    // does nothing.
	    case R.id.fshoujike:
	    	GotoGoodsList("GetShiPinShouJiKe");
			break;
	    case R.id.fqianbao:
	    	GotoGoodsList("GetShiPinQianBao");
			break;
		}
	}
}

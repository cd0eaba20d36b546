/*
 * Menu of twelve goods categories plus a back view. Each category row opens GoodsListActivity with
 * a method-name string as the "MethodName" extra. Init registers this activity as click listener
 * on the back view and every row. onClick maps the clicked id to a name, and GotoGoodsList builds
 * and starts the intent.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 
 * @ClassName: CozyHomeActivity 
 * @Description: TODO(温馨家居)  
 *  
 */
public class CozyHomeActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cozy_home);
		
		Init();
	}
	
	/**
	 * @Title: Init 
	 * @Description: TODO(初始化)   
	 * @return void  
	 */ 
	public void Init()
	{
		TextView back = (TextView)findViewById(R.id.cozyhomeback);
		back.setOnClickListener(this);
		
		LinearLayout obaozhen = (LinearLayout)findViewById(R.id.obaozhen);
		obaozhen.setOnClickListener(this);
		
		LinearLayout opintu = (LinearLayout)findViewById(R.id.opintu);
		opintu.setOnClickListener(this);
		
		LinearLayout oqiaokeli = (LinearLayout)findViewById(R.id.oqiaokeli);
		oqiaokeli.setOnClickListener(this);
		
		LinearLayout owankuaitaozhuang = (LinearLayout)findViewById(R.id.owankuaitaozhuang);
		owankuaitaozhuang.setOnClickListener(this);
		
		LinearLayout ochuangyinaozhong = (LinearLayout)findViewById(R.id.ochuangyinaozhong);
		ochuangyinaozhong.setOnClickListener(this);
		
		LinearLayout ogexingxiangce = (LinearLayout)findViewById(R.id.ogexingxiangce);
		ogexingxiangce.setOnClickListener(this);
		
		LinearLayout oruantaogongzai = (LinearLayout)findViewById(R.id.oruantaogongzai);
		oruantaogongzai.setOnClickListener(this);
		
		LinearLayout odahuoji = (LinearLayout)findViewById(R.id.odahuoji);
		odahuoji.setOnClickListener(this);
		
		LinearLayout oyandou = (LinearLayout)findViewById(R.id.oyandou);
		oyandou.setOnClickListener(this);
		
		LinearLayout ohongjiu = (LinearLayout)findViewById(R.id.ohongjiu);
		ohongjiu.setOnClickListener(this);
		
		LinearLayout otangguodingzhi = (LinearLayout)findViewById(R.id.otangguodingzhi);
		otangguodingzhi.setOnClickListener(this);
		
		LinearLayout oCreateCup = (LinearLayout)findViewById(R.id.oCreateCup);
		oCreateCup.setOnClickListener(this);
	}

	/**
	 * @Title: GotoGoodsList 
	 * @Description: TODO(跳转到物品列表)   
	 * @param @param methodname    
	 * @return void  
	 */ 
	public void GotoGoodsList(String methodname)
	{
		// This screen only launches the list and stays on the back stack beneath it.
		Intent intent = new Intent();
		intent.setClass(this, GoodsListActivity.class);
		// The chosen category reaches the list screen only through this extra.
		intent.putExtra("MethodName", methodname);
		startActivity(intent);
	}

	
	@Override
	public void onClick(View v)
	{
		// Adding a category needs both a listener in Init and a case here; a row wired without a
		// case does nothing when tapped.
		switch(v.getId())
		{
		// The back view closes this menu and returns to whatever screen opened it.
		case R.id.cozyhomeback:
			finish();
			break;
		case R.id.obaozhen:
			GotoGoodsList("GetOfficeBaoZhen");
			break;
		case R.id.opintu:
			GotoGoodsList("GetOfficePinTu");
			break;
		case R.id.oqiaokeli:
			GotoGoodsList("GetOfficeQiaoKeLi");
			break;
		case R.id.owankuaitaozhuang:
			GotoGoodsList("GetOfficeWanKuaiTaoZhuang");
			break;
	    case R.id.ochuangyinaozhong:
	    	GotoGoodsList("GetOfficeChuangYiNaoZhong");
			break;
	    case R.id.oruantaogongzai:
	    	GotoGoodsList("GetOfficeRuanTaoGongZai");
			break;
	    case R.id.ogexingxiangce:
	    	GotoGoodsList("GetOfficeGeXingXiangCe");
			break;
	    case R.id.odahuoji:
	    	GotoGoodsList("GetOfficeDaHuoJi");
			break;
	    case R.id.oyandou:
	    	GotoGoodsList("GetOfficeYanDou");
			break;
	    case R.id.ohongjiu:
	    	GotoGoodsList("GetOfficeHongJiu");
			break;
	    // These last two names lack the "GetOffice" prefix the other rows use, for example
	    // "GetTangGuo".
	    case R.id.otangguodingzhi:
	    	GotoGoodsList("GetTangGuo");
			break;
	    case R.id.oCreateCup:
	    	GotoGoodsList("GetCreateCup");
			break;
		}
	}
}

/*
 * Lists occasion-based gift categories and opens GoodsListActivity for the tapped one. Init
 * attaches this activity as listener to each tile and the back label. onClick translates the view
 * id into a method-name string that GotoGoodsList places in the "MethodName" extra. The back label
 * closes the screen.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GivePengYouActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_peng_you);
		Init();
	}
	//关联控件
	public void Init(){
		   LinearLayout kaiye=(LinearLayout) findViewById(R.id.fkaiye);
		   kaiye.setOnClickListener(this);
		   LinearLayout jiehun=(LinearLayout) findViewById(R.id.fjiehun);
		   jiehun.setOnClickListener(this);
		   LinearLayout shengri=(LinearLayout) findViewById(R.id.fshengri);
		   shengri.setOnClickListener(this);
		   LinearLayout qiaoqian=(LinearLayout) findViewById(R.id.fqiaoqian);
		   qiaoqian.setOnClickListener(this);
		   LinearLayout shengqian=(LinearLayout) findViewById(R.id.fshengqian);
		   shengqian.setOnClickListener(this);
		   LinearLayout shengzimanyue=(LinearLayout) findViewById(R.id.fshengzimanyue);
		   shengzimanyue.setOnClickListener(this);
		   TextView back=(TextView) findViewById(R.id.givepengyouback);
		   back.setOnClickListener(this);
	}
	//跳到GoodsListActivity中进行处理
	public void GotoGoodsList(String methodname){
		Intent intent= new Intent();
		// The list opens on top of this screen, so the back key returns here.
		intent.setClass(this, GoodsListActivity.class);
		intent.putExtra("MethodName", methodname);
		startActivity(intent);		
	}

	//监听点击事件以及返回上一层
	@Override
	public void onClick(View v) {
		// The id-to-name pairing lives only here; an unmatched id reaches default and is ignored.
		switch(v.getId()){
		case R.id.givepengyouback:
			this.finish();
			break;
		case R.id.fkaiye:
			GotoGoodsList("GetPengYouKaiYe");
			break;
		case R.id.fjiehun:
			GotoGoodsList("GetPengYouJieHun");
			break;
		case R.id.fshengri:
			GotoGoodsList("GetPengYouShengRi");
			break;
		case R.id.fqiaoqian:
			GotoGoodsList("GetPengYouQiaoQian");
			break;
		case R.id.fshengqian:
			GotoGoodsList("GetPengYouShengQian");
			break;
		case R.id.fshengzimanyue:
			GotoGoodsList("GetPengYouShengZiManYue");
			break;
		default:
			break;
		}
			
	}
}

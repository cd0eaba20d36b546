/*
 * Shows a grid of gift categories and opens GoodsListActivity for the tapped one. Init makes this
 * activity the click listener for every tile and the back label. onClick maps the tapped view's id
 * to a fixed method-name string, and GotoGoodsList passes that string under the "MethodName"
 * extra. The back label finishes the activity.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GiveBanlvActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_banlv);
		Init();
	}
	public void Init(){
		   LinearLayout shipin=(LinearLayout) findViewById(R.id.gshipin);
		   shipin.setOnClickListener(this);
		   LinearLayout fuzhuang=(LinearLayout) findViewById(R.id.gfuzhuang);
		   fuzhuang.setOnClickListener(this);
		   LinearLayout xianhua=(LinearLayout) findViewById(R.id.gxianhua);
		   xianhua.setOnClickListener(this);
		   LinearLayout dangao=(LinearLayout) findViewById(R.id.gdangao);
		   dangao.setOnClickListener(this);
		   LinearLayout piju=(LinearLayout) findViewById(R.id.gpiju);
		   piju.setOnClickListener(this);
		   LinearLayout huazhuangpin=(LinearLayout) findViewById(R.id.ghuazhuangpin);
		   huazhuangpin.setOnClickListener(this);
		   LinearLayout maorongwanju=(LinearLayout) findViewById(R.id.gmaorongwanju);
		   maorongwanju.setOnClickListener(this);
		   LinearLayout qiao=(LinearLayout) findViewById(R.id.gqiaokeli);
		   qiao.setOnClickListener(this);
		   TextView back=(TextView) findViewById(R.id.givebanlvback);
		   back.setOnClickListener(this);
	}
	public void GotoGoodsList(String methodname){
		Intent intent= new Intent();
		// The list opens on top of this activity, so leaving the list returns here.
		intent.setClass(this, GoodsListActivity.class);
		// This string is the only data the list screen receives about which category was chosen.
		intent.putExtra("MethodName", methodname);
		startActivity(intent);		
	}
	@Override
	public void onClick(View v) {
		// Tiles and method names are paired only in this switch. A tile registered in Init without
		// a case here falls to default and does nothing.
		switch(v.getId()){
		case R.id.givebanlvback:
			this.finish();
			break;
		case R.id.gshipin:
			GotoGoodsList("GetBanLvShiPin");
			break;
		case R.id.gfuzhuang:
			GotoGoodsList("GetBanLvFuZhuang");
			break;
		case R.id.gxianhua:
			GotoGoodsList("GetBanLvXianHua");
			break;
		case R.id.gdangao:
			GotoGoodsList("GetBanLvDanGao");
			break;
		case R.id.ghuazhuangpin:
			GotoGoodsList("GetBanLvHuaZhuangPin");
			break;
		case R.id.gmaorongwanju:
			GotoGoodsList("GetBanLvMaoRongWanJu");
			break;
		case R.id.gqiaokeli:
			GotoGoodsList("GetBanLvQiaoKeLi");
			break;
		case R.id.gpiju:
			GotoGoodsList("GetBanLvPiJu");
			break;
		default:
			break;
		}
	}
}

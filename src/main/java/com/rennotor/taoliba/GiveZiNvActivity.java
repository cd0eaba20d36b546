/*
 * Lists children's gift categories and opens GoodsListActivity for the tapped one. Init makes this
 * activity the click listener of every category tile and of the back label. onClick converts the
 * tapped view's id into a method-name string, and GotoGoodsList forwards it in the "MethodName"
 * extra. Tapping back finishes the activity.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GiveZiNvActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_zi_nv);
		Init();
	}
    //对控件关联事件
	public void Init(){
		   // Tiles are only clickable through these registrations; a view found here but missing a
		   // case in onClick does nothing when tapped.
		   LinearLayout ertongwanju=(LinearLayout) findViewById(R.id.sertongwanju);
		   ertongwanju.setOnClickListener(this);
		   LinearLayout tiyuyongpin=(LinearLayout) findViewById(R.id.stiyuyongpin);
		   tiyuyongpin.setOnClickListener(this);
		   LinearLayout ertongduwu=(LinearLayout) findViewById(R.id.sertongduwu);
		   ertongduwu.setOnClickListener(this);
		   LinearLayout tongzhuang=(LinearLayout) findViewById(R.id.stongzhuang);
		   tongzhuang.setOnClickListener(this);
		   LinearLayout xiezi=(LinearLayout) findViewById(R.id.sxiezi);
		   xiezi.setOnClickListener(this);
		   LinearLayout ertongyongpin=(LinearLayout) findViewById(R.id.sertongyongpin);
		   ertongyongpin.setOnClickListener(this);
		   LinearLayout yingyangpin=(LinearLayout) findViewById(R.id.syingyangpin);
		   yingyangpin.setOnClickListener(this);
		   LinearLayout ertongshipin=(LinearLayout) findViewById(R.id.sertongshipin);
		   ertongshipin.setOnClickListener(this);
		   TextView back=(TextView) findViewById(R.id.givezinvback);
		   back.setOnClickListener(this);
	}
	//跳到GoodsListActivity中进行处理
	public void GotoGoodsList(String methodname){
		Intent intent= new Intent();
		// An explicit intent to the list activity, launched above this one so that back returns
		// here.
		intent.setClass(this, GoodsListActivity.class);
		// The list screen learns the category only through this string extra.
		intent.putExtra("MethodName", methodname);
		startActivity(intent);		
	}
	//监听点击事件以及返回上一层
	@Override
	public void onClick(View v) {
		// Case order has no effect, because each id matches at most one case and every case ends
		// in break.
		switch(v.getId()){
			case R.id.givezinvback:
				this.finish();
				break;
			case R.id.sertongwanju:
				GotoGoodsList("GetErTongWanJu");
				break;
			case R.id.stiyuyongpin:
				GotoGoodsList("GetErTongTiYuYongPin");
				break;
			case R.id.sertongduwu:
				GotoGoodsList("GetErTongDuWu");
				break;
			case R.id.stongzhuang:
				GotoGoodsList("GetErTongFuZhuang");
				break;
			case R.id.sertongyongpin:
				GotoGoodsList("GetErTongYongPin");
				break;
			case R.id.syingyangpin:
				GotoGoodsList("GetErTongYingYangPin");
				break;
			case R.id.sertongshipin:
				GotoGoodsList("GetErTongShiPin");
				break;
			case R.id.sxiezi:
				GotoGoodsList("GetErTongXieZi");
				break;
			default:
				break;
		}
	}
}

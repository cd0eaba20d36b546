/*
 * Lists gift categories and opens GoodsListActivity for the chosen one. Init registers this
 * activity as the click listener for each category tile and the back label. onClick turns the
 * tapped id into a method-name string, and GotoGoodsList sends it as the "MethodName" extra. The
 * back label finishes the activity.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GiveParentActivity extends Activity implements View.OnClickListener {
	/**
	 * Kept as a field, but it is only set and given a listener in Init.
	 */
	private TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_parent);
		Init();
	}
	//关联图标
	public void Init(){
		   LinearLayout baojianpin=(LinearLayout) findViewById(R.id.fbaojianpin);
		   baojianpin.setOnClickListener(this);
		   LinearLayout jianshen=(LinearLayout) findViewById(R.id.fjianshen);
		   jianshen.setOnClickListener(this);
		   LinearLayout jiu=(LinearLayout) findViewById(R.id.fjiu);
		   jiu.setOnClickListener(this);
		   LinearLayout cha=(LinearLayout) findViewById(R.id.fcha);
		   cha.setOnClickListener(this);
		   LinearLayout techan=(LinearLayout) findViewById(R.id.ftechan);
		   techan.setOnClickListener(this);
		   LinearLayout dianqi=(LinearLayout) findViewById(R.id.fdianqi);
		   dianqi.setOnClickListener(this);
		   LinearLayout huazhuangpin=(LinearLayout) findViewById(R.id.fhuazhuangtai);
		   huazhuangpin.setOnClickListener(this);
		   LinearLayout fjiaju=(LinearLayout) findViewById(R.id.fjiaju);
		   fjiaju.setOnClickListener(this);
		   LinearLayout fuzhuang=(LinearLayout) findViewById(R.id.ffuzhuang);
		   fuzhuang.setOnClickListener(this);
		  back=(TextView) findViewById(R.id.giveparentback);
		  back.setOnClickListener(this);
	}
	//跳到GoodsListActivity中进行处理
	public void GotoGoodsList(String methodname){
		Intent intent= new Intent();
		// The explicit target class keeps this navigation inside the app, and the method name is
		// the only extra passed.
		intent.setClass(this, GoodsListActivity.class);
		intent.putExtra("MethodName", methodname);
		startActivity(intent);		
	}
	//监听点击事件以及返回上一层
	@Override
	public void onClick(View v) {
		// Each registered tile needs a case here. An id without one falls to default and the tap
		// does nothing.
		switch(v.getId()){
			case R.id.giveparentback:
				this.finish();
				break;
			case R.id.fbaojianpin:
				GotoGoodsList("GetFuMuBaoJianPin");
				break;
			case R.id.fjianshen:
				GotoGoodsList("GetFuMuJianShenQiCai");
				break;
			case R.id.fjiu:
				GotoGoodsList("GetFuMuChaJiu");
				break;
			case R.id.fcha:
				GotoGoodsList("GetFuMuChaJiu");
				break;
			case R.id.fdianqi:
				GotoGoodsList("GetFuMuDianQi");
				break;
			case R.id.fhuazhuangtai:
				GotoGoodsList("GetFuMuHuaZhuangPin");
				break;
			case R.id.fjiaju:
				GotoGoodsList("GetFuMuJiaJuYongPin");
				break;
			case R.id.ffuzhuang:
				GotoGoodsList("GetFuMuFuZhuang");
				break;
			case R.id.ftechan:
				GotoGoodsList("GetFuMuTeChan");
				break;
			default:
				break;
		}
	}
}

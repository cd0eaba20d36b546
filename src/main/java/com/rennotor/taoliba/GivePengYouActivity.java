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
		   LinearLayout zhushao=(LinearLayout) findViewById(R.id.fkaiye);
		   zhushao.setOnClickListener(this);
		   LinearLayout shaoluan=(LinearLayout) findViewById(R.id.fjiehun);
		   shaoluan.setOnClickListener(this);
		   LinearLayout yishou=(LinearLayout) findViewById(R.id.fshengri);
		   yishou.setOnClickListener(this);
		   LinearLayout gandao=(LinearLayout) findViewById(R.id.fqiaoqian);
		   gandao.setOnClickListener(this);
		   LinearLayout shaomiao=(LinearLayout) findViewById(R.id.fshengqian);
		   shaomiao.setOnClickListener(this);
		   LinearLayout neizhuang=(LinearLayout) findViewById(R.id.fshengzimanyue);
		   neizhuang.setOnClickListener(this);
		   TextView back=(TextView) findViewById(R.id.givepengyouback);
		   back.setOnClickListener(this);
	}
	//跳到GoodsListActivity中进行处理
	public void GotoGoodsList(String methodname){
		Intent intent= new Intent();
		intent.setClass(this, GoodsListActivity.class);
		intent.putExtra("MethodName", methodname);
		startActivity(intent);		
	}

	//监听点击事件以及返回上一层
	@Override
	public void onClick(View v) {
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

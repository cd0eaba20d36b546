/*
 * Shows the about screen and closes it when its back text is tapped.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** 
 * @ClassName: AboutMeActivity 
 * @Description: TODO(关于我们)  
 */
public class AboutMeActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		TextView back = (TextView)findViewById(R.id.aboutmeback);
		back.setOnClickListener(this);
	}

	/**
	 * The back text is the only view this listener is attached to, so any click here ends the
	 * activity.
	 */
	@Override
	public void onClick(View v)
	{
		finish();
	}
}

package com.rennotor.taoliba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotor.command.Command;
import com.rennotor.model.RemindInfo;
import com.rennotor.model.UserInfo;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends Activity implements View.OnClickListener 
{
private View homeLayout;
	
	private View listLayout;
	
	private View exchangeLayout;
	
	private View myselfLayout;
	
	private ImageView homeImage;
	
	private ImageView listImage;
	
	private ImageView exchangeImage;
	
	private ImageView myselfImage;
	
	private TextView homeText;
	
	private TextView listText;
	
	private TextView exchangeText;
	
	private TextView myselfText;
	
	private FragmentManager fragmentManager;
	
	private HomeFragment homeFragment = null;
	
	private ListFragment listFragment =null;
	
	private ExchangeFragment exchangeFragment = null;
	
	private MySelfFragment myselfFragment = null;
	
	private int selectIndex;
	
	private NotificationManager mNotificationManager;
	
	// 缓存用户登录信息
	private SharedPreferences mShared = null;
	private SharedPreferences.Editor mSharedEditor=null;
	
	/***********************查看所有消息通知**************************/
	private static final String CheckAllRemind = "getUserAllRemind";
	
	// 主线程处理异步消息
	final Handler handlerAllRemind = new Handler();
	Runnable runableAllRemind = new Runnable() 
	{
		@Override
		public void run() {
			// 只有登陆了才检查所有消息回复
			if(TaoLiBaManager.getInstance().getIsLogin() == true && myselfFragment != null)
			{
				new GetUserAllRemind().execute();
			}
		    handlerAllRemind.postDelayed(this, 1000);//每秒执行一次runnable.
		}
	 };
	 
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title
			setContentView(R.layout.activity_main);
			
			selectIndex = getIntent().getIntExtra("selectIndex", Command.HomeFragment);
			
			initViews();
			// 选中传入的tab，默认为首页
			setTabSelection(selectIndex);
			
			initData();
			
			// 开启自动检测消息回复功能，如果用户登陆以后就开启
			handlerAllRemind.postAtTime(runableAllRemind, 1000);
		}
		
		@Override
		protected void onDestroy()
		{
			// 界面销毁时停止检测消息回复
			handlerAllRemind.removeCallbacks(runableAllRemind);
			super.onDestroy();
		}
		
		public void initData()
		{
			mShared = getSharedPreferences("UserInfo",Activity.MODE_PRIVATE);
			mSharedEditor = mShared.edit();
			
			boolean islogin = mShared.getBoolean("islogin", false);
			// 进行登陆判断
			if(islogin)
			{
				TaoLiBaManager.getInstance().setIsLogin(true);
				TaoLiBaManager.getInstance().setIsNeedLoadingFromNet(false);
				
				TaoLiBaManager.getInstance().setUserInfo(getCacheUserInfo());
				TaoLiBaManager.getInstance().setMyLifeRemindStatus(mShared.getBoolean("mMyLifeRemindStatus", false));
			}
			else
			{
				TaoLiBaManager.getInstance().setIsNeedLoadingFromNet(true);
				TaoLiBaManager.getInstance().setMyLifeRemindStatus(false);
			}
		}
		
		public UserInfo getCacheUserInfo()
		{
			UserInfo mUserInfo = new UserInfo();
			mUserInfo.setSuccess(mShared.getString("success", "failure"));
			mUserInfo.setUserName(mShared.getString("username", "username"));
			mUserInfo.setNickName(mShared.getString("nickname", "nickname"));
			mUserInfo.setAge(mShared.getString("age", "0"));
			mUserInfo.setUserPhoto(mShared.getString("userphoto", "empty"));
			mUserInfo.setgender(mShared.getString("gender", "gender"));
			mUserInfo.setBirthday(mShared.getString("birthday", "1993-01-22"));
			mUserInfo.setUserId(mShared.getInt("userid", -1));
			
			return mUserInfo;
		}
		
		public void CleanCacheUserInfo()
		{
			mSharedEditor.clear();
			mSharedEditor.commit();
		}
		
		public void CacheNotificationSwitch(boolean status)
		{
			mSharedEditor.putBoolean("mMyLifeRemindStatus", status);
			mSharedEditor.commit();
		}
		
		public void CacheUserInfo()
		{
			mSharedEditor.putBoolean("islogin", true);
			mSharedEditor.putString("success", "success");
			mSharedEditor.putInt("userid",TaoLiBaManager.getInstance().getUserInfo().getUserId());
			mSharedEditor.putString("username", TaoLiBaManager.getInstance().getUserInfo().getUserName());
			mSharedEditor.putString("nickname", TaoLiBaManager.getInstance().getUserInfo().getNickName());
			mSharedEditor.putString("age", TaoLiBaManager.getInstance().getUserInfo().getAge());
			mSharedEditor.putString("userphoto", TaoLiBaManager.getInstance().getUserInfo().getUserPhoto());
			mSharedEditor.putString("gender", TaoLiBaManager.getInstance().getUserInfo().getgender());
			mSharedEditor.putString("birthday", TaoLiBaManager.getInstance().getUserInfo().getBirthday());
			mSharedEditor.commit();
		}
		
		@SuppressLint("InlinedApi") public void RemindNotification(String msg,int type)
		{
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// 1、创建一个通知(ticker:在status bar上显示的提示信息)
			NotificationCompat.Builder mBuilder; 
			mBuilder = new NotificationCompat.Builder(MainActivity.this);
		    mBuilder.setContentTitle("淘礼吧通知您：");
		    mBuilder.setContentText(msg);
		    mBuilder.setContentIntent(getDefaultIntent(PendingIntent.FLAG_UPDATE_CURRENT,type));
		    mBuilder.setNumber(10);
		    mBuilder.setTicker(msg);
		    mBuilder.setWhen(System.currentTimeMillis());
		    mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
		    mBuilder.setAutoCancel(true);
		    mBuilder.setOngoing(true);
		    mBuilder.setDefaults(Notification.DEFAULT_ALL);
		    // 每秒检测一次，通知仍在显示时更新内容不再响铃震动
		    mBuilder.setOnlyAlertOnce(true);
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			Notification notify2 = mBuilder.build();
			// 4、把通知发送给系统来显示
			int MY_NOTIFICATION_ID=1;
			mNotificationManager.notify(MY_NOTIFICATION_ID, notify2);
		}
		
		@SuppressLint("InlinedApi") 
		public PendingIntent getDefaultIntent(int flags,int type)
		{
			PendingIntent pendingIntent=null;
			switch(type)
			{
			    // 设置PendingIntent 点击通知后启动的Activity
				case Command.CommentRemind:
					Intent intent1 = new Intent(this,MyCommentActivity.class); 
					pendingIntent= PendingIntent.getActivity(this, 1, intent1,flags); 
					break;
				case Command.PrivateRemind:
					Intent intent2 = new Intent(this,PrivateLetterActivity.class); 
					pendingIntent= PendingIntent.getActivity(this, 1, intent2,flags); 
					break;
				case Command.LifeRemind:
					Intent intent3 = new Intent(this,MyLifeActivity.class); 
					pendingIntent= PendingIntent.getActivity(this, 1, intent3,flags); 
					break;
				case Command.BirthdayRemind:
					Intent intent4 = new Intent(this,UserInfoActivity.class); 
					pendingIntent= PendingIntent.getActivity(this, 1, intent4,flags); 
					break;
			}
			
			return pendingIntent; 
		}

		
		 
		 /*****************初始化控件**************/
		
		private void initViews() 
		{
			fragmentManager = getFragmentManager();
			homeLayout = findViewById(R.id.home_layout);
			listLayout = findViewById(R.id.list_layout);
			exchangeLayout = findViewById(R.id.exchange_layout);
			myselfLayout = findViewById(R.id.myself_layout);
			homeImage = (ImageView) findViewById(R.id.home_image);
			listImage = (ImageView) findViewById(R.id.list_image);
			exchangeImage = (ImageView) findViewById(R.id.exchange_image);
			myselfImage = (ImageView) findViewById(R.id.myself_image);
			homeText = (TextView) findViewById(R.id.home_text);
			listText = (TextView) findViewById(R.id.list_text);
			exchangeText = (TextView) findViewById(R.id.exchange_text);
			myselfText = (TextView) findViewById(R.id.myself_text);
			homeLayout.setOnClickListener(this);
			listLayout.setOnClickListener(this);
			exchangeLayout.setOnClickListener(this);
			myselfLayout.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) 
			{
			case R.id.home_layout:
				// 当点击了首页tab时，选中第1个tab
				setTabSelection(Command.HomeFragment);
				break;
			case R.id.list_layout:
				// 当点击了列表tab时，选中第2个tab
				setTabSelection(Command.ListFragment);
				break;
			case R.id.exchange_layout:
				// 当点击了交流tab时，选中第3个tab
				setTabSelection(Command.ExchangeFragment);
				break;
			case R.id.myself_layout:
				// 当点击了个人tab时，选中第4个tab
				setTabSelection(Command.MySelfFragment);
				break;
			}
		}
		
		/*
		 * 初始化fragment
		 */
		
		private void setTabSelection(int index) 
		{
			// 每次选中之前先清除掉上次的选中状态
			clearSelection();
			// 开启一个Fragment事务
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
			hideFragments(transaction);
			switch(index)
			{
			/**********************主页fragment**********************/
			case Command.HomeFragment:
				// 当点击了首页tab时，改变控件的图片和文字颜色
				homeImage.setImageResource(R.drawable.home_selected);
				homeText.setTextColor(Color.RED);
				if (homeFragment == null) {
					// 如果HomeFragment为空，则创建一个并添加到界面上
					homeFragment = new HomeFragment();
					transaction.add(R.id.content, homeFragment);
				} else {
					// 如果HomeFragment不为空，则直接将它显示出来
					transaction.show(homeFragment);
				}
				
				break;
			/**********************列表fragment**********************/
			case Command.ListFragment:
				// 当点击了列表tab时，改变控件的图片和文字颜色
				listImage.setImageResource(R.drawable.list_selected);
				listText.setTextColor(Color.RED);
				if (listFragment == null) {
					// 如果ListFragment为空，则创建一个并添加到界面上
					listFragment = new ListFragment();
					transaction.add(R.id.content, listFragment);
				} else {
					// 如果ListFragment不为空，则直接将它显示出来
					transaction.show(listFragment);
				}
				break;
			/**********************交流fragment**********************/
			case Command.ExchangeFragment:
				// 当点击了交流tab时，改变控件的图片和文字颜色
				exchangeImage.setImageResource(R.drawable.exchange_selected);
				exchangeText.setTextColor(Color.RED);
				if (exchangeFragment == null) {
					// 如果ExchangeFragment为空，则创建一个并添加到界面上
					exchangeFragment = new ExchangeFragment();
					transaction.add(R.id.content, exchangeFragment);
				} else {
					// 如果ExchangeFragment不为空，则直接将它显示出来
					transaction.show(exchangeFragment);
				}
				break;
			/**********************个人fragment**********************/
			case Command.MySelfFragment:
				myselfImage.setImageResource(R.drawable.myself_selected);
				myselfText.setTextColor(Color.RED);
				if (myselfFragment == null) {
					myselfFragment = new MySelfFragment();
					transaction.add(R.id.content, myselfFragment);
				} else {
					// 如果MySelfFragment不为空，则直接将它显示出来
					transaction.show(myselfFragment);
				}
				break;
			default:
				break;
			}
			transaction.commit();
		}
		
		/*
		 * 清除掉所有的选中状态。
		 */
		private void clearSelection() 
		{
			homeImage.setImageResource(R.drawable.home_unselected);
			homeText.setTextColor(Color.parseColor("#82858b"));
			
			listImage.setImageResource(R.drawable.list_unselected);
			listText.setTextColor(Color.parseColor("#82858b"));
			
			exchangeImage.setImageResource(R.drawable.exchange_unselected);
			exchangeText.setTextColor(Color.parseColor("#82858b"));
			
			myselfImage.setImageResource(R.drawable.myself_unselected);
			myselfText.setTextColor(Color.parseColor("#82858b"));
		}
		
		/**
		 * 将所有的Fragment都置为隐藏状态。
		 * 
		 * @param transaction
		 *            用于对Fragment执行操作的事务
		 */
		private void hideFragments(FragmentTransaction transaction) {
			if (homeFragment != null) {
				transaction.hide(homeFragment);
			}
			if (listFragment != null) {
				transaction.hide(listFragment);
			}
			if (exchangeFragment != null) {
				transaction.hide(exchangeFragment);
			}
			if (myselfFragment != null) {
				transaction.hide(myselfFragment);
			}
		}
		
		// 监听传回的Activity的返回值
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// resultCode：1，登陆界面完成登陆，注册界面完成注册
			// resultCode: 2.退出登陆
			if(myselfFragment == null)
			{
				// 个人界面尚未创建（如界面被重建），没有需要更新的内容
			}
			else if(resultCode != Activity.RESULT_CANCELED)
			{	
				switch(resultCode)
				{
					case Command.LoginSuccess:
						// 更新用户信息
						myselfFragment.UpdateUserInfo();
						break;
					case Command.ExitLogin:
						// 退出登陆
						myselfFragment.ExitLogin();
						this.CleanCacheUserInfo();
						break;
					case Command.UserInfoChanged:
						// 更新用户信息
						myselfFragment.UpdateUserInfo();
						break;
					case Command.UserInfoBack:
						// 更新用户头像
						myselfFragment.UpdateUserPhoto();
						break;
					case Command.CommentScan:
						// 清空User个人评论消息数
						myselfFragment.ClearCommentNums();
						myselfFragment.UpdateUserPhoto();
						break;
					case Command.PrivateScan:
						myselfFragment.clearPrivateNums();
						myselfFragment.UpdateUserPhoto();
						break;
					case Command.LifeScan:
						myselfFragment.clearLifeNums();
						break;
					
				}
			}
			else
			{
				switch(requestCode)
				{	
					case Command.LifeScan:
						myselfFragment.clearLifeNums();
						break;
				}
			}		
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		class GetUserAllRemind extends AsyncTask<Object, Object, Object> 
		{
			@Override
			protected void onPostExecute(Object result) 
			{
				RemindInfo mRemindInfo = (RemindInfo) result;
				if(mRemindInfo.status.equals("success"))
				{
					if(TaoLiBaManager.getInstance().getIsLogin() == true )
					{
						if(mRemindInfo.commentnums > 0)
						{
							if(TaoLiBaManager.getInstance().getMyLifeRemindStatus() == true)
							{
								RemindNotification("有朋友评论你的说说，快去看看吧!",Command.CommentRemind);
								myselfFragment.updateCommentNums(String.valueOf(mRemindInfo.commentnums));
							}
							else
							{
								myselfFragment.updateCommentNums(String.valueOf(mRemindInfo.commentnums));
							}
						}
						if(mRemindInfo.privatenums > 0)
						{
							if(TaoLiBaManager.getInstance().getMyLifeRemindStatus() == true)
							{
								RemindNotification("有朋友私信了你，快去看看吧!",Command.PrivateRemind);
								myselfFragment.updatePrivateNums(String.valueOf(mRemindInfo.privatenums));
							}
							else
							{
								myselfFragment.updatePrivateNums(String.valueOf(mRemindInfo.privatenums));
							}
						}
						if(mRemindInfo.lifenums  > 0)
						{
							if(TaoLiBaManager.getInstance().getMyLifeRemindStatus() == true)
							{
								RemindNotification("生活圈有提醒了，快去看看吧!",Command.LifeRemind);
								myselfFragment.updateLifeNums(String.valueOf(mRemindInfo.lifenums));
							}
							else
							{
								myselfFragment.updateLifeNums(String.valueOf(mRemindInfo.lifenums));
							}
						}
						if(mRemindInfo.birthday.equals("YES"))
						{
							if(TaoLiBaManager.getInstance().birthdayremindtimes < 2)
							{
								TaoLiBaManager.getInstance().birthdayremindtimes++;
								if(TaoLiBaManager.getInstance().getMyLifeRemindStatus() == true)
									RemindNotification("你的生日刚好是今天，快去通知你的朋友吧!",Command.BirthdayRemind);
							}
						}
					}
				}
				else if(mRemindInfo.status.equals("failure"))
				{
				}
				
				super.onPostExecute(result);
			}
	        
	        protected Object doInBackground(Object... params) 
	        {
	        	RemindInfo result = new RemindInfo();
	        	// 初始化WebServices访问方式
	    		SoapObject soapObject = new SoapObject("http://tempuri.org/", CheckAllRemind);
	    		
	    		soapObject.addProperty("uid", TaoLiBaManager.getInstance().getUserInfo().getUserId());
	    		// 生成调用wWebServices方法的SOAP请求信息,并指定WebServices的命名空间(输入信息的jar包，以及方法的返回结果)  
	    		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    		envelop.dotNet = true;
	    		envelop.setOutputSoapObject(soapObject);
	    		
	    		// 创建HttpTransportSE对象,通过HttpTransportSE的call方法调用WebServices方法  
	    		HttpTransportSE se = new HttpTransportSE("http://service.example/Service1.asmx");
	    		try {   
	    			// 调用WebServices方法
	    			se.call("http://tempuri.org/" + CheckAllRemind, envelop);
	    			SoapObject resultObj = (SoapObject) envelop.getResponse();
	    			
	    			result.commentnums = Integer.parseInt(resultObj.getProperty(0).toString());
	    			result.privatenums = Integer.parseInt(resultObj.getProperty(1).toString());
	    			result.lifenums = Integer.parseInt(resultObj.getProperty(2).toString());
	    			result.birthday = resultObj.getProperty(3).toString();
		    		result.status = "success";
	    	
	    		} catch (IOException e) {   
	    			e.printStackTrace();  
	    			result.status = "failure";
	    		} catch (XmlPullParserException e) {   
	    			e.printStackTrace();  
	    			result.status = "failure";
	    		}
	    		catch(Exception e){
	    			result.status = "failure";
	    		}
	    		
	    		return result;
	        }
	    }
		
		private long firstTime = 0;
		
		/***
		 * 拦截返回键
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if(TaoLiBaManager.getInstance().getIsUserPosting() == true)
				{
					// 分享时按返回键
					TaoLiBaManager.getInstance().setIsCancelPosting(true);
					exchangeFragment.Updateadapter();
					TaoLiBaManager.getInstance().setIsUserPosting(false);
					TaoLiBaManager.getInstance().setIsCancelPosting(false);
				}
				if(keyCode == KeyEvent.KEYCODE_BACK){
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 800) { //如果两次按键时间间隔大于800毫秒，则不退出
					Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
					firstTime = secondTime;//更新firstTime
				} else { //两次按键小于800毫秒，退出程序
					//系统退出前保存相关信息
					if(TaoLiBaManager.getInstance().getIsLogin()==true&&TaoLiBaManager.getInstance().getQQLogin()==false)
					{
						this.CacheUserInfo();	
						this.CacheNotificationSwitch(TaoLiBaManager.getInstance().getMyLifeRemindStatus());
					}
					else
					{
						this.CleanCacheUserInfo();
						this.CacheNotificationSwitch(false);
					}
					
					System.exit(0);
				  }
				}
				return true;
			}
		    return super.onKeyDown(keyCode, event);
		}
}

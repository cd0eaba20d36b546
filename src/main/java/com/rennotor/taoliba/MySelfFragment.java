/*
 * Runs the profile tab: it inflates the layout, wires every menu row, the switch, the button and
 * the photo to one onClick, and InitData picks the logged-in or logged-out look. User data lives
 * in the TaoLiBaManager singleton. When its need-loading flag is set, UpdateUserInfo starts
 * GetUserInfo, which fetches the profile over SOAP, stores it and clears the flag; otherwise
 * UpdateFromCache draws from the stored info. Most rows open their screen only when logged in and
 * show a toast otherwise. The host calls the public update and clear methods to show or hide the
 * three badge counters, and it receives the activity results.
 */
package com.rennotor.taoliba;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.rennotor.command.Command;
import com.rennotor.model.UserInfo;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MySelfFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Same value as Activity.RESULT_CANCELED, which is 0.
	 */
	public static final int RESULT_CANCELED    = 0;
	
	/**
	 * The inflated root, kept so InitControls can find child views and the task's toast can get a
	 * context; it is assigned in onCreateView before InitControls runs.
	 */
	private View mlayout;
	
	private TextView CommentRemindNumsTxt;
	private TextView PrivateRemindNumsTxt;
	private TextView MyLifeRemindNumsTxt;
	private ToggleButton MyLifeRemindSwitch;
	private Button loginBtn;
	private ImageView headerPhoto;	
	
	private static final String methodName = "GetUserInfo";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myselfLayout = inflater.inflate(R.layout.myself, container, false);
		mlayout = myselfLayout;
		
		// InitControls must run before InitData, because InitData and the methods it calls use the
		// view fields that InitControls assigns.
		InitControls();
		InitData();
		return myselfLayout;
	}
	
	public void InitControls(){
		CommentRemindNumsTxt = (TextView) mlayout.findViewById(R.id.CommentNums);
		PrivateRemindNumsTxt = (TextView) mlayout.findViewById(R.id.PrivateRemind);
		MyLifeRemindNumsTxt = (TextView) mlayout.findViewById(R.id.MyLifeRemind);
		
		LinearLayout mypost = (LinearLayout)mlayout.findViewById(R.id.myself_mypost);
		mypost.setOnClickListener(this);
		
		MyLifeRemindSwitch = (ToggleButton) mlayout.findViewById(R.id.RemindSwitch);
		MyLifeRemindSwitch.setOnClickListener(this);
		// The switch starts from the reminder status stored in the manager, so it matches whatever
		// was saved before this view was built.
		MyLifeRemindSwitch.setChecked(TaoLiBaManager.getInstance().getMyLifeRemindStatus());
		
		LinearLayout mypinglun = (LinearLayout)mlayout.findViewById(R.id.myself_pinglun);
		mypinglun.setOnClickListener(this);
		LinearLayout mysixin = (LinearLayout)mlayout.findViewById(R.id.myself_sixin);
		mysixin.setOnClickListener(this);
		LinearLayout myshenghuoquan = (LinearLayout)mlayout.findViewById(R.id.myself_shenghuoquan);
		myshenghuoquan.setOnClickListener(this);
		LinearLayout xiugaimima = (LinearLayout)mlayout.findViewById(R.id.myself_xiugaimima);
		xiugaimima.setOnClickListener(this);
		LinearLayout yijianfankui = (LinearLayout)mlayout.findViewById(R.id.myself_yijianfankui);
		yijianfankui.setOnClickListener(this);
		LinearLayout guanyuwomen = (LinearLayout)mlayout.findViewById(R.id.myself_guanyuwomen);
		guanyuwomen.setOnClickListener(this);
		loginBtn = (Button) mlayout.findViewById(R.id.myselfLoginBtn);
		loginBtn.setOnClickListener(this);
		// This label is also set for the logged-out state and is replaced by the nickname, or a
		// placeholder, once user info is shown.
		loginBtn.setText("登陆");
		headerPhoto =(ImageView) mlayout.findViewById(R.id.myselfHeadPhoto);
		headerPhoto.setOnClickListener(this);
	}
	
	public void InitData(){
		// In both branches the three badges start hidden; they only appear when the host calls the
		// matching update method.
		if(TaoLiBaManager.getInstance().getIsLogin()){
			UpdateUserInfo();
			CommentRemindNumsTxt.setVisibility(View.INVISIBLE);
			PrivateRemindNumsTxt.setVisibility(View.INVISIBLE);
			MyLifeRemindNumsTxt.setVisibility(View.INVISIBLE);
		}else{
			headerPhoto.setImageResource(R.drawable.photobackground);
			loginBtn.setText("登陆");
			CommentRemindNumsTxt.setVisibility(View.INVISIBLE);
			PrivateRemindNumsTxt.setVisibility(View.INVISIBLE);
			MyLifeRemindNumsTxt.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns the view to its logged-out look and turns the reminder off. The switch is re-read
	 * from the manager, so the switch and the stored status agree.
	 */
	public void ExitLogin(){
		headerPhoto.setImageResource(R.drawable.photobackground);
		loginBtn.setText("登陆");
		TaoLiBaManager.getInstance().setMyLifeRemindStatus(false);
		MyLifeRemindSwitch.setChecked(TaoLiBaManager.getInstance().getMyLifeRemindStatus());
		CommentRemindNumsTxt.setVisibility(View.INVISIBLE);
		PrivateRemindNumsTxt.setVisibility(View.INVISIBLE);
		MyLifeRemindNumsTxt.setVisibility(View.INVISIBLE);
	}
	
	public void UpdateFromCache(){
		UserInfo info = TaoLiBaManager.getInstance().getUserInfo();
		// An empty photo path shows the default drawable. If loadImage throws, the flag is set
		// first, so the following UpdateUserInfo takes the network branch instead of coming back
		// here.
		if(info.getUserPhoto().isEmpty()){
			headerPhoto.setImageResource(R.drawable.photobackground);
		}else{
			try{
				TaoLiBaManager.getInstance().loadImage(info.getUserPhoto(), headerPhoto);
			}catch(Exception e){
				TaoLiBaManager.getInstance().setIsNeedLoadingFromNet(true);
				UpdateUserInfo();
			}
		}
		// An empty nickname shows a placeholder label instead of a blank button.
		if(info.getNickName().isEmpty()){
			loginBtn.setText("昵称");
		}else{
			loginBtn.setText(info.getNickName());
		}
	}
	
	/**
	 * The choice depends only on the manager's flag. GetUserInfo clears it only after a successful
	 * fetch, so each call keeps going to the network until one fetch succeeds.
	 */
	public void UpdateUserInfo(){
		if(TaoLiBaManager.getInstance().getIsNeedLoadingFromNet()){
			new GetUserInfo().execute();
		}else{
			UpdateFromCache();
		}
	}

	@Override
	public void onClick(View v) {
		// Screens are started through getActivity(), so their results go to the host activity's
		// onActivityResult with codes from Command; my posts uses 21 and login uses 1. Change
		// password, feedback and about use startActivity and return no result.
		switch(v.getId()){
		case R.id.myselfLoginBtn:
			// When the user is already logged in, tapping the button does nothing.
			if(!TaoLiBaManager.getInstance().getIsLogin()){
				openLoginActivity();
			}
			break;
		case R.id.myselfHeadPhoto:
			if(TaoLiBaManager.getInstance().getIsLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), UserInfoActivity.class);
				getActivity().startActivityForResult(intent, Command.ScanUserInfo);
			}else{
				Toast.makeText(getActivity(), "您当前没有登陆哦!请登陆后来查看你的个人资料..", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.myself_mypost:
			if(TaoLiBaManager.getInstance().getIsLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), MyPost.class);
				getActivity().startActivityForResult(intent, 21);
			}else{
				Toast.makeText(getActivity(), "您当前没有登陆哦!请登陆后来查看你的帖子..", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.myself_pinglun:
			if(TaoLiBaManager.getInstance().getIsLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), MyCommentActivity.class);
				getActivity().startActivityForResult(intent, Command.CommentScan);
			}else{
				Toast.makeText(getActivity(), "您当前没有登陆哦!请登陆后来查看你的帖子的回复..", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.myself_sixin:
			if(TaoLiBaManager.getInstance().getIsLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), PrivateLetterActivity.class);
				getActivity().startActivityForResult(intent, Command.PrivateScan);
			}else{
				Toast.makeText(getActivity(), "您当前没有登陆哦!请登陆后来查看你的帖子的回复..", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.myself_shenghuoquan:
			if(TaoLiBaManager.getInstance().getIsLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), MyLifeActivity.class);
				getActivity().startActivityForResult(intent, Command.LifeScan);
			}else{
				Toast.makeText(getActivity(), "您当前没有登陆哦!请登陆后来查看你的生活圈..", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.myself_xiugaimima:
			if(TaoLiBaManager.getInstance().getIsLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), ChangePwdActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "您当前没有登陆哦!请登陆后来修改密码..", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.myself_yijianfankui:
			// Feedback is open without a login check; it passes the stored user name, which may be
			// unset when nobody is logged in.
			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(), FeadBackActivity.class);
			intent.putExtra("username", TaoLiBaManager.getInstance().getUserInfo().getUserName());
			startActivity(intent);
			break;
		case R.id.RemindSwitch:
			// ToggleButton flips its checked state before onClick runs, so isChecked is already
			// the new state, and that state is what gets stored.
			if(MyLifeRemindSwitch.isChecked()){
				Toast.makeText(getActivity().getApplicationContext(), "用户提醒打开", Toast.LENGTH_SHORT).show();
				TaoLiBaManager.getInstance().setMyLifeRemindStatus(true);
			}else{
				Toast.makeText(getActivity().getApplicationContext(), "用户提醒关闭", Toast.LENGTH_SHORT).show();
				TaoLiBaManager.getInstance().setMyLifeRemindStatus(false);
			}
			break;
		case R.id.myself_guanyuwomen:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity().getApplicationContext(), AboutMeActivity.class);
			startActivity(intent2);
		// The about case has no break and falls into default, which only breaks, so it behaves the
		// same as having one.
		default:
			break;
		}
	}
	
	public void UpdateUserPhoto(){
		TaoLiBaManager.getInstance().loadImage(TaoLiBaManager.getInstance().getUserInfo().getUserPhoto(), headerPhoto);
	}
	
	public void updateCommentNums(String nums){
		// The text is shown exactly as given and stays visible until the matching clear method is
		// called.
		CommentRemindNumsTxt.setVisibility(View.VISIBLE);
		CommentRemindNumsTxt.setText(nums);
	}
	
	public void ClearCommentNums(){
		CommentRemindNumsTxt.setVisibility(View.INVISIBLE);
	}
	
	public void updatePrivateNums(String nums){
		PrivateRemindNumsTxt.setVisibility(View.VISIBLE);
		PrivateRemindNumsTxt.setText(nums);
	}
	
	public void clearPrivateNums(){
		PrivateRemindNumsTxt.setVisibility(View.INVISIBLE);
	}
	
	public void updateLifeNums(String nums){
		MyLifeRemindNumsTxt.setVisibility(View.VISIBLE);
		MyLifeRemindNumsTxt.setText(nums);
	}
	
	public void clearLifeNums(){
		MyLifeRemindNumsTxt.setVisibility(View.INVISIBLE);
	}
	
	
	
	public void openLoginActivity(){
		Intent intent = new Intent();
		intent.setClass(getActivity().getApplicationContext(), LoginActivity.class);
		// The login result arrives at the host activity under request code 1, not at this
		// fragment.
		getActivity().startActivityForResult(intent, 1);
	}
	
	public class GetUserInfo extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPostExecute(Object result) {
			// doInBackground returns a UserInfo on every path, so the cast holds. On "success" the
			// whole object replaces the cached info, the header and label are refreshed, and the
			// flag is cleared.
			UserInfo info = (UserInfo)result;
			if(info.getSuccess().equals("success")){
				TaoLiBaManager.getInstance().setUserInfo(info);
				
				if(info.getUserPhoto().isEmpty()){
					headerPhoto.setImageResource(R.drawable.photobackground);
				}else{
					TaoLiBaManager.getInstance().loadImage(info.getUserPhoto(), headerPhoto);
				}				
				if(info.getNickName().isEmpty()){
					loginBtn.setText("昵称");
				}else{
					loginBtn.setText(info.getNickName());
				}
				TaoLiBaManager.getInstance().setIsNeedLoadingFromNet(false);
			}else if(info.getSuccess().equals("failure")){
				// The toast takes its context from the stored root view rather than from
				// getActivity().
				Toast.makeText(mlayout.getContext(), "网络连接失败，请确认网络是否打开!", Toast.LENGTH_SHORT).show();				
			}
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... params) {
			UserInfo info = new UserInfo();
			SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
			// The request uses the id from the currently cached info, before it is replaced by the
			// response.
			soapObject.addProperty("Uid", TaoLiBaManager.getInstance().getUserInfo().getUserId());
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);
			HttpTransportSE se = new HttpTransportSE("http://taoliba-service.example/Service1.asmx");
			try {
				se.call("http://tempuri.org/"+methodName, envelop);
				// Fields are read by fixed position: 0 id, 1 photo, 2 user name, 3 nickname, 4
				// gender, 5 age, 6 birthday.
				SoapObject resultObj = (SoapObject)envelop.getResponse();
				// "success" is set before parsing, but any later exception overwrites it with
				// "failure". For example, a non-numeric id makes parseInt throw, so a partly
				// filled object comes back marked "failure" and is not stored.
				info.setSuccess("success");
				info.setUserId(Integer.parseInt(resultObj.getProperty(0).toString()));
				info.setUserPhoto(resultObj.getProperty(1).toString());
				info.setUserName(resultObj.getProperty(2).toString());
				info.setNickName(resultObj.getProperty(3).toString());
				info.setgender(resultObj.getProperty(4).toString());
				info.setAge(resultObj.getProperty(5).toString());
				info.setBirthday(resultObj.getProperty(6).toString());
			} catch (IOException e) {
				e.printStackTrace();
				info.setSuccess("failure");
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				info.setSuccess("failure");
			}catch(Exception e){
				System.out.println("adfasd");
				info.setSuccess("failure");
			}
			return info;
		}
		
	}
}

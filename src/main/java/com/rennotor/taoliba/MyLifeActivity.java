/*
 * Shows the signed-in user's life reminders in a list and lets the user add, edit or delete them
 * through SOAP calls to a web service. onCreate wires the views, reads the user id and builds the
 * loading dialog, then starts GetUserRemind, whose result replaces RemindList and installs a new
 * adapter. The add icon opens a form dialog whose confirm button validates the input and runs
 * AddUserRemind. A long press on a row offers edit or delete, which run EditUserRemind or
 * DelUserRemind. Add and edit reload the whole list from the server on success, while delete
 * removes the row locally by its stored position.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotor.command.Command;
import com.rennotor.model.UserRemindInfo;
import com.rennotor.taoliba.adapter.MyLifeRemindAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的生活界面 创建提醒
 */
public class MyLifeActivity extends Activity implements OnClickListener,OnItemLongClickListener{
	private ImageView IVAddRemindItem; 
	/**
	 * Menu labels for the long-press dialog; index 0 leads to editMyLife and index 1 to delMyLife
	 * in showDialog, so the order must match that switch.
	 */
	private String[] items = new String[] {"编辑", "删除"};
	private TextView back;
	private ListView backListView;
	private MyLifeRemindAdapter adapter;
	/**
	 * Backing list shared with the adapter; GetUserRemind refills it in place, and DelUserRemind
	 * removes entries by index.
	 */
	private List<UserRemindInfo> RemindList;
	private static final String addRemind = "AddUserRemind";//通过SOAP  向服务的器方法发送添加用户提醒的方法名
	private static final String getRemind = "GetUserRemind"; //从服务器接口获取用户的生活提醒
	private static final String delRemind = "DelUserRemind"; //删除用户生活提醒
	private static final String editRemind = "EditUserRemind"; //编辑用户生活提醒
	/**
	 * The three form values below are shared by the add and edit dialogs and are overwritten on
	 * every confirm press.
	 */
	private String mRemindTitle;//提醒内容的标题
	private String mRemindContent;//提醒内容
	private String mRemindDatetime;//提醒日期
	/**
	 * Default text for the add form's date field, fixed once in InitData, so it holds the time the
	 * screen opened rather than the time the form opens.
	 */
	private String initDateTime;//时间的初始化
	private int mCurUserId;
	private Dialog mProgressDialog;  //等待界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_life);
		// InitData must run before the task starts, because GetUserRemind.onPostExecute dismisses
		// mProgressDialog, which InitData creates.
		InitControls();
		InitData();
		new GetUserRemind().execute();
		// Showing the dialog after execute is fine: onPostExecute runs later on this same main
		// thread, so the dismiss cannot come before this show.
		mProgressDialog.show();
	}
	
	/**
	 * 初始化界面控件
	 */
	public void InitControls()
	{
		IVAddRemindItem = (ImageView)findViewById(R.id.mylifeaddremind);
		IVAddRemindItem.setOnClickListener(this);//添加提醒按钮
		backListView = (ListView)findViewById(R.id.backremindlistview);
		backListView.setOnItemLongClickListener(this);//提醒列表
		back = (TextView)findViewById(R.id.mylifeback);
		back.setOnClickListener(this);//返回按钮
	}
	
	/**
	 * 数据初始化
	 */
	public void InitData()
	{
		// User id taken once from the app-wide manager; every load and add request sends it as
		// Uid.
		mCurUserId = TaoLiBaManager.getInstance().getUserInfo().getUserId();
		RemindList = new ArrayList<UserRemindInfo>();
		mProgressDialog = WaitDialog.createLoadingDialog(this, "正在为您加载生活提醒,请稍后。。。。。");
		
		Date nowDate = new Date();
		// The pattern gives year, month and day with Chinese unit characters, then a 24-hour
		// hour:minute, and the edit form receives dates back as the same kind of text.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");  
        initDateTime = format.format(nowDate); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.mylifeback:
			// Returns Command.LifeScan as the result code to the activity that started this
			// screen.
			setResult(Command.LifeScan);
			finish();
			break;
		case R.id.mylifeaddremind:
			addRemindItem();
			break;
		}
	}
	
	/**
	 * 添加提醒的dialog
	 */
	public void addRemindItem()
	{
		//创建一个创建提醒的dialog
		Builder builder = new AlertDialog.Builder(MyLifeActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("添加生活提醒");
		
		// The same form layout serves editMyLife, which fills it from an existing reminder instead
		// of with defaults.
		View view = LayoutInflater.from(MyLifeActivity.this).inflate(R.layout.myliferemind, null);
		builder.setView(view);
		final EditText remindtitle = (EditText)view.findViewById(R.id.remindtitle);
		remindtitle.setFocusable(true);
		final EditText remindcontent = (EditText)view.findViewById(R.id.remindcontent);
		final EditText reminddatetime = (EditText)view.findViewById(R.id.reminddatetime);
		//先置时间初始化
		reminddatetime.setText(initDateTime);
		remindtitle.setFocusable(true);
		// The click listener handles taps while the field already has focus; the focus listener
		// below handles the first tap. Both hide the keyboard and open the picker seeded with
		// initDateTime.
		reminddatetime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						reminddatetime.getWindowToken(), 0);
				// 调用选择时间的对话框
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MyLifeActivity.this, initDateTime);
				dateTimePicKDialog.dateTimePicKDialog(reminddatetime);
			}
		});
		reminddatetime.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus must not open the picker again.
				if (!hasFocus) {
					return;
				}
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						reminddatetime.getWindowToken(), 0);
				// 调用选择时间的对话框
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MyLifeActivity.this, initDateTime);
				dateTimePicKDialog.dateTimePicKDialog(reminddatetime);
			}
		});
		
		//创建确定添加提醒按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRemindTitle = remindtitle.getText().toString();
				mRemindContent = remindcontent.getText().toString();
				mRemindDatetime = reminddatetime.getText().toString();

				Field field;
				try {
					// mShowing is looked up on the superclass of the dialog's runtime class. If
					// the lookup fails, the catch blocks only print, so no validation or submit
					// happens and the dialog closes as usual.
					field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					//判断标题是否为空
					if (mRemindTitle.isEmpty()) {
						Toast.makeText(getApplicationContext(), "请输入提醒的标题!",
								Toast.LENGTH_SHORT).show();
						remindtitle.setFocusable(true);

						// With mShowing false, the automatic dismiss that follows a button press
						// sees the dialog as already hidden and leaves it open, so the user can
						// correct the form.
						field.set(dialog, false); // 设置mShowing值，欺骗android 系统
					}
					//判断内容是否为空
					else if (mRemindContent.isEmpty()) {
						Toast.makeText(getApplicationContext(), "请输入提醒的内容!",
								Toast.LENGTH_SHORT).show();
						remindtitle.setFocusable(true);
						field.set(dialog, false); // 设置mShowing值，欺骗android 系统
					}
					//判断设定时间是否为空
					else if (mRemindDatetime.isEmpty()) {
						Toast.makeText(getApplicationContext(), "请选择提醒的时间!",
								Toast.LENGTH_SHORT).show();
						field.set(dialog, false);
					} else {
						// Fields are copied into a new object because AddUserRemind takes a single
						// UserRemindInfo parameter; no remindid is set, since adding sends none.
						UserRemindInfo info = new UserRemindInfo();
						info.UserId = mCurUserId;
						info.title = mRemindTitle;
						info.content = mRemindContent;
						info.datetime = mRemindDatetime;
						new AddUserRemind().execute(info);
						// Restores mShowing to true so the automatic dismiss closes the dialog
						// after a valid submit, including when an earlier failed attempt set it to
						// false.
						field.set(dialog, true); // 设置mShowing值，欺骗android 系统
					}
				}catch (NoSuchFieldException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		});
		builder.show();
	}

	/**
	 * 创建生活提醒
	 */
	class AddUserRemind extends AsyncTask<Object,Object,String>
	{

		@Override
		protected void onPostExecute(String result) {
			// doInBackground returns only "success", "NetException" or "failure", so result is
			// never null here and exactly one branch matches.
			if (result.equals("success")) {
				new GetUserRemind().execute();
				Toast.makeText(getApplicationContext(), "生活提醒添加成功!", Toast.LENGTH_SHORT).show();
			}
			else if(result.equals("NetException"))
			{
				Toast.makeText(getApplicationContext(), "请确认网络是否打开!", Toast.LENGTH_SHORT).show();
			}
			else if(result.equals("failure")){
				Toast.makeText(getApplicationContext(), "数据库正在更新维护中，请稍候再试!", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		@Override
		protected String doInBackground(Object... params) {
			UserRemindInfo info =(UserRemindInfo)params[0];
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					addRemind);
			// Parameter names must match what the AddUserRemind server method expects; they differ
			// from the names EditUserRemind sends.
			soapObject.addProperty("Uid", info.UserId);
			soapObject.addProperty("remindtitle", info.title);
			soapObject.addProperty("remindcontent", info.content);
			soapObject.addProperty("reminddatetime", info.datetime);

			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Tells ksoap2 to encode the request the way an ASP.NET web service expects.
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);

			HttpTransportSE se = new HttpTransportSE(
					"http://service.example/Service1.asmx");

			try {
				// 调用WebService
				se.call("http://tempuri.org/" + addRemind,
						envelop);
				// 返回值为1表示成功
				Object resultObj = envelop.getResponse();
				// A non-numeric or null response throws here and falls into the generic catch,
				// which also reports "failure".
				int RetCode = Integer.parseInt(resultObj.toString());
				if (RetCode != 1) {
					return "failure";
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				return "NetException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "failure";
			}catch(Exception e){
				System.out.println("方法头异常") ;
				return "failure";
			}
			return "success";
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position is saved on the item itself because DelUserRemind later removes the row
		// from RemindList by this index.
		UserRemindInfo info = RemindList.get(position);
		info.position = position;
		showDialog(info);
		return true;
	}
	
	/**
	 * 弹出对话框，编辑或删除提醒的列表项
	 * @param info 选中的提醒列表项
	 */
	private void showDialog(final UserRemindInfo info) {
		// Uses the default dialog theme, unlike the add and edit forms, which use the light Holo
		// theme.
		new AlertDialog.Builder(this)
				.setTitle("编辑生活圈")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								editMyLife(info);
								break;
							case 1:
								delMyLife(info);
								break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 编辑生活提醒
	 * @param info 选中的提醒列表项
	 */
	public void editMyLife(final UserRemindInfo info)
	{
		//创建一个编辑提醒的dialog
		Builder builder = new AlertDialog.Builder(MyLifeActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("编辑生活提醒");
		//载入编辑视图
		View view = LayoutInflater.from(MyLifeActivity.this).inflate(R.layout.myliferemind, null);
		builder.setView(view);
		//加载视图后   根据实体内容进行填充
		final EditText remindtitle = (EditText)view.findViewById(R.id.remindtitle);
		// The form starts with the reminder's current values, so confirming without changes
		// resubmits the same data.
		remindtitle.setText(info.title);
		remindtitle.setFocusable(true);
		final EditText remindcontent = (EditText)view.findViewById(R.id.remindcontent);
		remindcontent.setText(info.content);
		final EditText reminddatetime = (EditText)view.findViewById(R.id.reminddatetime);
		reminddatetime.setText(info.datetime);
		remindtitle.setFocusable(true);
		reminddatetime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						reminddatetime.getWindowToken(), 0);
				// 调用选择时间的对话框
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MyLifeActivity.this, info.datetime);
				dateTimePicKDialog.dateTimePicKDialog(reminddatetime);
			}
		});
		reminddatetime.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					return;
				}
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						reminddatetime.getWindowToken(), 0);
				// 调用选择时间的对话框
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MyLifeActivity.this, info.datetime);
				dateTimePicKDialog.dateTimePicKDialog(reminddatetime);
			}
		});
		
		//创建确定编辑提醒按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRemindTitle = remindtitle.getText().toString();
				mRemindContent = remindcontent.getText().toString();
				mRemindDatetime = reminddatetime.getText().toString();

				Field field;
				try {
					field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					//判断标题是否为空
					if (mRemindTitle.isEmpty()) {
						Toast.makeText(getApplicationContext(), "请输入提醒的标题!",
								Toast.LENGTH_SHORT).show();
						remindtitle.setFocusable(true);
						field.set(dialog, false); // 设置mShowing值，欺骗android 系统
					}
					//判断内容是否为空
					else if (mRemindContent.isEmpty()) {
						Toast.makeText(getApplicationContext(), "请输入提醒的内容!",
								Toast.LENGTH_SHORT).show();
						remindtitle.setFocusable(true);
						field.set(dialog, false); // 设置mShowing值，欺骗android 系统
					}
					//判断设定时间是否为空
					else if (mRemindDatetime.isEmpty()) {
						Toast.makeText(getApplicationContext(), "请选择提醒的时间!",
								Toast.LENGTH_SHORT).show();
						field.set(dialog, false);
					} else {
						//由于info 是实体引用的传递   而非值的复制  因此这里直接更新info的数据   然后再edit中直接更新数据
						info.title = mRemindTitle;
						info.content = mRemindContent;
						info.datetime = mRemindDatetime;
						new EditUserRemind().execute(info);
						field.set(dialog, true); 
					}
				}catch (NoSuchFieldException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		});
		builder.show();
	}
	
	
	/**
	 * 删除生活提醒
	 * @param info 选中的提醒列表项
	 */
	public void delMyLife(UserRemindInfo info)
	{
		// Sends only the reminder id; the row is removed from the list only after the server
		// confirms.
		new DelUserRemind().execute(info);
	}
	
	
	/**
	 * 删除生活提醒异步访问服务器接口方法
	 */
	class DelUserRemind extends AsyncTask<Object,Object,String>
	{
		/**
		 * Set on the background thread in doInBackground and read in onPostExecute, which
		 * AsyncTask runs after doInBackground finishes, so the value is visible there.
		 */
		private UserRemindInfo info;

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("success")) {
				// adapter is non-null here because a long press needs rows, and rows exist only
				// after GetUserRemind has installed an adapter.
				RemindList.remove(info.position);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "生活提醒删除成功!", Toast.LENGTH_SHORT).show();
			}else if(result.equals("NetException"))
			{
				Toast.makeText(getApplicationContext(), "请确认网络是否打开!", Toast.LENGTH_SHORT).show();
			}else if(result.equals("failure"))
			{
				// This failure message differs from the ones the add and edit tasks show for the
				// same result.
				Toast.makeText(getApplicationContext(), "数据错误，请稍候重试！", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Object... params) {
			// Only remindid is sent, so the server identifies the reminder by id alone.
			info =(UserRemindInfo)params[0];
			SoapObject soapObject = new SoapObject("http://tempuri.org/", delRemind);
			
			soapObject.addProperty("remindid", info.remindid);
			
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);

			HttpTransportSE se = new HttpTransportSE("http://service.example/Service1.asmx");
			try {
				// 调用WebService
				se.call("http://tempuri.org/" + delRemind, envelop);
				// 返回值为1表示成功
				Object resultObj = envelop.getResponse();
				int RetCode = Integer.parseInt(resultObj.toString());
				if (RetCode != 1) {
					return "failure";
				}
			} catch (IOException e) {
				e.printStackTrace();
				return  "NetException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "failure";
			}catch(Exception e){
				System.out.println("方法头异常") ;
				return "failure";
			}
			return "success";
		}
		
	}
	
	/**
	 * 编辑生活提醒的异步访问服务器接口方法
	 */
	class EditUserRemind extends AsyncTask<Object,Object,String>
	{

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("success")) {
				new GetUserRemind().execute();
				Toast.makeText(getApplicationContext(), "生活提醒编辑成功!", Toast.LENGTH_SHORT).show();
			}else if(result.equals("NetException"))
			{
				Toast.makeText(getApplicationContext(), "请确认网络是否打开!", Toast.LENGTH_SHORT).show();
			}else if(result.equals("failure"))
			{
				Toast.makeText(getApplicationContext(), "数据库错误，请稍候再试!", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Object... params) {
			UserRemindInfo info = (UserRemindInfo)params[0];
			SoapObject soapObject = new SoapObject("http://tempuri.org/",editRemind);
			
			// All four values are sent, so the server overwrites title, content and datetime of
			// the reminder with this id.
			soapObject.addProperty("remindid", info.remindid);
			soapObject.addProperty("title", info.title);
			soapObject.addProperty("content", info.content);
			soapObject.addProperty("datetime", info.datetime);
			
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);

			HttpTransportSE se = new HttpTransportSE("http://service.example/Service1.asmx");
			try {
				// 调用WebService
				se.call("http://tempuri.org/" + editRemind, envelop);
				// 返回值为1表示成功
				Object resultObj = envelop.getResponse();
				int RetCode = Integer.parseInt(resultObj.toString());
				if(RetCode !=1 ){
					return "failure";
				}
			} catch (IOException e) {
				e.printStackTrace();
				return "NetException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "failure";
			}catch(Exception e){
				System.out.println("方法头异常") ;
				return "failure";
			}
			return "success";
		}
		
	}
	
	
	/**
	 * 获取指定用户的生活提醒的异步访问服务器接口方法
	 */
	class GetUserRemind extends AsyncTask<Object,Object,String>
	{
		/**
		 * Filled on the background thread and copied into RemindList only on success, so a failed
		 * load leaves the shown list as it was.
		 */
		private ArrayList<UserRemindInfo> items = new ArrayList<UserRemindInfo>();

		@Override
		protected void onPostExecute(String result) {
			// Dismissed on every result, including reloads after add or edit, where the dialog was
			// not shown again.
			mProgressDialog.dismiss();
			if(result.equals("success"))
			{
				// Only "success" updates the list; the other return values ("IOException",
				// "XmlPullParserException", "failure") are ignored, with no message to the user.
				RemindList.clear();
				RemindList.addAll(items);
				// A new adapter is built on each successful load, so DelUserRemind always notifies
				// the adapter that was installed last.
				adapter = new MyLifeRemindAdapter(getApplication(), RemindList);
				backListView.setAdapter(adapter);
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected String doInBackground(Object... params) {
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					getRemind);
			soapObject.addProperty("Uid",mCurUserId);

			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);

			HttpTransportSE se = new HttpTransportSE("http://service.example/Service1.asmx");
			try {
				se.call("http://tempuri.org/" + getRemind, envelop);
				// 每条提醒占4个属性：id、标题、内容、时间
				SoapObject resultObj = (SoapObject)envelop.getResponse();
				int count = resultObj.getPropertyCount();
				// The response is a flat property list read in groups of four. For example, 9
				// properties give 9/4 = 2 reminders, read from indices 0–3 and 4–7, and the
				// leftover ninth is ignored.
				for(int i=0;i<count/4;i++)
				{
					UserRemindInfo item = new UserRemindInfo();
					// A non-numeric id throws, which the generic catch turns into "failure", and
					// none of the items read so far are shown.
					item.remindid = Integer.parseInt(resultObj.getProperty(i*4).toString());
					item.title = resultObj.getProperty(i*4+1).toString();
					item.content = resultObj.getProperty(i*4+2).toString();
					item.datetime = resultObj.getProperty(i*4+3).toString();
					items.add(item);
				}
			}catch (IOException e) {
				e.printStackTrace();
				return "IOException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "XmlPullParserException";
			}catch(Exception e){
				System.out.println("adfasd") ;
				return "failure";
			}
			return "success";
		}
	}
}

/*
 * Shows the shared list of user posts held by the TaoLiBaManager singleton, lets a logged-in site
 * user write a new post, and lets them share the post text. onCreateView inflates the layout and
 * then calls Init, which binds an ExchangeAdapter to the manager's exchange list. Unless the
 * manager's local-exchange flag is set, Init also starts GetAllUserPost to load posts from a SOAP
 * web service. Each AsyncTask builds its data off the UI thread, changes the shared list only in
 * onPostExecute, and then calls notifyDataSetChanged. Init needs layout and mListView, so it must
 * run after onCreateView has assigned them.
 */
package com.rennotor.taoliba;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.rennotor.model.PostItemInfo;
import com.rennotor.taoliba.adapter.ExchangeAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ExchangeFragment extends Fragment {

	private ListView mListView;
	/**
	 * Stays null until Init runs, so every notifyDataSetChanged call in this class depends on Init
	 * having run first.
	 */
	private ExchangeAdapter adapter = null;
	/**
	 * Root view from onCreateView. Its context is used for the adapter, the dialog and most
	 * toasts, so those can only be created after onCreateView.
	 */
	private View layout;
	/**
	 * Scratch item shared by the UpdateUserPost and GetAllUserPost loops on their background
	 * threads. Each loop pass assigns a new object before adding it, so the collected items are
	 * distinct objects.
	 */
	private PostItemInfo listitem;
	private LinearLayout FaTie;

	private final int NONEEDUPDATE = 0;
	private final int NEEDUPDATE = 1;

	/**
	 * Each name is used twice: as the operation name of the SoapObject, and appended to the
	 * namespace to form the SOAP action passed to call.
	 */
	private static final String CreateUserPostMethod = "CreateUserPost";
	private static final String GetUserPostMethod = "GetAllPostInfo";

	/**
	 * Init resets both to "false" and the post button overwrites them. The share buttons build
	 * their text from the EditText, not from these fields.
	 */
	private String sharetitle;
    private String sharecontent;

	private String backpostcontent = null;
	
	@Override
	public void onResume() {
		// adapter is created in Init from onCreateView, which runs before onResume, so it is set
		// here.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the view this method returns to the
		// container itself.
		View ExchangeLayout = inflater.inflate(R.layout.exchange, container,
				false);

		mListView = (ListView) ExchangeLayout.findViewById(R.id.exchange_list);

		// Must be assigned before the click listener and Init run, since both read layout.
		layout = ExchangeLayout;
		FaTie = (LinearLayout) layout.findViewById(R.id.exchangefatie);
		FaTie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a logged-in user who did not log in through QQ reaches addUserPost. Each of
				// the other two cases shows a toast and opens no dialog.
				if (!TaoLiBaManager.getInstance().getIsLogin()) {
					Toast.makeText(layout.getContext(), "请登录后进行发帖!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (TaoLiBaManager.getInstance().getQQLogin()) {
						Toast.makeText(layout.getContext(),
								"您当前为qq登录，请注册为本站用户或使用本站用户进行发帖!",
								Toast.LENGTH_SHORT).show();
					} else {
						addUserPost();
					}
				}

			}

		});

		// Called last because Init reads both mListView and layout, which are assigned above.
		Init();
		return ExchangeLayout;
	}

	/**
	 * Binds the list to the manager's exchange list and decides whether posts must be fetched from
	 * the service or are already held locally.
	 */
	public void Init() {
		
		sharetitle = "false";
		sharecontent = "false";
		
		// The adapter is given the manager's list object. The tasks change that same object and
		// then call notifyDataSetChanged to redraw the list.
		adapter = new ExchangeAdapter(layout.getContext(), TaoLiBaManager
				.getInstance().GetExchangeList());
		mListView.setAdapter(adapter);

		// GetAllUserPost appends to the list without clearing it. This flag is set only after a
		// successful fetch, and it keeps later Init calls from appending the same posts again.
		if (!TaoLiBaManager.getInstance().getIsUserLocalExchange()) {
			new GetAllUserPost().execute();
		} else {

			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Public hook that lets other code redraw the list after changing the manager's exchange list.
	 */
	public void Updateadapter() {
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("SimpleDateFormat")
	public void addUserPost() {
		AlertDialog.Builder builder = new AlertDialog.Builder(layout
				.getContext(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setIcon(R.drawable.ic_launcher);

		View view = LayoutInflater.from(layout.getContext()).inflate(
				R.layout.post_dialog, null);

		builder.setView(view);
		// show both builds and displays the dialog. The returned instance is what the confirm and
		// back buttons dismiss.
		final AlertDialog dialog = builder.show();
		// Declared final so the anonymous listeners below can read the typed text when they are
		// clicked, not when the dialog is built.
		final EditText postcontent = (EditText) view
				.findViewById(R.id.mypostcontent);
		ImageView postok = (ImageView) view.findViewById(R.id.mypostok);
		TextView mypostback = (TextView) view
				.findViewById(R.id.mypostreback);
		
		//话题分享
		ImageView mypostqqshare = (ImageView) view
				.findViewById(R.id.mypostqqshare);
		ImageView mypostqqzoneshare = (ImageView) view
				.findViewById(R.id.mypostqqzoneshare);
		ImageView mypostfriendshare = (ImageView) view
				.findViewById(R.id.mypostfriendshare);
		
        //QQ好友分享
		mypostqqshare.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// initSDK runs on every click, before getPlatform is called.
				ShareSDK.initSDK(layout.getContext());
				 
				
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("淘礼吧");
				sp.setTitleUrl("http://shop.example"); // 标题的超链接
				// The content is read at click time, so the shared text is whatever is in the box
				// at that moment.
				sp.setText("淘礼吧说说:\n"+postcontent.getText().toString());

				sp.setImageUrl("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=3084383971,4168651777&fm=96");

				sp.setSite("淘礼吧 ");
				sp.setSiteUrl("http://shop.example");
				sp.setVenueName("淘礼吧");
				
				
				// The share parameters and the listener are prepared before the emptiness check.
				// With empty input only the toast is shown and share is not called.
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(new PlatformActionListener() {
	                
	                @Override
	                public void onError(Platform arg0, int arg1, Throwable arg2) {
	                	Toast.makeText(layout.getContext(), "qq分享出错", Toast.LENGTH_SHORT).show();
	                }
	                
	                @Override
	                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
	                	Log.e("ShareLog", "走到了QQ空间分享完成的回调");
	                	Toast.makeText(layout.getContext(), "qq分享成功", Toast.LENGTH_SHORT).show();
	                }
	                
	                @Override
	                public void onCancel(Platform arg0, int arg1) {
	                	Toast.makeText(layout.getContext(), "qq分享分享取消", Toast.LENGTH_SHORT).show();
	                }
	            });
				if(postcontent.getText().toString().isEmpty()){
				Toast.makeText(layout.getContext(), "分享帖子内容不能为空，请重新输入!", Toast.LENGTH_SHORT).show();	
				}
				else{
				Toast.makeText(layout.getContext(), "qq分享正在后台操作，请稍候...", Toast.LENGTH_SHORT).show();
				// The outcome is reported through the listener callbacks above, each of which
				// shows its own toast.
				qq.share(sp);
				}
			}
			
		});
		
		//QQ空间分享
		mypostqqzoneshare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(layout.getContext());
				 
				
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("淘礼吧");
				sp.setTitleUrl("http://shop.example"); // 标题的超链接
				sp.setText("淘礼吧说说:\n"+postcontent.getText().toString());

				sp.setImageUrl("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=3084383971,4168651777&fm=96");

				sp.setSite("淘礼吧 ");
				sp.setSiteUrl("http://shop.example");
				sp.setVenueName("淘礼吧");
				
				
				// Same parameters and empty-text check as the QQ button; only the platform and the
				// messages differ.
				Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
				qqzone.setPlatformActionListener(new PlatformActionListener() {
					
	                
	                @Override
	                public void onError(Platform arg0, int arg1, Throwable arg2) {
	                	Toast.makeText(layout.getContext(), "qq空间分享出错", Toast.LENGTH_SHORT).show();
	                }
	                
	                @Override
	                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
	                	Log.e("ShareLog", "走到了QQ空间分享完成的回调");
	                	Toast.makeText(layout.getContext(), "qq空间控件分享成功", Toast.LENGTH_SHORT).show();
	                }
	                
	                @Override
	                public void onCancel(Platform arg0, int arg1) {
	                	Toast.makeText(layout.getContext(), "qq空间分享分享取消", Toast.LENGTH_SHORT).show();
	                }
	            });
				if(postcontent.getText().toString().isEmpty()){
				Toast.makeText(layout.getContext(), "分享帖子内容不能为空，请重新输入!", Toast.LENGTH_SHORT).show();	
				}
				else{
				Toast.makeText(layout.getContext(), "qq空间分享正在后台操作，请稍候...", Toast.LENGTH_SHORT).show();
				qqzone.share(sp);
				}
			}
			
		});
		
		//微信好友圈分享
		mypostfriendshare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(layout.getContext());
				 
				
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("淘礼吧");
				sp.setTitleUrl("http://shop.example"); // 标题的超链接
				sp.setText("淘礼吧说说:\n"+postcontent.getText().toString());

				sp.setImageUrl("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=3084383971,4168651777&fm=96");

				sp.setSite("淘礼吧 ");
				sp.setSiteUrl("http://shop.example");
				sp.setVenueName("淘礼吧");
				
				// Same parameters and empty-text check as the QQ button, sent through the
				// WechatMoments platform.
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				wechatMoments.setPlatformActionListener(new PlatformActionListener() {
					
	                
	                @Override
	                public void onError(Platform arg0, int arg1, Throwable arg2) {
	                	Toast.makeText(layout.getContext(), "微信朋友圈分享出错", Toast.LENGTH_SHORT).show();
	                }
	                
	                @Override
	                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
	                	Log.e("ShareLog", "走到了QQ空间分享完成的回调");
	                	Toast.makeText(layout.getContext(), "微信朋友圈分享成功", Toast.LENGTH_SHORT).show();
	                }
	                
	                @Override
	                public void onCancel(Platform arg0, int arg1) {
	                	Toast.makeText(layout.getContext(), "微信朋友圈分享取消", Toast.LENGTH_SHORT).show();
	                }
	            });
				if(postcontent.getText().toString().isEmpty()){
				Toast.makeText(layout.getContext(), "分享帖子内容不能为空，请重新输入!", Toast.LENGTH_SHORT).show();	
				}
				else{
				Toast.makeText(layout.getContext(), "微信朋友圈分享正在后台操作，请稍候...", Toast.LENGTH_SHORT).show();
				wechatMoments.share(sp);
				}
			}
			
		});
		
		//用户发送消息
		postok.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {

				// The username, the item and the share fields are all set before the empty check,
				// so they are also filled in when no post is sent.
				String username = TaoLiBaManager.getInstance().getUserInfo()
						.getUserName();
				String content = postcontent.getText().toString();
				PostItemInfo item = new PostItemInfo();

				item.Content = content;
				// Local time in 24-hour format, down to the second.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				item.datetime = df.format(new Date());
				item.IsLogined = TaoLiBaManager.getInstance().getIsLogin();
				item.username = username;
				// zan and pinglun hold drawable resource ids for the row icons, not counts.
				item.zan = R.drawable.zan;
				item.pinglun = R.drawable.jiaoliu;
				item.zannums = "0";
				item.recover = "回复";
				item.headphoto = TaoLiBaManager.getInstance().getUserInfo()
						.getUserPhoto();
				
				//话题分享
				sharetitle = "淘里吧说说分享:\n"+TaoLiBaManager.getInstance().getUserInfo().getUserName();
				sharecontent = content;

				// With empty content the dialog stays open so the user can type again. Otherwise
				// the dialog closes and the item goes to CreateUserPost.
				if (content.isEmpty()) {
					Toast.makeText(getActivity().getApplicationContext(),
							"发帖内容不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();										

					// The item is input only. On success the task builds its own list item from
					// the server's reply.
					new CreateUserPost().execute(item);
				}

			}
		});
		// Closes the dialog without posting anything.
		mypostback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
	}

	/**
	 * Returns the text before the first newline, minus the character just before it. For
	 * "abc\nxyz", indexOf gives 3 and substring(0, 2) returns "ab". With no newline, indexOf gives
	 * -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public String spliteSusername(String title) {
		String Susername = title.substring(0, title.indexOf('\n') - 1);
		return Susername;
	}

	/**
	 * Turns a reply string of bracketed pieces into lines. It splits on ']', drops the first
	 * character of each piece, and puts two newlines before each. "[a][b]" splits into "[a" and
	 * "[b" (the trailing empty piece is dropped) and yields " \n\na\n\nb". Any exception, such as
	 * from a null Data or from an empty piece made by "]]" or by an empty string, makes it return
	 * null.
	 */
	public String SpliteBackPostData(String Data) {
		String temp = null;
		String backcontent = " ";
		try {
			// The split is repeated inside the loop. count fixes how many pieces are read.
			int count = Data.split("]").length;

			for (int i = 0; i < count; i++) {
				temp = Data.split("]")[i].substring(1);
				backcontent += "\n\n"+ temp;

			}

		} catch (Exception e) {
			backcontent = null;
		}

		return backcontent;

	}

	/**
	 * Sends a new post to the CreateUserPost service method. On success it inserts the post that
	 * the server returned at the head of the shared list.
	 */
	class CreateUserPost extends AsyncTask<Object, Object, Object> {
		// The task's own item, so that another task cannot replace it before onPostExecute.
		private PostItemInfo listitem;

		@Override
		protected Object doInBackground(Object... params) {
			// Only the username and Content of the item are sent; the user id comes from the
			// manager's current user.
			PostItemInfo item = (PostItemInfo) params[0];
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					CreateUserPostMethod);
			soapObject.addProperty("uid", TaoLiBaManager.getInstance()
					.getUserInfo().getUserId());
			soapObject.addProperty("username", item.username);
			soapObject.addProperty("title", item.Content);

			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Makes ksoap2 encode the request in the style a .NET service expects.
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);

			HttpTransportSE se = new HttpTransportSE("http://service.example/Service1.asmx");
			try {
				// 调用WebService
				se.call("http://tempuri.org/"
						+ CreateUserPostMethod, envelop);
				// A successful reply holds the status at property 0, the new post id at 1, the
				// time at 2 and the stored text at 3. Any status other than "success" falls
				// through to the final "failure".
				SoapObject resultObj = (SoapObject) envelop.getResponse();
				int count = resultObj.getPropertyCount();

				if (count == 0) {
					return "failure";
				} else if (resultObj.getProperty(0).toString()
						.equals("success")) {

					listitem = new PostItemInfo();

					// Index 0 matches the head position where onPostExecute inserts this item.
					listitem.index = 0;
					listitem.headphoto = TaoLiBaManager.getInstance()
							.getUserInfo().getUserPhoto();
					listitem.Uid = TaoLiBaManager.getInstance().getUserInfo()
							.getUserId();
					// A non-numeric id throws NumberFormatException, which the generic catch turns
					// into "failure".
					listitem.tid = Integer.parseInt(resultObj.getProperty(1)
							.toString());
					listitem.zannums = "+" + "0";
					listitem.username = TaoLiBaManager.getInstance()
							.getUserInfo().getUserName();
					listitem.datetime = resultObj.getProperty(2).toString();
					listitem.zan = R.drawable.zan;
					listitem.pinglun = R.drawable.jiaoliu;
					listitem.recover = "回复";
					listitem.Content = resultObj.getProperty(3).toString();

					return "success";
				}

			} catch (IOException e) {
				e.printStackTrace();
				return "failure";

			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "failure";
			} catch (Exception e) {
				System.out.println("adfasd");
				return "failure";
			}
			return "failure";
		}

		@Override
		protected void onPostExecute(Object result) {
			// The list is refreshed on both outcomes; only the message differs. The fragment may
			// have left its activity by now, so the toast uses the context of its layout.
			if (result.equals("success")) {
				// Inserted at index 0 so the newest post shows first.
				TaoLiBaManager.getInstance().GetExchangeList()
						.add(0, listitem);
				Toast.makeText(layout.getContext().getApplicationContext(),
						"用户发帖成功!", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(layout.getContext().getApplicationContext(),
						"用户发帖失败!", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Refetches every post and replaces the shared list. The fetch is skipped when the number of
	 * properties returned equals eight times the current list size.
	 */
	class UpdateUserPost extends AsyncTask<Object, Object, Object> {
		private ArrayList<PostItemInfo> items = new ArrayList<PostItemInfo>();

		@Override
		protected Object doInBackground(Object... params) {
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					GetUserPostMethod);

			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);

			HttpTransportSE se = new HttpTransportSE("http://service.example/Service1.asmx");
			try {
				// 调用WebService
				se.call("http://tempuri.org/"
						+ GetUserPostMethod, envelop);

				SoapObject resultObj = (SoapObject) envelop.getResponse();
				int count = resultObj.getPropertyCount();

				// With 3 posts held, listcount is 24, and a reply of 24 properties returns
				// "NoNeedUpdate" even if the posts themselves have changed.
				int listcount = 8 * TaoLiBaManager.getInstance()
						.GetExchangeList().size();
				if (count == listcount) {
					return "NoNeedUpdate";
				}
				// 拿到其中的元素
				else {
					// The posts are collected here and replace the shared list in onPostExecute, on
					// the UI thread.
					// Properties per post, from offset i * 8: +0 head photo, +1 user id, +2 post
					// id, +3 like count, +4 user name, +5 time, +6 post text, +7 replies or "emp".
					// Integer division drops a trailing partial record, so 26 properties give 3
					// posts.
					for (int i = 0; i < count / 8; i++) {

						// Writes the fragment's listitem field, not a field local to this task.
						listitem = new PostItemInfo();

						listitem.index = i;
						listitem.headphoto = resultObj.getProperty(i * 8)
								.toString();
						listitem.Uid = Integer.parseInt(resultObj.getProperty(
								1 + i * 8).toString());
						listitem.tid = Integer.parseInt(resultObj.getProperty(
								2 + i * 8).toString());
						listitem.zannums = "+"
								+ resultObj.getProperty(3 + i * 8).toString();
						listitem.username = resultObj.getProperty(4 + i * 8)
								.toString();
						listitem.datetime = resultObj.getProperty(5 + i * 8)
								.toString();
						listitem.zan = R.drawable.zan;
						listitem.pinglun = R.drawable.jiaoliu;
						listitem.recover = "回复";
						// If building the reply text throws NullPointerException, the post keeps
						// only its own text from property 6.
						try {
							String content = resultObj.getProperty(7 + i * 8)
									.toString();
							String temp;
							// "emp" marks a post with no replies. Otherwise the replies are parsed
							// by SpliteBackPostData and appended after the post text.
							if (content.equals("emp")) {

								temp = resultObj.getProperty(6 + i * 8)
										.toString();
								listitem.Content = temp;
							} else {
								content = SpliteBackPostData(content);
								temp = resultObj.getProperty(6 + i * 8)
										.toString() + content;
								listitem.Content = temp;
								Log.w("content", "temp:" + temp);
								Log.w("content",
										"Content:" + listitem.Content);
							}
						} catch (NullPointerException e) {
							listitem.Content = resultObj.getProperty(6 + i * 8)
									.toString();
						}
						listitem.IsLogined = TaoLiBaManager.getInstance()
								.getIsLogin();
						items.add(listitem);
					}

					return "success";
				}

			} catch (IOException e) {
				e.printStackTrace();
				return "IOException";

			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "XmlPullParserException";
			} catch (Exception e) {
				// An unexpected exception ends with "Exception", so items collected before it are
				// never applied.
				System.out.println("adfasd");
			}

			return "Exception";
		}

		@Override
		protected void onPostExecute(Object result) {
			// clear and addAll change the shared list in place, so the adapter keeps the same list
			// object. "NoNeedUpdate" and the error results leave both the list and the adapter
			// untouched.
			if (result.equals("success")) {
				TaoLiBaManager.getInstance().GetExchangeList().clear();
				TaoLiBaManager.getInstance().GetExchangeList().addAll(items);
				Toast.makeText(layout.getContext(), "正在更新交流", Toast.LENGTH_SHORT)
						.show();
				adapter.notifyDataSetChanged();
			} else if (result.equals("NoNeedUpdate")) {

			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Loads every post once, for the first Init while the local-exchange flag is unset, and
	 * appends them to the shared list.
	 */
	class GetAllUserPost extends AsyncTask<Object, Object, String> {
		private ArrayList<PostItemInfo> items = new ArrayList<PostItemInfo>();

		@Override
		protected void onPostExecute(String result) {
			// Only a successful fetch marks the list as held locally, so after a failed one the
			// next Init fetches again.
			if (result.equals("success")) {
				// The flag is set in the same UI-thread step as the append, so the next Init sees
				// the list as loaded.
				TaoLiBaManager.getInstance().setIsUserLocalExchange(true);
				TaoLiBaManager.getInstance().GetExchangeList().addAll(items);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Object... params) {
			// Create request

			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					GetUserPostMethod);

			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);

			HttpTransportSE se = new HttpTransportSE("http://service.example/Service1.asmx");

			try {
				// 调用WebService
				se.call("http://tempuri.org/"
						+ GetUserPostMethod, envelop);

				SoapObject resultObj = (SoapObject) envelop.getResponse();
				int count = resultObj.getPropertyCount();
				// Same 8-property layout as in UpdateUserPost. Posts are appended to the shared list
				// in onPostExecute without clearing it, so this task relies on the local-exchange
				// flag to run only until the list has been loaded once.
				for (int i = 0; i < count / 8; i++) {
					// Built from the same eight-property record as in UpdateUserPost, with the
					// same reply handling.
					listitem = new PostItemInfo();

					listitem.index = i;
					listitem.headphoto = resultObj.getProperty(i * 8)
							.toString();
					listitem.Uid = Integer.parseInt(resultObj.getProperty(
							1 + i * 8).toString());
					listitem.tid = Integer.parseInt(resultObj.getProperty(
							2 + i * 8).toString());
					listitem.zannums = "+"
							+ resultObj.getProperty(3 + i * 8).toString();
					listitem.username = resultObj.getProperty(4 + i * 8)
							.toString();
					listitem.datetime = resultObj.getProperty(5 + i * 8)
							.toString();
					listitem.zan = R.drawable.zan;
					listitem.pinglun = R.drawable.jiaoliu;
					listitem.recover = "回复";
					String content;

					String temp;
					try {
						content = resultObj.getProperty(7 + i * 8).toString();
						if (content.equals("emp")) {

							temp = resultObj.getProperty(6 + i * 8).toString();
							listitem.Content = temp;
						} else {
							content = SpliteBackPostData(content);
							temp = resultObj.getProperty(6 + i * 8).toString()
									+ content;
							listitem.Content = temp;
							Log.w("content", "temp:" + temp);
							Log.w("content", "Content:" + listitem.Content);
						}
					} catch (NullPointerException e) {
						listitem.Content = resultObj.getProperty(6 + i * 8)
								.toString();
					}

					listitem.IsLogined = TaoLiBaManager.getInstance()
							.getIsLogin();
					items.add(listitem);
				}

			} catch (IOException e) {
				e.printStackTrace();
				return "IOException";

			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return "XmlPullParserException";
			} catch (Exception e) {
				System.out.println("adfasd");
				return "Exception";
			}
			// Reached only when the loop finishes without an exception. A reply with fewer than 8
			// properties still counts as success and adds nothing.
			return "success";
		}

	}

}

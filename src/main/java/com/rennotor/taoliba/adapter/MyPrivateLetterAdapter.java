/*
 * Binds private-letter entries to rows that show a masked sender name, date, text, like count and
 * avatar, with like and reply actions. getView inflates a new row on every call and attaches a
 * ClickItemInfo to the clickable images, which the listeners read back. A like starts the
 * SetUserZan AsyncTask: its SOAP call runs in doInBackground, and the result updates the count or
 * shows a toast on the UI thread. A reply adds an input box and button to the row and sends the
 * text through PrivateLetterRecover on a worker thread. TaoLiBaManager's IsUserPrivating flag
 * keeps more than one reply box from being open.
 */
package com.rennotor.taoliba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotor.model.PostItemInfo;
import com.rennotor.taoliba.R;
import com.rennotor.taoliba.TaoLiBaManager;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyPrivateLetterAdapter extends BaseAdapter {
	private LayoutInflater layoutinflater;
	private List<PostItemInfo> list;
	private Context context;
	/**
	 * Overwritten with the item's IsLogined on each getView call and read later by the click
	 * listeners, so a click sees the flag from whichever row was bound last.
	 */
	private boolean islogined = false;

	/**
	 * Carries one like request from the click handler into SetUserZan and back. tid and zannums go
	 * to the server, tv is the count view to update, and doInBackground sets status to success or
	 * failure, or leaves it null.
	 */
	class ZanInfo {
		public int zannums;
		public int tid;
		public TextView tv;
		public String status;
	}

	public MyPrivateLetterAdapter(Context context, List<PostItemInfo> list) {
		layoutinflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the first seven characters and appends four asterisks, e.g. 13812345678 becomes
	 * 1381234****. A name shorter than seven characters makes subSequence throw, and the catch
	 * returns the name unchanged; a null name comes back as null the same way.
	 */
	public String ProcessUserName(String name) {
		try {
			return name.subSequence(0, 7) + "****";
		} catch (Exception e) {
			return name;
		}
	}

	/**
	 * 保存点击某条记录的详细信息
	 */
	public class ClickItemInfo {
		public int tid;
		public EditText EdtPostContent;
		public int Uid;
		public String LogUserName;

		/**
		 * -1 marks tid and Uid as unset until getView copies the item's values in.
		 */
		public ClickItemInfo() {
			tid = -1;
			EdtPostContent = null;
			Uid = -1;
		}
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 加载适配器的界面,显示1条记录
		View view = layoutinflater.inflate(R.layout.my_privateletter_item, null);

		// convertView is ignored: every call inflates a new row, so an open reply box or appended
		// reply text does not survive once the row is rebuilt.
		ImageView headphoto = (ImageView) view
				.findViewById(R.id.myprivateletterheadphoto);
		TextView TxtUserName = (TextView) view
				.findViewById(R.id.myprivateletterusername);
		TextView TxtDateTime = (TextView) view
				.findViewById(R.id.myprivateletterdatetime);
		TextView TxtContent = (TextView) view
				.findViewById(R.id.myprivatelettercontent);

		ImageView ImgZan = (ImageView) view
				.findViewById(R.id.myprivateletterImgViewZan);
		TextView TxtNums = (TextView) view
				.findViewById(R.id.myprivateletterzannums);
		ImageView ImgPingLun = (ImageView) view
				.findViewById(R.id.myprivateletterImgViewPinglun);

		final RelativeLayout RetLRecover = (RelativeLayout) view
				.findViewById(R.id.myprivateletterretlrecover);
		final RelativeLayout RetLRecoverAction = (RelativeLayout) view
				.findViewById(R.id.myprivateletterRetlRecoverAction);

		PostItemInfo item = list.get(position);
		islogined = item.IsLogined;
		// 重新生成的条目不带回复框，之前打开的回复框已不在界面上
		TaoLiBaManager.getInstance().setIsUserPrivating(false);

		/// 设置每个项目
		PostItemInfo info = list.get(position);
		String temp = ProcessUserName(info.username);
		Log.w("username", temp);
		TxtUserName.setText(ProcessUserName(info.username));
		TxtDateTime.setText(info.datetime);
		TxtContent.setText(new String(info.Content));

		// 设置赞、评论、和用户头像信息
		ImgZan.setBackgroundResource(info.zan);
		TxtNums.setText(info.zannums);
		ImgPingLun.setBackgroundResource(info.pinglun);
		// The literal "empty" marks an item without a photo and selects the bundled default
		// drawable instead of a network load.
		if (info.headphoto.equals("empty")) {
			headphoto.setImageResource(R.drawable.exphotoheader);
		} else {
			TaoLiBaManager.getInstance().loadImage(info.headphoto, headphoto);
		}

		// One ClickItemInfo per row, shared by the tags of all three images. The listeners read it
		// back through getTag to get the target user's id and the post id.
		ClickItemInfo clickItem = new ClickItemInfo();
		clickItem.tid = info.tid;
		clickItem.Uid = info.Uid;
		clickItem.LogUserName = info.LogUserName;

		// 为用户设置userid
		ImgPingLun.setTag(clickItem);
		ImgZan.setTag(clickItem);
		headphoto.setTag(clickItem);

		// 点赞后台执行请求
		ImgZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!islogined) {
					Toast.makeText(context, "您当前未登陆，请登陆后来点赞你的朋友吧！",
							Toast.LENGTH_SHORT).show();
				} else {
					ClickItemInfo item = (ClickItemInfo) ImgZan.getTag();
					// Comparing the row's Uid with the current user's id blocks liking one's own
					// letter.
					if (item.Uid == TaoLiBaManager.getInstance().getUserInfo()
							.getUserId()) {
						Toast.makeText(context, "无效操作，您不能点赞自己的说说！",
								Toast.LENGTH_SHORT).show();
					} else {
						// The count text is plain digits, or '+' and digits once a successful like
						// has set it; the '+' is stripped before parsing. For example, "5" gives 6
						// and "+6" gives 7. The new total, not an increment, is what gets sent to
						// the server.
						String szNums = TxtNums.getText().toString();
						int nums;
						if (szNums.indexOf('+') == -1) {
							int orignum = Integer.parseInt(szNums);
							nums = orignum + 1;
						} else {
							int orignum = Integer
									.parseInt(szNums.substring(1));
							nums = orignum + 1;
						}

						ZanInfo zaninfo = new ZanInfo();
						zaninfo.tid = item.tid;
						zaninfo.zannums = nums;
						zaninfo.tv = TxtNums;

						// 1.提交到服务器保存数据
						new SetUserZan().execute(zaninfo);
					}
				}
			}
		});

		// 评论，弹出评论框
		ImgPingLun.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				if (!islogined) {
					Toast.makeText(context, "您当前尚未登陆，请登陆后操作",
							Toast.LENGTH_SHORT).show();
				} else {
					final ClickItemInfo item = (ClickItemInfo) ImgPingLun
							.getTag();
					if (item.Uid == TaoLiBaManager.getInstance().getUserInfo()
							.getUserId()) {
						Toast.makeText(context, "无效操作，你不能为自己添加评论",
								Toast.LENGTH_SHORT).show();
					} else {
						// Only one reply box may be open across all rows. The flag is set here and
						// cleared after a reply is submitted, or when getView rebuilds a row.
						if (TaoLiBaManager.getInstance().getIsUserPrivating()) {
							Toast.makeText(context, "你当前正在回复其他私信，请回复完成后再操作!",
									Toast.LENGTH_SHORT).show();
						} else {
							TaoLiBaManager.getInstance().setIsUserPrivating(
									true);

							// 动态添加编辑区域按钮
							final EditText EdtContent = new EditText(context);
							EdtContent.setFocusable(true);
							EdtContent.setTextColor(context.getResources().getColor(R.color.Black));
							EdtContent.setVisibility(View.VISIBLE);

							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							EdtContent.setLayoutParams(new ViewGroup.LayoutParams(
									params));
							EdtContent
									.setBackgroundResource(R.drawable.border_post_eidt);
							// The input box goes into RetLRecover and the button into
							// RetLRecoverAction; both are removed again after a non-empty submit.
							RetLRecover.addView(EdtContent);

							// 动态添加按钮
							Button commit = new Button(context);
							commit.setText("回复");
							commit.setTextSize(10);

							ViewGroup.LayoutParams ParamBtn = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							commit.setVisibility(View.VISIBLE);
							commit.setLayoutParams(ParamBtn);
							RetLRecoverAction.addView(commit);
							RetLRecoverAction.setGravity(Gravity.CENTER);// 内容居中

							// 提交
							commit.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// An empty reply is rejected before anything is sent, and the
									// box stays open.
									if (EdtContent.getText().toString()
											.isEmpty()) {
										Toast.makeText(context,
												"回复的内容不能为空，请重新输入!",
												Toast.LENGTH_SHORT).show();
									} else {
										// PrivateLetterRecover blocks on the network, so it runs
										// on a new thread, because Android does not allow network
										// calls on the main thread.
										new Thread(
												new Runnable() {
													@Override
													public void run() {
														PrivateLetterRecover(
																TaoLiBaManager
																		.getInstance()
																		.getUserInfo()
																		.getUserId(),
																item.Uid,
																TaoLiBaManager
																		.getInstance()
																		.getUserInfo()
																		.getUserName(),
																EdtContent
																		.getText()
																		.toString(),
																item.tid);
													}
												}).start();
										// The reply is appended to the row text at once, without
										// waiting for the server. If sending fails,
										// PrivateLetterRecover only shows a toast, and the
										// appended text stays until the row is rebuilt.
										TxtContent
												.setText(TxtContent.getText()
														.toString()
														+ "\n\n"
														+ TaoLiBaManager
																.getInstance()
																.getUserInfo()
																.getUserName()
														+ " 回复了您："
														+ EdtContent.getText()
																.toString());

										// 动态移除控件
										RetLRecover.removeView(EdtContent);
										RetLRecoverAction.removeView(commit);
										// 标识当前用户是否正在私信
										TaoLiBaManager.getInstance()
												.setIsUserPrivating(false);
									}
								}
							});
						}
					}
				}
			}
		});

		return view;
	}

	/**
	 * Runs the like request in two steps: doInBackground on a worker thread, then onPostExecute on
	 * the UI thread. Only onPostExecute touches views.
	 */
	class SetUserZan extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			ZanInfo zaninfo = (ZanInfo) params[0];

			final String NAMESPACE = "http://tempuri.org/";
			// SetUserZan here names the static String constant, not this inner class, so the SOAP
			// method called is setUserDianZan.
			final String METHOD_NAME = SetUserZan;
			final String URL = "http://service.example/Service1.asmx";
			final String SOAP_Action = NAMESPACE + METHOD_NAME;

			// 产生请求
			SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
			soapObject.addProperty("tid", zaninfo.tid);
			soapObject.addProperty("nums", zaninfo.zannums);

			// 封装好请求参数,指明SOAP的版本
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelop.dotNet = true;// 服务器是.NET平台
			// 绑定数据
			envelop.setOutputSoapObject(soapObject);
			// 指明URL
			HttpTransportSE se = new HttpTransportSE(URL);
			try {
				se.call(SOAP_Action, envelop);

				Object resultObj = envelop.getResponse();
				// The reply is parsed as an integer code: 1 sets success, 0 sets failure, and any
				// other code leaves status null. Exceptions, including a non-numeric reply, also
				// leave status null.
				int RetCode = Integer.parseInt(resultObj.toString());

				if (RetCode == 1) { // success
					zaninfo.status = "success";
				} else if (RetCode == 0) { // failure
					zaninfo.status = "failure";
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				System.out.println("adfasd");
			}

			return zaninfo;
		}

		@Override
		protected void onPostExecute(Object result) {

			ZanInfo info = (ZanInfo) result;
			// A null status, from a failed call or an unknown code, is reported as a network
			// problem. The value "failure" is reported as the server refusing another like.
			if ("success".equals(info.status)) {
				info.tv.setText("+" + info.zannums);
			} else if (info.status == null) { // no answer
				Toast.makeText(context, "点赞失败，请确认网络是否打开!",
						Toast.LENGTH_SHORT).show();
			} else { // fail
				Toast.makeText(context, "你的朋友已经收到你的点赞了，请明天再来给你朋友加油！",
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * SOAP method names used by SetUserZan and PrivateLetterRecover.
	 */
	private static final String SetUserZan = "setUserDianZan";
	private static final String CreatePrivateLetterMethod = "CreateUserPrivateLetter";

	/**
	 * Sends a reply as a private letter. SourceUserId is the sender, DesUserId the row's owner,
	 * title carries the reply text and tid the letter's id. The method blocks on the HTTP call, so
	 * callers must run it off the main thread.
	 */
	public void PrivateLetterRecover(int SourceId, int DesUserId,
			String username, String title, int tid) {
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = CreatePrivateLetterMethod;
		final String URL = "http://service.example/Service1.asmx";
		final String SOAP_Action = NAMESPACE + METHOD_NAME;

		// 产生请求
		SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
		soapObject.addProperty("SourceUserId", SourceId);
		soapObject.addProperty("DesUserId", DesUserId);
		soapObject.addProperty("username", username);
		soapObject.addProperty("title", title);
		soapObject.addProperty("tid", tid);

		// 封装好请求参数,指明SOAP的版本
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelop.dotNet = true;// 服务器是.NET平台
		// 绑定数据
		envelop.setOutputSoapObject(soapObject);
		// 指明URL
		HttpTransportSE se = new HttpTransportSE(URL);
		try {
			se.call(SOAP_Action, envelop);
			// A completed call returns at once without reading the response, so only an exception
			// reaches the toast below.
			return;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("adfasd");
		}
		// 私信没有送到服务器，告知用户
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This method runs on a worker thread, so the toast is posted to the main looper
				// instead of being shown directly.
				Toast.makeText(context, "私信发送失败，请确认网络是否打开!",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}

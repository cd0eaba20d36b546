/*
 * Lists user posts with like and reply actions, calling a SOAP web service through ksoap2. Each
 * getView inflates a new row, fills it from a PostItemInfo, and tags the like, reply and photo
 * views with one ClickItemInfo that the click handlers read back. Liking runs the SetUserZan
 * AsyncTask, which sends the new count and writes it back to the row on the UI thread. Replying
 * adds an inline edit box and button; TaoLiBaManager's commenting flag allows only one open box at
 * a time, and AddUserPost sends the reply on a plain thread.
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

@SuppressLint("ViewHolder")
public class MyCommentAdapter extends BaseAdapter{
	private LayoutInflater layoutinflater;
	private List<PostItemInfo> list;
	/**
	 * SOAP method names; each is also appended to the namespace to form the SOAP action.
	 */
	private static final String AddUserPostMethod="AddUserPostTwo";
	private static final String SetUserZan="setUserDianZan";	
	private Context context=null;
	/**
	 * Overwritten by every getView call and read by the like handler at click time, so it holds
	 * the value of the most recently bound row.
	 */
	private boolean islogined=false;
	public MyCommentAdapter(Context context,List<PostItemInfo> list) {				
		layoutinflater = LayoutInflater.from(context);
		this.list = list;		
		this.context=context;
	}
	public int getCount() {				
		return list.size();
	}
	
	public Object getItem(int position) {							
		return list.get(position);
	}
	
	public long getItemId(int position) {						
		return position;			
	}		
	
	/**
	 * Masks a name by keeping its first seven characters and adding four asterisks, so
	 * "13812345678" becomes "1381234****". A name shorter than seven characters makes subSequence
	 * throw and is returned unchanged; a null name also lands in the catch and comes back as null.
	 */
	public String ProcessUserName(String username)
	{    
	   String returnStr="";
	   try{
		   returnStr=username.subSequence(0, 7)+"****";
		   }catch(Exception e)
		   {
			   returnStr=username;
		   }
	    return returnStr;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	public View getView(int position, View convertView, ViewGroup parent) {	
		PostItemInfo postItems=list.get(position);			
		islogined = postItems.IsLogined;
		// 重新生成的条目不带回复框，之前打开的回复框已不在界面上
		TaoLiBaManager.getInstance().setIsUserCommenting(false);
			// convertView is ignored and a new row is inflated every time, so added reply views
			// and listeners never carry over to another position.
			convertView = layoutinflater.inflate(R.layout.my_comment_item,null);			
	        ImageView headPhoto=(ImageView)convertView.findViewById(R.id.mycommentheadphoto);			
	        TextView TxtUserName=(TextView)convertView.findViewById(R.id.mycommentusername);
		    TextView TxtDateTime=(TextView)convertView.findViewById(R.id.mycommentdatetime);
			final TextView TxtContent=(TextView)convertView.findViewById(R.id.mycommentcontent);		
			final ImageView ImgViewZan=(ImageView)convertView.findViewById(R.id.mycommentImgViewZan);
			final TextView TxtZanNums=(TextView)convertView.findViewById(R.id.mycommentzannums);
			final ImageView ImgViewPinlun=(ImageView)convertView.findViewById(R.id.mycommentImgViewPinglun);
			final RelativeLayout RetLRecover=(RelativeLayout)convertView.findViewById(R.id.mycommentretlrecover);
			final RelativeLayout RetLRecoverAction=(RelativeLayout)convertView.findViewById(R.id.mycommentRetlRecoverAction);
			String temp=ProcessUserName(postItems.username);
			Log.w("username", temp);
			TxtUserName.setText(ProcessUserName(postItems.username));
			TxtDateTime.setText(postItems.datetime);
			TxtContent.setText(new String(postItems.Content));
			ImgViewZan.setBackgroundResource(postItems.zan);
			TxtZanNums.setText(postItems.zannums);
			ImgViewPinlun.setBackgroundResource(postItems.pinglun);			
		// The literal "empty" marks a post without a head photo; headphoto must not be null, or
		// equals throws.
		if(postItems.headphoto.equals("empty"))
		{
			headPhoto.setImageResource(R.drawable.exphotoheader);		
		}else
		{
			TaoLiBaManager.getInstance().loadImage(postItems.headphoto, headPhoto);
		}				
			// One shared tag object lets all three views resolve the same post when clicked,
			// without capturing the position.
			ClickItemInfo clickItem=new ClickItemInfo();
			clickItem.tid=postItems.tid;		
			clickItem.Uid=postItems.Uid;
			clickItem.username=postItems.username;
			clickItem.title=postItems.Content;
			ImgViewPinlun.setTag(clickItem);
			ImgViewZan.setTag(clickItem);
			headPhoto.setTag(clickItem);
			ImgViewZan.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!islogined)
					{
						Toast.makeText(context, "您当前未登陆，请登陆后来点赞你的朋友吧！", Toast.LENGTH_SHORT).show();
					}else{						

					ClickItemInfo item=(ClickItemInfo)ImgViewZan.getTag();
					
					// Compares the post author's id with the logged-in user's id; liking one's own
					// post is refused before any request is sent.
					if(item.Uid==TaoLiBaManager.getInstance().getUserInfo().getUserId())
					{
						Toast.makeText(context, "无效操作，您不能点赞自己的说说！",Toast.LENGTH_SHORT).show();
					}else{
						if(item.Uid==TaoLiBaManager.getInstance().getUserInfo().getUserId())
						{
							Toast.makeText(context, "无效操作，您不能点赞自己的说说！",Toast.LENGTH_SHORT)
							.show();
						}else{						
							// The shown count is parsed and incremented: "5" gives 6, and "+6"
							// gives 7. The text must be an integer with at most one leading plus,
							// or parseInt throws.
							int nums=0;	
							String szNums=TxtZanNums.getText().toString();
							// 点赞成功后显示的数字带有 + 前缀
							if(szNums.indexOf('+')==-1)
							{
								nums=Integer.parseInt(szNums)+1;
							}else{								
								nums=Integer.parseInt(szNums.substring(1))+1;
							}							
						    // Carries the target TextView with the request, so onPostExecute can
						    // update the row that was clicked.
						    ZanInfo zaninfo=new ZanInfo();
						    zaninfo.tid=item.tid;
						    zaninfo.zannums=nums;
						    zaninfo.tv=TxtZanNums;
							new SetUserZan().execute(zaninfo);
						}
					}
					}
				}
				
			});					
			ImgViewPinlun.setOnClickListener(new View.OnClickListener(){
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {							
					if(!TaoLiBaManager.getInstance().getIsLogin())
					{
						Toast.makeText(context, "您当前尚未登陆，请登陆后操作", Toast.LENGTH_SHORT).show();
					}else{
						final ClickItemInfo item=(ClickItemInfo)ImgViewPinlun.getTag();
						if(item.Uid==TaoLiBaManager.getInstance().getUserInfo().getUserId())
						{
							Toast.makeText(context, "无效操作，你不能为自己添加评论", Toast.LENGTH_SHORT).show();
						}else{
							// A process-wide flag in TaoLiBaManager: while it is true, no row can
							// open a reply box. It is cleared after a reply is committed or
							// whenever any row is rebound.
							final boolean IsUserCommenting=TaoLiBaManager.getInstance().getIsUserCommenting();							
							if(IsUserCommenting)
							{
								Toast.makeText(context, "你当前正在回复其他评论，请回复完后再操作!",Toast.LENGTH_SHORT).show();
							}else{
								TaoLiBaManager.getInstance().setIsUserCommenting(true);
								// The edit box and button are built in code and added to this
								// row's two placeholder layouts, then removed again once a reply
								// is sent.
								final EditText EdtContent = new EditText(context);  
                                EdtContent.setVisibility(View.VISIBLE);  
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                EdtContent.setLayoutParams(new ViewGroup.LayoutParams(params));  
                                EdtContent.setBackgroundResource(R.drawable.border_post_eidt);  
                                EdtContent.setTextColor(context.getResources().getColor(R.color.Black));  
                                
                                RetLRecover.addView(EdtContent);
                                final Button commit=new Button(context);
                                commit.setText("回复");
                                commit.setTextSize(10);
                                ViewGroup.LayoutParams ParamBtn=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                commit.setVisibility(View.VISIBLE);
                                commit.setLayoutParams(ParamBtn);                                
                                RetLRecoverAction.addView(commit); 
                                RetLRecoverAction.setGravity(Gravity.CENTER);                                
                                commit.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View view) {
										// An empty reply is rejected, and the box stays open with
										// the flag still set.
										if(EdtContent.getText().toString().isEmpty())
										{
											Toast.makeText(context, "回复内容不能为空，请重新输入!",Toast.LENGTH_SHORT).show();
										}else{											
											// The SOAP call blocks on the network, so it runs off
											// the UI thread; the row text below is updated at
											// once, without waiting for the result.
											new Thread(new Runnable(){
												@Override
												public void run() {
													AddUserPost(item.Uid,item.username,item.title,
															     TaoLiBaManager.getInstance().getUserInfo().getUserId(),
															     TaoLiBaManager.getInstance().getUserInfo().getUserName(),
															     EdtContent.getText().toString());				
												}}).start();
									// Appends the masked replier name and the reply text to the
									// post content shown in this row only.
									TxtContent.setText(TxtContent.getText().toString()+"\n\n"+
													ProcessUserName(TaoLiBaManager.getInstance().getUserInfo().getUserName())+
													" 回复了您："+EdtContent.getText().toString());
							     	RetLRecover.removeView(EdtContent);
									RetLRecoverAction.removeView(commit);
									TaoLiBaManager.getInstance().setIsUserCommenting(false);
									}}
                                });
							}					

						}
					}				
				}			
			});
		return convertView;
	}
	
	/**
	 * Sends a reply through the AddUserPostTwo SOAP call: userid, username and title describe the
	 * post being answered, backposterid and backposterusername the replier, and msg the reply
	 * text. The response is not read. A completed call returns early; any exception falls through
	 * to a toast, which is posted to the main looper because this runs on a worker thread.
	 */
	public void AddUserPost(int userid,String username,String title,int backposterid,
			String backposterusername,String msg)
	{
		String NAMESPACE="http://tempuri.org/";              
		String METHOD=AddUserPostMethod;		          
		String URL="http://service.example/Service1.asmx";

		SoapObject soapObject = new SoapObject(NAMESPACE, METHOD);
		soapObject.addProperty("userid", userid);
		soapObject.addProperty("username", username);
		soapObject.addProperty("title",title);
		soapObject.addProperty("backposterid",backposterid);
		soapObject.addProperty("backposterusername",backposterusername);
		soapObject.addProperty("msg",msg);
		
		SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet mode tells ksoap2 to format the envelope for an ASP.NET web service.
		envelop.dotNet = true;
		envelop.setOutputSoapObject(soapObject);
		HttpTransportSE se = new HttpTransportSE(URL);
		try {
			se.call(NAMESPACE+METHOD, envelop);		
			return;
		}catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}			
		catch(Exception e)
		{
		   System.out.println("adfasd");
		}
		// 回复没有送到服务器，告知用户
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(context, "回复发送失败，请确认网络是否打开!", Toast.LENGTH_SHORT).show();
			}});
	}
	/**
	 * Request and result for one like; status stays null when the call fails or the service
	 * returns a code other than 0 or 1.
	 */
	class ZanInfo
	{
		public int tid;
		public int zannums;
		public String status;
		public TextView tv;
	}
	/**
	 * Runs the like request off the UI thread, then applies the result in onPostExecute on the UI
	 * thread, where the row's TextView may be touched.
	 */
	class SetUserZan extends AsyncTask<Object,Object,Object>
	{
		@Override
		protected Object doInBackground(Object... params) {			
			ZanInfo zaninfo=(ZanInfo)params[0];			
			String NAMESPACE="http://tempuri.org/";              
			String METHOD=SetUserZan;		          
			String URL="http://service.example/Service1.asmx";

			SoapObject soapObject = new SoapObject(NAMESPACE, METHOD);
			soapObject.addProperty("tid", zaninfo.tid);
			soapObject.addProperty("nums",zaninfo.zannums);
			
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);
			HttpTransportSE se = new HttpTransportSE(URL);
			try {
				se.call(NAMESPACE+METHOD, envelop);
				Object resultObj = envelop.getResponse();	
				// The service answers 1 for a recorded like and 0 for a refused one; a non-numeric
				// reply throws, lands in the last catch and leaves status null.
				int RetCode=Integer.parseInt(resultObj.toString());
				if(RetCode==1)
					zaninfo.status="success";
				else if(RetCode==0)
					zaninfo.status="failure";					
			}catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}			
			catch(Exception e)
			{
			   System.out.println("adfasd");
			}
			return zaninfo;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			ZanInfo info=(ZanInfo)result;
			// Success shows the new count with a + prefix, which the like handler strips on the
			// next click. A null status means the call did not complete, and "failure" shows the
			// already-liked-today message.
			if("success".equals(info.status))
			{
				info.tv.setText("+"+info.zannums);
			}else if(info.status==null){
				Toast.makeText(context, "点赞失败，请确认网络是否打开!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "你的朋友已经收到你的点赞了，请明天再来给你朋友加油！", Toast.LENGTH_SHORT).show();
			}			
			super.onPostExecute(result);
		}		
	}
	/**
	 * Per-row data that the click handlers read back from view tags; -1 marks ids that have not
	 * been set.
	 */
	public class ClickItemInfo
	{
		public int tid=-1;
		public EditText EdtPostContent=null;
		public int Uid=-1;
		public String title,username;
	}	
}

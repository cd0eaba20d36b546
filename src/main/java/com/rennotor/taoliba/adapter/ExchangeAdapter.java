/*
 * Turns a list of posts into rows that show the poster, time, content and like count, and wires
 * three actions into each row: liking, opening an inline comment box, and sending a private letter
 * by tapping the photo. Every action first requires a logged-in user other than the poster, read
 * from the TaoLiBaManager singleton. That singleton also holds the posting flag, which allows only
 * one comment box open at a time across all rows. Comments and letters are sent on plain
 * background threads without waiting for a result.
 */
package com.rennotor.taoliba.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotor.model.PostItemInfo;
import com.rennotor.taoliba.R;
import com.rennotor.taoliba.TaoLiBaManager;

import java.util.List;

/**
 * 交流说说列表
 * @description 点赞、评论与我的评论相同；点击头像给发帖人发私信
 */
@SuppressLint("ViewHolder")
public class ExchangeAdapter extends MyCommentAdapter {
	private LayoutInflater layoutinflater;
	private List<PostItemInfo> list;
	private Context context;
	// 私信与回复私信使用同一个接口
	private MyPrivateLetterAdapter letterSender;

	public ExchangeAdapter(Context context, List<PostItemInfo> list) {
		super(context, list);
		layoutinflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// Built over the same list; it is used here only for its PrivateLetterRecover call.
		letterSender = new MyPrivateLetterAdapter(context, list);
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PostItemInfo postItems = list.get(position);
		// 重新生成的条目不带评论框，之前打开的评论框已不在界面上
		TaoLiBaManager.getInstance().setIsUserPosting(false);
		// A fresh row is inflated on every call and convertView is not reused, which is why the
		// posting flag is cleared above.
		convertView = layoutinflater.inflate(R.layout.exchange_list_item, null);
		ImageView headPhoto = (ImageView) convertView.findViewById(R.id.exchangeheadphoto);
		TextView TxtUserName = (TextView) convertView.findViewById(R.id.exchangeusername);
		TextView TxtDateTime = (TextView) convertView.findViewById(R.id.exchangedatetime);
		final TextView TxtContent = (TextView) convertView.findViewById(R.id.exchangecontent);
		final ImageView ImgViewZan = (ImageView) convertView.findViewById(R.id.ImgViewZan);
		final TextView TxtZanNums = (TextView) convertView.findViewById(R.id.zannums);
		final ImageView ImgViewPinlun = (ImageView) convertView.findViewById(R.id.ImgViewPinglun);
		final RelativeLayout RetLRecover = (RelativeLayout) convertView.findViewById(R.id.retlrecover);
		final RelativeLayout RetLRecoverAction = (RelativeLayout) convertView.findViewById(R.id.RetlRecoverAction);
		TxtUserName.setText(ProcessUserName(postItems.username));
		TxtDateTime.setText(postItems.datetime);
		TxtContent.setText(postItems.Content);
		ImgViewZan.setBackgroundResource(postItems.zan);
		TxtZanNums.setText(postItems.zannums);
		ImgViewPinlun.setBackgroundResource(postItems.pinglun);
		// A missing photo or the literal text empty shows the bundled placeholder instead of
		// loading a URL.
		if (postItems.headphoto == null || postItems.headphoto.equals("empty")) {
			headPhoto.setImageResource(R.drawable.exphotoheader);
		} else {
			TaoLiBaManager.getInstance().loadImage(postItems.headphoto, headPhoto);
		}
		// Copies the post fields the listeners need, so each listener works on the post of its own
		// row.
		final ClickItemInfo item = new ClickItemInfo();
		item.tid = postItems.tid;
		item.Uid = postItems.Uid;
		item.username = postItems.username;
		item.title = postItems.Content;

		// 点赞
		ImgViewZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TaoLiBaManager.getInstance().getIsLogin()) {
					Toast.makeText(context, "您当前未登陆，请登陆后来点赞你的朋友吧！", Toast.LENGTH_SHORT).show();
				} else if (item.Uid == TaoLiBaManager.getInstance().getUserInfo().getUserId()) {
					Toast.makeText(context, "无效操作，您不能点赞自己的说说！", Toast.LENGTH_SHORT).show();
				} else {
					// The count is read from the row's text, not from the post; for example +12
					// becomes 12 and then 13.
					String szNums = TxtZanNums.getText().toString();
					ZanInfo zaninfo = new ZanInfo();
					zaninfo.tid = item.tid;
					// 点赞成功后显示的数字带有 + 前缀
					zaninfo.zannums = Integer.parseInt(szNums.replace("+", "")) + 1;
					zaninfo.tv = TxtZanNums;
					// The post id, the new count and the count view go to SetUserZan together.
					new SetUserZan().execute(zaninfo);
				}
			}
		});

		// 评论，在说说下方弹出评论框
		ImgViewPinlun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TaoLiBaManager.getInstance().getIsLogin()) {
					Toast.makeText(context, "您当前尚未登陆，请登陆后操作", Toast.LENGTH_SHORT).show();
				} else if (item.Uid == TaoLiBaManager.getInstance().getUserInfo().getUserId()) {
					Toast.makeText(context, "无效操作，你不能为自己添加评论", Toast.LENGTH_SHORT).show();
				} else if (TaoLiBaManager.getInstance().getIsUserPosting()) {
					Toast.makeText(context, "你当前正在评论其他说说，请评论完后再操作!", Toast.LENGTH_SHORT).show();
				} else {
					TaoLiBaManager.getInstance().setIsUserPosting(true);
					// The edit box and the reply button are added to this row's layouts at runtime
					// and removed again after sending.
					final EditText EdtContent = new EditText(context);
					EdtContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					EdtContent.setBackgroundResource(R.drawable.border_post_eidt);
					EdtContent.setTextColor(context.getResources().getColor(R.color.Black));
					RetLRecover.addView(EdtContent);
					final Button commit = new Button(context);
					commit.setText("回复");
					commit.setTextSize(10);
					commit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					RetLRecoverAction.addView(commit);
					RetLRecoverAction.setGravity(Gravity.CENTER);
					commit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							final String msg = EdtContent.getText().toString();
							// An empty reply is refused with the box left open and the posting
							// flag still set.
							if (msg.isEmpty()) {
								Toast.makeText(context, "回复内容不能为空，请重新输入!", Toast.LENGTH_SHORT).show();
								return;
							}
							// The user's id and name are read on the main thread before the
							// background thread starts.
							final int myId = TaoLiBaManager.getInstance().getUserInfo().getUserId();
							final String myName = TaoLiBaManager.getInstance().getUserInfo().getUserName();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// AddUserPost gets the poster's id, name and post text, plus
									// the replier's id, name and message.
									AddUserPost(item.Uid, item.username, item.title, myId, myName, msg);
								}
							}).start();
							// The reply is shown at once, appended to the row's content after a
							// blank line, without waiting for the background send.
							TxtContent.setText(TxtContent.getText().toString() + "\n\n" + ProcessUserName(myName)
									+ " 回复了您：" + msg);
							RetLRecover.removeView(EdtContent);
							RetLRecoverAction.removeView(commit);
							// Clearing the flag lets another row open a comment box.
							TaoLiBaManager.getInstance().setIsUserPosting(false);
						}
					});
				}
			}
		});

		// 点击头像，给发帖人发私信
		headPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TaoLiBaManager.getInstance().getIsLogin()) {
					Toast.makeText(context, "您当前尚未登陆，请登陆后操作", Toast.LENGTH_SHORT).show();
				} else if (item.Uid == TaoLiBaManager.getInstance().getUserInfo().getUserId()) {
					Toast.makeText(context, "无效操作，你不能给自己发私信", Toast.LENGTH_SHORT).show();
				} else {
					sendPrivateLetter(item);
				}
			}
		});
		return convertView;
	}

	/**
	 * Shows a dialog with a text box; Cancel dismisses it, and OK with non-empty text sends the
	 * letter on a background thread, reports it as sent and dismisses the dialog.
	 */
	@SuppressLint("InflateParams")
	private void sendPrivateLetter(final ClickItemInfo item) {
		View view = LayoutInflater.from(context).inflate(R.layout.sixin_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setIcon(R.drawable.ic_launcher).setView(view).show();
		final EditText content = (EditText) view.findViewById(R.id.mysixincontent);
		view.findViewById(R.id.mysixinreback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.mysixinok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String text = content.getText().toString();
				// Empty text keeps the dialog open so the user can type again.
				if (text.isEmpty()) {
					Toast.makeText(context, "私信内容不能为空，请重新输入!", Toast.LENGTH_SHORT).show();
					return;
				}
				final int myId = TaoLiBaManager.getInstance().getUserInfo().getUserId();
				final String myName = TaoLiBaManager.getInstance().getUserInfo().getUserName();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The sender is the current user and the receiver is the poster; the
						// post's tid goes with the letter.
						letterSender.PrivateLetterRecover(myId, item.Uid, myName, text, item.tid);
					}
				}).start();
				Toast.makeText(context, "私信已发送", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
	}
}

/*
 * Holds app-wide session state in one shared instance that is created on first use. The state
 * covers login flags, the current user's UserInfo, an exchange post list, and flags that screens
 * set and read about posting, commenting, private messaging and reloading. Most members are plain
 * getters and setters with no logic between them. loadImage creates an AsyncImageLoader on first
 * use and shows the drawable either at once or later through a callback. It also remembers the
 * drawable when the URL is the current user's photo, and clearUserDrawable evicts that photo
 * through the same loader, so it expects loadImage to have run first.
 */
package com.rennotor.taoliba;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennotor.model.PostItemInfo;
import com.rennotor.model.UserInfo;
import com.rennotor.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TaoLiBaManager {
	
	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static TaoLiBaManager Instance = null;
	private boolean mIslogin = false;
	private boolean mSmsInterfaceSuccess = false;
	public int birthdayremindtimes = 0;
	private boolean mMyLifeRemindStatus = true;
	private boolean mIsUserLocalExchange = false;
	private boolean mIsUserPosting = false;
	private boolean mIsCancelPosting = false;	//判断用户是否进行取消发帖的操作
	//用户进行了修改，需要从网络中进行获取，第一次登陆也需要进行网络获取并赋值
	private boolean mIsUserInfoChanged = true;
	private boolean mIsUserCommenting = false;	
	private boolean mIsUserPrivating = false;
	private boolean mIsNeedLoadingFromNet = false;
	
	//第一次调用loadImage时才创建
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * Written only by loadImage, and only when the loaded URL equals the user's photo URL; it
	 * becomes null if the loader returned no drawable for that call.
	 */
	private Drawable mUserCachePhoto = null;
	
	private boolean isQQLogin = false;
	
	private TaoLiBaManager() {}
	
	public void setQQLogin(boolean status) {
		this.isQQLogin = status;
	}
	
	public boolean getQQLogin() {
		return this.isQQLogin;
	}
	
	/**
	 * Both branches return the field, so this is null until loadImage has stored a non-null
	 * drawable for the user's photo URL.
	 */
	public Drawable getUserCachePhoto() {
		if (mUserCachePhoto != null) {
			return mUserCachePhoto;
		} else {
			return null;
		}
	}
	
	public boolean getIsNeedLoadingFromNet() {
		return this.mIsNeedLoadingFromNet;
	}
	
	public void setIsNeedLoadingFromNet(boolean need) {
		this.mIsNeedLoadingFromNet = need;
	}
	
	public void setIsUserPrivating(boolean userprivate) {
		this.mIsUserPrivating = userprivate;
	}
	public boolean getIsUserPrivating() {
		return this.mIsUserPrivating;
	}
	
	public void setIsUserCommenting(boolean comment) {
		this.mIsUserCommenting = comment;
	}
	
	public boolean getIsUserCommenting() {
		return this.mIsUserCommenting;
	}
	
	public void setIsCancelPosting(boolean cancel) {
		this.mIsCancelPosting = cancel;
	}
	
	public boolean getIsCancelPosting() {
		return this.mIsCancelPosting;
	}
	
	//当前用户信息
	private UserInfo mUserInfo = new UserInfo();
	
	/**
	 * Starts empty; SetExchangeList swaps the reference, and GetExchangeList hands out this same
	 * object, so callers' edits change the shared list.
	 */
	private List<PostItemInfo> mExchangeList = new ArrayList<PostItemInfo>();
	
	public static TaoLiBaManager getInstance() {
		if (Instance == null) {
			Instance = new TaoLiBaManager();
		}
		return Instance;
	}
	
	public void setIsUserPosting(boolean posted) {
		this.mIsUserPosting = posted;
	}
	
	public boolean getIsUserPosting() {
		return this.mIsUserPosting;
	}
	
	public void setIsUserLocalExchange(boolean usered) {
		this.mIsUserLocalExchange = usered;
	}
	
	public boolean getIsUserLocalExchange() {
		return this.mIsUserLocalExchange;
	}
	
	public List<PostItemInfo> GetExchangeList() {
		return this.mExchangeList;
	}
	
	public void SetExchangeList(List<PostItemInfo> list) {
		this.mExchangeList = list;
	}
	
	public void setMyLifeRemindStatus(boolean status) {
		this.mMyLifeRemindStatus = status;
	}
	
	public boolean getMyLifeRemindStatus() {
		return this.mMyLifeRemindStatus;
	}
	
	public boolean getSmsInterfaceSuccess() {
		return this.mSmsInterfaceSuccess;
	}
	
	public void setIsLogin(boolean login) {
		this.mIslogin = login;
	}
	
	public boolean getIsLogin() {
		return mIslogin;
	}
	
	public UserInfo getUserInfo() {
		return this.mUserInfo;
	}
	
	public void setUserInfo(UserInfo info) {
		this.mUserInfo = info;
	}

	public boolean getIsUserInfoChanged() {
		return this.mIsUserInfoChanged;
	}
	
	public void setIsUserInfoChanged(boolean changed) {
		this.mIsUserInfoChanged = changed;
	}
	
	//加载图片，有缓存时直接显示
	public Drawable loadImage(final String imageurl, final ImageView imageView) {
    	// Created once and reused, so whatever the loader keeps carries over between calls.
    	if (mAsyncImageLoader == null) {
    		mAsyncImageLoader = new AsyncImageLoader();
    	}
		// A non-null return is shown on the view right below; imageLoaded puts whatever drawable
		// the loader hands it later on the same view.
		Drawable mCacheDrawable = mAsyncImageLoader.loadDrawable(imageurl, new AsyncImageLoader.ImageCallback() {					
			public void imageLoaded(Drawable imageDrawable) {
				// Setting the view's own params again asks Android to lay the view out anew before
				// the image changes.
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				imageView.setLayoutParams(params);
				imageView.setImageDrawable(imageDrawable);
			}
			
			public Drawable returnImageLoaded(Drawable imageDrawable) {
				return imageDrawable;
			}
		});
		if (mCacheDrawable != null) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			imageView.setLayoutParams(params);
			imageView.setImageDrawable(mCacheDrawable);
		}
		
		//加载用户头像的cache
		if (imageurl.equals(mUserInfo.getUserPhoto())) {
			mUserCachePhoto = mCacheDrawable;
		}
		
		return mCacheDrawable;
	}
	
	public void clearUserDrawable() {
		// Uses mAsyncImageLoader, which exists only after loadImage has been called at least once.
		if (this.mUserInfo.getUserPhoto() != null) {
			this.mAsyncImageLoader.clearUserDrawable(mUserInfo.getUserPhoto());
		}	
	}

}

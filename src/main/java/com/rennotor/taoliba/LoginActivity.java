/*
 * Runs the login screen, offering account-and-password login and QQ login through the Tencent SDK.
 * Password login goes from onClick to UserLogin, which checks the fields, shows the waiting dialog
 * and starts a background SOAP call; onPostExecute then maps the result string to either a
 * completed login or a toast. QQ login either opens Tencent authorization or, if the session is
 * still valid, asks for the simple user profile; BaseApiListener hands the reply to
 * showResult(String, JSONObject), which builds a UserInfo. Both paths record the user in the
 * TaoLiBaManager singleton, return Command.LoginSuccess and finish. InitControls must run before
 * any click, because it creates mTencent and the dialog.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotor.command.Command;
import com.rennotor.model.UserInfo;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText loginusername;
    private EditText loginpwd;
    private boolean isLogin = false;
    /**
     * Written by the background task only when the service returns code 1, and read in
     * onPostExecute to set the shared user's id.
     */
    private int Uid = 0;//登陆后返回的id

    /**
     * Carries the inputs through AsyncTask.execute as params[0]; methodString is both the SOAP
     * operation name and the suffix of the SOAPAction header.
     */
    private final class UserLoginInfo {
        public String usernameString;
        public String pwdString;
        public String methodString;
    }

    /**
     * Set by onClick before a login starts; onPostExecute only completes a password login when
     * this is still userlogin.
     */
    private LoginType loginType;// 登陆方式


    // 登陆方式枚举，普通登陆，qq登陆，微信登陆
    public enum LoginType {
        qquserlogin, userlogin, weixinlogin
    }

    /**
     * Built in InitControls, shown just before the task starts and dismissed first thing in
     * onPostExecute, so every result, errors included, closes it.
     */
    private Dialog pProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        InitControls();
    }

    public void InitControls() {
        TextView loginreturn = (TextView) findViewById(R.id.loginreturn);
        loginreturn.setOnClickListener(this);

        TextView loginregister = (TextView) findViewById(R.id.loginregister);
        loginregister.setOnClickListener(this);

        loginusername = (EditText) findViewById(R.id.loginusername);
        loginpwd = (EditText) findViewById(R.id.loginpwd);

        TextView loginforgetpwd = (TextView) findViewById(R.id.loginforgetpwd);
        loginforgetpwd.setOnClickListener(this);

        TextView loginmobile = (TextView) findViewById(R.id.loginmobile);
        loginmobile.setOnClickListener(this);

        LinearLayout loginBtn = (LinearLayout) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);

        ImageView qqlogin = (ImageView) findViewById(R.id.qqlogin);
        qqlogin.setOnClickListener(this);

        ImageView weixinlogin = (ImageView) findViewById(R.id.weixinlogin);
        weixinlogin.setOnClickListener(this);
        msg = new Message();

        // mTencent is needed by QQLogin, ready, doSetAvatar and onActivityResult, so none of them
        // may run before this line.
        mTencent = Tencent.createInstance(APP_ID, this.getApplication());

        pProgressDialog = WaitDialog.createLoadingDialog(LoginActivity.this,
                "正在登陆,请稍后...");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Goes back by starting MainActivity instead of finishing this activity.
            case R.id.loginreturn:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                break;
            case R.id.loginregister:
                // 跳转到用户注册
                loginType = LoginType.userlogin;
                intent = new Intent();
                intent.setClass(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.loginforgetpwd:
                // 跳转到忘记密码
                intent = new Intent();
                intent.setClass(getApplicationContext(),
                        ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.loginBtn:
                // 普通用户登陆
                loginType = LoginType.userlogin;
                // The mode is set before the call because onPostExecute checks it to decide
                // whether the login counts.
                UserLogin();
                break;
            case R.id.qqlogin:
                // qq登陆
                loginType = LoginType.qquserlogin;
                QQLogin();
                break;
            case R.id.weixinlogin:
                // 微信登陆
                loginType = LoginType.weixinlogin;
                // Only the mode is recorded here; no login call follows for this button.
                break;
        }
    }

    // 用户登陆处理
    public void UserLogin() {
        UserLoginInfo info = new UserLoginInfo();
        info.usernameString = loginusername.getText().toString();
        info.pwdString = loginpwd.getText().toString();
        info.methodString = "UserLogin";

        // The check uses the raw text without trimming, so a name or password made only of spaces
        // still goes to the server.
        if (info.usernameString.length() == 0 || info.pwdString.length() == 0) {
            Toast.makeText(getApplicationContext(), "用户名或密码不能为空，请重新输入!", 10)
                    .show();
        } else {
            // 这里开启登陆的动画提示
            pProgressDialog.show();
            new UserLoginCheckUserNameAndPwd().execute(info);
        }
    }


    /**
     * doInBackground returns one of the four strings "success", "NetError", "UserNameOrPwdError"
     * or "DataBaseError"; onPostExecute runs on the UI thread and switches on them.
     */
    class UserLoginCheckUserNameAndPwd extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            final String mhost = "http://service.example/Service1.asmx";
            final String mnameSpace = "http://tempuri.org/";
            UserLoginInfo info = (UserLoginInfo) params[0];
            SoapObject soapObject = new SoapObject(mnameSpace,
                    info.methodString);
            soapObject.addProperty("username", info.usernameString);
            soapObject.addProperty("pwd", info.pwdString);
            // 设置请求参数信息
            SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the request the way an ASP.NET .asmx service expects.
            envelop.dotNet = true;
            envelop.setOutputSoapObject(soapObject);
            HttpTransportSE httpSE = new HttpTransportSE(mhost);
            try {
                httpSE.call(mnameSpace + info.methodString, envelop);
                SoapObject resultObj = (SoapObject) envelop.getResponse();
                // Property 0 is the return code: 0 gives "UserNameOrPwdError", -1 gives
                // "DataBaseError", and 1 also reads the user id from property 1. Any other value
                // falls through to "success" and leaves Uid as it was.
                int RetCode = Integer.parseInt(resultObj.getProperty(0)
                        .toString());
                if (RetCode == 0) {
                    return "UserNameOrPwdError";
                } else if (RetCode == -1) {
                    return "DataBaseError";
                } else {
                    if (RetCode == 1) {
                        Uid = Integer.parseInt(resultObj.getProperty(1)
                                .toString());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "NetError";
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return "NetError";
            } //在捕获IO异常和xml解析异常的情况下，如果还要进行处理操作 可以在加一个Exception异常，此异常必需在最后捕获
            // 用于捕获其他未知异常
            catch (Exception e) {
                System.out.println("方法头异常");
                return "NetError";
            }
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            // 关闭提示进度框
            pProgressDialog.dismiss();

            // A "success" result only completes the login when the mode is userlogin; otherwise
            // the shared flag is cleared and the activity stays open.
            if (result.equals("success")) {
                if (loginType == LoginType.userlogin) {
                    isLogin = true;
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    // Asks MainActivity to open its own-profile tab after login.
                    intent.putExtra("selectIndex", Command.MySelfFragment);

                    // 登陆成功后设置系统登陆的个人信息变量
                    TaoLiBaManager.getInstance().getUserInfo().setUserId(Uid);
                    TaoLiBaManager.getInstance().setIsLogin(true);
                    TaoLiBaManager.getInstance().setIsNeedLoadingFromNet(true);
                    TaoLiBaManager.getInstance().setQQLogin(false);

                    LoginActivity.this.setResult(Command.LoginSuccess, intent);
                    // Resets the birthday-reminder counter for the newly logged-in user.
                    TaoLiBaManager.getInstance().birthdayremindtimes = 0;
                    LoginActivity.this.finish();
                } else {
                    isLogin = false;
                    TaoLiBaManager.getInstance().setIsLogin(false);
                }

            } else if (result.equals("NetError")) {
                // 说明网络出现问题
                Toast.makeText(getApplicationContext(), "当前网络不稳定或没有打开，请稍后重试!", Toast.LENGTH_SHORT)
                        .show();
            } else if (result.equals("UserNameOrPwdError")) {
                Toast.makeText(getApplicationContext(), "用户名或密码错误，请重新输入!", Toast.LENGTH_SHORT)
                        .show();
            } else if (result.equals("DataBaseError")) {
                Toast.makeText(getApplicationContext(), "数据库正在升级维护，请稍后重试!", Toast.LENGTH_SHORT)
                        .show();
            }
            super.onPostExecute(result);
        }
    }


    // QQ登陆的处理

    private static final String APP_ID = "YOUR_QQ_APP_ID";

    /**
     * 腾讯开放平台类对象
     */
    private Tencent mTencent;

    private static final String targetNameSpace = "http://tempuri.org/";

    private static final String WSDL = "http://service.example/Service1.asmx";

    /**
     * Comma-separated list of Tencent permissions requested in mTencent.login.
     */
    private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,"
            + "get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,"
            + "set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,"
            + "match_nick_tips_weibo";

    /**
     * Created when the activity is built on the main thread, so runnables posted by showResult run
     * there.
     */
    private Handler mHandler = new Handler();

    private Message msg;

    /**
     * Shows a success toast for any message whose arg1 is 11 and ignores every other message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 11:
                    Toast.makeText(getApplicationContext(), "qq登陆成功", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }

        }
    };


    private void QQLogin() {
        // Without a valid session the SDK login UI is started; with one, authorization is skipped
        // and the profile is fetched directly.
        if (!mTencent.isSessionValid()) {
            // The overridden doComplete chains a successful authorization into the profile
            // request.
            IUiListener loginListener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    QQLoginUserInfo();
                }
            };
            mTencent.login(this, SCOPE, loginListener);

            // isLogin is set right after the login UI is launched, before its callback reports
            // success, failure or cancel.
            isLogin = true;
        } else {
            // 授权仍然有效，直接获取用户信息登陆
            QQLoginUserInfo();
            isLogin = true;
        }
    }


    private void QQLoginUserInfo() {
        if (!ready())
            return;
        // needReAuth is false, so an expired-token reply (ret 100030) does not start reAuth here.
        mTencent.requestAsync("user/get_simple_userinfo", null,
                "GET", new BaseApiListener(
                        "get_simple_userinfo", false), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.v("sample", "onActivityResult:" + requestCode);
        if (mTencent != null) {
            // The SDK gets the first chance at every result; if it consumes one, nothing else is
            // done, because its login callbacks depend on this call.
            if (mTencent.onActivityResult(requestCode, resultCode, data))
                return;

            if (data != null) {
                switch (requestCode) {
                    // REQUEST_SET_AVATAR is 2; the picked image's Uri is passed on to doSetAvatar.
                    case REQUEST_SET_AVATAR:
                        Uri uri = data.getData();
                        doSetAvatar(uri);
                        break;
                    default:

                        break;
                }
            }
        }

    }

    /**
     * 检测是否已经登录授权
     */
    private boolean ready() {
        // A valid session alone is not enough; the open id must also be present before any profile
        // request is made.
        boolean ready = mTencent.isSessionValid()
                && mTencent.getOpenId() != null;
        if (!ready) {
            Toast.makeText(this, "login and get openId first, please!", Toast.LENGTH_SHORT)
                    .show();
        }
        return ready;
    }

    private static final int REQUEST_SET_AVATAR = 2;

    /**
     * 设置头像
     *
     * @param uri
     */
    private void doSetAvatar(Uri uri) {
        // The image is passed as its Uri string under the "picture" key, and the zoom animations
        // are used for the SDK's screen change.
        Bundle params = new Bundle();
        params.putString("picture", uri.toString());
        mTencent.setAvatar(LoginActivity.this, params,
                new BaseUiListener(), R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * onComplete only delegates to doComplete, an empty hook that subclasses such as the one in
     * QQLogin override; errors and cancel go to showResult.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(JSONObject response) {
            doComplete(response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            showResult("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            showResult("onCancel", "");
        }
    }

    private class BaseApiListener implements IRequestListener {
        /**
         * Holds the permission scope for reAuth and whether an expired token should trigger it.
         */
        private String mScope = "all";
        private Boolean mNeedReAuth = false;

        public BaseApiListener(String scope, boolean needReAuth) {
            mScope = scope;
            mNeedReAuth = needReAuth;
        }

        @Override
        public void onComplete(final JSONObject response, Object state) {
            // showResult runs first and may finish the activity with the profile; doComplete then
            // checks the "ret" code.
            showResult("IRequestListener.onComplete:", response);
            doComplete(response, state);
        }

        protected void doComplete(JSONObject response, Object state) {
            try {
                int ret = response.getInt("ret");
                // 验证accesstoken是否已过期
                if (ret == 100030 && mNeedReAuth) {
                    Runnable r = new Runnable() {
                        public void run() {
                            mTencent.reAuth(LoginActivity.this, mScope,
                                    new BaseUiListener());
                        }
                    };
                    LoginActivity.this.runOnUiThread(r);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply without "ret" is logged whole so its content can be inspected.
                Log.e("toddtest", response.toString());
            }
        }

        @Override
        public void onIOException(final IOException e, Object state) {
            showResult("IRequestListener.onIOException:", e.getMessage());
        }

        @Override
        public void onMalformedURLException(
                final MalformedURLException e, Object state) {
            showResult("IRequestListener.onMalformedURLException",
                    e.toString());
        }

        @Override
        public void onJSONException(final JSONException e, Object state) {
            showResult("IRequestListener.onJSONException:", e.getMessage());

        }

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException e,
                                              Object state) {
            showResult("IRequestListener.onConnectTimeoutException:", e.getMessage());
        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException e,
                                             Object state) {
            showResult("IRequestListener.SocketTimeoutException:", e.getMessage());
        }

        @Override
        public void onUnknowException(Exception e, Object state) {
            showResult("IRequestListener.onUnknowException:", e.getMessage());
        }

        @Override
        public void onHttpStatusException(HttpStatusException e, Object state) {
            showResult("IRequestListener.HttpStatusException:", e.getMessage());
        }

        @Override
        public void onNetworkUnavailableException(
                NetworkUnavailableException e, Object state) {
            showResult("IRequestListener.onNetworkUnavailableException:", e.getMessage());
        }

    }

    /**
     * Posts a runnable to the main thread that logs a fixed warning; neither base nor msg shows up
     * in the output.
     */
    private void showResult(final String base, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.w("qq登陆", "99797");
            }
        });


    }

    /**
     * org.json get throws JSONException when a key is missing, so a reply lacking nickname or
     * gender returns early and no login happens.
     */
    private void showResult(final String base, JSONObject userinfo) {
        String nickname = null;
        String gender = null;
        try {
            nickname = userinfo.get("nickname").toString();
            gender = userinfo.get("gender").toString();
        } catch (JSONException e) {
            // 没有取到用户信息，不登陆
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, MainActivity.class);
        // Selects tab index 3 in MainActivity as the page shown after QQ login.
        intent.putExtra("selectIndex", 3);

        UserInfo myuserinfo = new UserInfo();

        // The QQ user gets id 0 and a fixed photo address instead of server values.
        myuserinfo.setUserId(0);//qq登陆没有id
        myuserinfo.setNickName(nickname);
        myuserinfo.setgender(gender);
        myuserinfo.setUserPhoto("http://service.example/qqlogin.png");


        // 登陆成功后设置系统登陆的个人信息变量
        TaoLiBaManager.getInstance().setQQLogin(true);
        TaoLiBaManager.getInstance().setUserInfo(myuserinfo);
        TaoLiBaManager.getInstance().setIsLogin(true);
        TaoLiBaManager.getInstance().setIsNeedLoadingFromNet(false);


        LoginActivity.this.setResult(Command.LoginSuccess, intent);
        LoginActivity.this.finish();
    }
}

/*
 * Logs a user in with a mobile number and an SMS code. Opening the screen drops the stored
 * session, registers a receiver for "ZNLoginSuccessBroadcast", and binds the four buttons. The
 * code button checks the number, then asks send_validate_code for a code; a status of "1" starts a
 * 60-second countdown that keeps the button disabled. Submitting checks both fields and posts them
 * with the device's JPush registration ID. A successful response stores its first Set-Cookie value
 * in UserSession and saves it. onDestroy stops the countdown and unregisters the receiver
 * registered in onCreate.
 */
package com.raltania.raltania.mine.LoginRegist.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.raltania.raltania.base.BaseActivity;

import java.util.HashMap;

import net.raltania.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.AppRouter;
import unnamed.LoadingHelper;
import unnamed.ToastUtil;
import unnamed.UserSession;

@ContentView(R.layout.login_activity)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.mobilephoneText)
    EditText mobileText;
    @ViewInject(R.id.verfycodeText)
    EditText codeText;
    @ViewInject(R.id.getVerfyCodeBtn)
    Button getCodeBtn;
    @ViewInject(R.id.commitBtn)
    Button commitBtn;
    @ViewInject(R.id.registBtn)
    Button registBtn;
    @ViewInject(R.id.findPWBtn)
    Button findPwBtn;

    // closes this screen once a login succeeded
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ZNLoginSuccessBroadcast":
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @ViewInject fields; it must run before bindListeners, which sets listeners on
        // those fields.
        x.view().inject(this);

        setTopTitle("登录");
        // Any stored session is discarded as soon as the login screen opens.
        UserSession.getInstance().clear();

        IntentFilter intentFilter = new IntentFilter("ZNLoginSuccessBroadcast");
        // Paired with the unregisterReceiver in onDestroy.
        registerReceiver(loginReceiver, intentFilter);

        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the timer from changing the button text after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unregisterReceiver(loginReceiver);
    }

    private void bindListeners() {
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMobileThenSendCode();
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        registBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegist();
            }
        });
        findPwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForgetPwd();
            }
        });
    }

    private void doLogin() {
        // Only the length is checked, so any 11 characters pass and 10 or 12 are refused before a
        // request is made.
        if (mobileText.getText().toString().length() != 11) {
            ToastUtil.show("请先输入正确的手机号");
            return;
        }

        if (codeText.getText().toString().length() == 0) {
            ToastUtil.show("请先输入验证码");
            return;
        }

        LoadingHelper.getInstance().show(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("is_ajax", "1");
        params.put("code", codeText.getText().toString());
        params.put("mobile", mobileText.getText().toString());
        // The device's JPush registration ID is sent as push_id with the login.
        params.put("push_id", JPushInterface.getRegistrationID(this));
        postLogin("index.php/Mobile/user/do_mobile_login", params);
    }

    private void postLogin(String url, HashMap<String, String> params)
    {
        ApiClient.request(url, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data, ApiResponse response) {
                // The session cookie is the first Set-Cookie header value of the login response;
                // UserSession keeps it and saves it.
                String cookie = response.headers().values("Set-Cookie").get(0);
                UserSession.getInstance().setCookie(cookie);
                UserSession.getInstance().save();

                ToastUtil.show("登录成功");
            }

            @Override
            public void onFailure(String data, ApiResponse response) {
                String msg = "登录失败";

                // A JSON body carrying "msg" supplies the text shown; otherwise the default
                // failure text stays.
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                    } catch (JSONException e1) {
                        ToastUtil.show("登录失败");
                    }
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onFinish() {
                LoadingHelper.getInstance().dismiss();
            }
        });
    }

    /**
     * One 60-second countdown per screen with one tick per second, started only after the server
     * accepts a code request.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000){
        @Override
        public void onTick(long l) {
            // Remaining milliseconds are cut down to whole seconds, e.g. 45300 ms left shows 45 in
            // front of the label.
            String s = String.valueOf((int) (l / 1000));
            getCodeBtn.setText(s + "后重新获取");
            getCodeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("重新发送");
            getCodeBtn.setEnabled(true);
        }
    };

    private void checkMobileThenSendCode() {
        if (mobileText.getText().toString().length() != 11) {
            ToastUtil.show("请先输入正确的手机号");
            return;
        }

        sendVerifyCode();
    }

    private void sendVerifyCode() {
        LoadingHelper.getInstance().show(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("is_ajax", "1");
        // The same endpoint serves registration, which sends scene "1"; the login screen sends
        // "8".
        params.put("scene", "8");
        params.put("mobile", mobileText.getText().toString());
        ApiClient.request("Home/Api/send_validate_code", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data, ApiResponse response) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a status equal to "1" starts the countdown; any other status shows the
                    // server's "msg" if present, else the default failure text.
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("1")) {
                        countDownTimer.start();
                    } else {
                        if (jsonObject.has("msg")) {
                            ToastUtil.show(jsonObject.getString("msg"));
                        } else {
                            ToastUtil.show("验证码获取失败");
                        }
                    }
                } catch (JSONException e1) {
                    ToastUtil.show("验证码获取失败");
                }
            }

            @Override
            public void onFailure(String data, ApiResponse response) {
                ToastUtil.show("验证码获取失败");
            }

            @Override
            public void onFinish() {
                LoadingHelper.getInstance().dismiss();
            }
        });
    }

    private void goToRegist() {
        Intent intent = new Intent();
        // Implicit intent by action string; it opens only an activity whose manifest entry
        // declares this action.
        intent.setAction("com.raltania.RegistActivity");
        startActivity(intent);
    }

    private void goToForgetPwd() {
        // Password recovery is handed to AppRouter as a relative route rather than a screen in
        // this package.
        AppRouter.open("mobile/User/forget_pwd.html", this);
    }
}

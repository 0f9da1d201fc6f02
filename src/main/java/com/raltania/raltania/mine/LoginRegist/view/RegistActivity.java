/*
 * Registers a new account with mobile number, password, invite code and SMS code. It has the same
 * structure as the login screen. Fields are injected, a receiver for "ZNLoginSuccessBroadcast" is
 * registered in onCreate and released in onDestroy, and the code button runs the same countdown
 * after a successful send_validate_code call, here with scene "1". Submitting validates the form
 * in a fixed order and posts it with the JPush registration ID. A successful response stores and
 * saves the first Set-Cookie value in UserSession. The protocol link opens an article page through
 * AppRouter.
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

@ContentView(R.layout.regist_activity)
public class RegistActivity extends BaseActivity {
    @ViewInject(R.id.mobilephoneText)
    EditText mobileText;
    @ViewInject(R.id.passwordText)
    EditText passwordText;
    @ViewInject(R.id.rePasswordText)
    EditText rePasswordText;
    @ViewInject(R.id.invitateCodeText)
    EditText inviteCodeText;
    @ViewInject(R.id.verfycodeText)
    EditText verifyCodeText;
    @ViewInject(R.id.getVerfyCodeBtn)
    Button getCodeBtn;
    @ViewInject(R.id.commitBtn)
    Button commitBtn;
    @ViewInject(R.id.protocolView)
    View protocolView;

    // closes this screen once a login succeeded
    BroadcastReceiver registReceiver = new BroadcastReceiver() {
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

        // Fills the @ViewInject fields; bindListeners below relies on them being set.
        x.view().inject(this);

        setTopTitle("注册");

        IntentFilter intentFilter = new IntentFilter("ZNLoginSuccessBroadcast");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(registReceiver, intentFilter);

        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer update the code button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unregisterReceiver(registReceiver);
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
                doRegist();
            }
        });
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProtocol();
            }
        });
    }

    /**
     * Checks stop at the first failure in this order: mobile length, password length, password
     * match, code present. Only one hint shows per tap.
     */
    private void doRegist() {
        // Length only: exactly 11 characters pass, anything else is refused before any request.
        if (mobileText.getText().toString().length() != 11) {
            ToastUtil.show("请先输入正确的手机号");
            return;
        }

        String pwdString = passwordText.getText().toString();
        // Length bounds are inclusive, e.g. 5 characters are refused and 6 or 20 are accepted.
        if (!(pwdString.length() >= 6 && pwdString.length() <= 20)) {
            ToastUtil.show("请设置符合规范的密码");
            return;
        }

        if (!pwdString.equals(rePasswordText.getText().toString())) {
            ToastUtil.show("两次输入的密码不一致");
            return;
        }

        if (verifyCodeText.getText().toString().length() == 0) {
            ToastUtil.show("请先输入验证码");
            return;
        }

        LoadingHelper.getInstance().show(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("is_ajax", "1");
        params.put("mobile_code", verifyCodeText.getText().toString());
        // The mobile number doubles as the username; the referral code is sent as typed, without
        // any check.
        params.put("username", mobileText.getText().toString());
        params.put("password",passwordText.getText().toString());
        params.put("password2",rePasswordText.getText().toString());
        params.put("referral_code", inviteCodeText.getText().toString());
        // The device's JPush registration ID is sent as push_id with the registration.
        params.put("push_id", JPushInterface.getRegistrationID(this));
        postRegist("index.php/Mobile/user/reg", params);
    }

    private void postRegist(String url, HashMap<String, String> params)
    {
        ApiClient.request(url, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data, ApiResponse response) {
                // Registration success is handled like login: the first Set-Cookie value becomes
                // the stored session.
                String cookie = response.headers().values("Set-Cookie").get(0);
                UserSession.getInstance().setCookie(cookie);
                UserSession.getInstance().save();

                ToastUtil.show("注册成功");
            }

            @Override
            public void onFailure(String data, ApiResponse response) {
                String msg = "注册失败";

                // When the body is JSON with a "msg" field, that text replaces the default failure
                // message.
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                    } catch (JSONException e1) {
                        ToastUtil.show("注册失败");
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
     * One 60-second countdown ticking each second; it starts only once the server reports status
     * "1" for a code request.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000){
        @Override
        public void onTick(long l) {
            // Milliseconds left are truncated to seconds, e.g. 12800 ms left shows 12.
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
        // Same endpoint as the login screen, which sends scene "8" instead.
        params.put("scene", "1");
        params.put("mobile", mobileText.getText().toString());
        ApiClient.request("Home/Api/send_validate_code", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data, ApiResponse response) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // Only a status of "1" starts the countdown; otherwise the server's "msg" is
                    // shown when present, else the default text.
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

    private void openProtocol() {
        // The protocol page is a fixed article route opened through AppRouter.
        AppRouter.open("Mobile/Article/article/article_id/1413.html", this);
    }
}

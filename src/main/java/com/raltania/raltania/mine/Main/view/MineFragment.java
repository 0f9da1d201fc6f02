/*
 * Shows the signed-in user's account page. When the fragment is created, and each time it is shown
 * again, it fetches the user record from the shop server and fills in the avatar, name, level,
 * invitation code, referrer and order-count badges. A single onClick routes taps on the injected
 * views to shop pages opened through AppRouter, to the binding dialog, or to the code scanner. The
 * scanner path checks the camera permission, gets its result back in onActivityResult, and
 * requests the scanned address only when it lies on the shop domain.
 */
package com.raltania.raltania.mine.Main.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import net.raltania.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ActionDialog;
import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.AppRouter;
import unnamed.AppStrings;
import unnamed.LoadingHelper;
import unnamed.ToastUtil;

/**
 * onCreateView inflates the layout named in ContentView with xUtils and fills every ViewInject
 * field at the same time, so the fields stay null until then.
 */
@ContentView(R.layout.mine_fragment)
public class MineFragment extends Fragment implements View.OnClickListener {


    @ViewInject(R.id.settingImgView)
    View settingImgView;

    @ViewInject(R.id.messageImgView)
    View messageImgView;

    @ViewInject(R.id.userIconImgView)
    RoundedImageView userIconImgView;

    @ViewInject(R.id.nameText)
    TextView nameText;

    @ViewInject(R.id.levelText)
    TextView levelText;

    @ViewInject(R.id.invitatecodeText)
    TextView invitateCodeText;

    @ViewInject(R.id.refealText)
    TextView referralText;

    @ViewInject(R.id.bindBtn)
    Button bindBtn;

    @ViewInject(R.id.allOrderView)
    View allOrderView;

    @ViewInject(R.id.waitPayView)
    View waitPayView;

    /**
     * Badge over waitPayView. At zero, this badge and the other count texts are made INVISIBLE
     * rather than GONE, so the layout keeps their space.
     */
    @ViewInject(R.id.waitPayText)
    TextView waitPayText;

    @ViewInject(R.id.waitSendView)
    View waitSendView;

    @ViewInject(R.id.waitSendText)
    TextView waitSendText;

    @ViewInject(R.id.waitReceiveView)
    View waitReceiveView;

    @ViewInject(R.id.waitReceiveText)
    TextView waitReceiveText;

    @ViewInject(R.id.successView)
    View successView;

    @ViewInject(R.id.successText)
    TextView successText;

    @ViewInject(R.id.returnView)
    View returnView;

    @ViewInject(R.id.returnText)
    TextView returnText;

    @ViewInject(R.id.memberCenterView)
    View memberCenterView;

    @ViewInject(R.id.addressView)
    View addressView;

    @ViewInject(R.id.helpView)
    View helpView;

    /**
     * Null until onCreateView runs. The loading indicator, the binding dialog and the scanner
     * intent all use it.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Injection must run before bindClickListeners, because that method dereferences the
        // injected views.
        View view = x.view().inject(this, inflater, container);
        context = getContext();
        bindClickListeners();
        // First load of the header. Later loads come from onHiddenChanged and from the binding
        // dialog's refresh callback.
        loadUserInfo();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // This runs when a hide/show transaction reveals the fragment, so the counts are fetched
        // again each time it comes back into view. Hiding triggers no request.
        if (!hidden) {
            loadUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        //扫描二维码/条码回传
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // Only request code 100, the one openScanner passes, with RESULT_OK gets here. A null
            // data intent does nothing.
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                // The request carries the session, so only a code that points at the shop is
                // followed.
                if (!ApiClient.url(content).startsWith(AppStrings.get(R.string.DomainUrl))) {
                    ToastUtil.show("交易失败");
                    return;
                }

                // The indicator is dismissed only in onFinish, so it stays up through both success
                // and failure.
                LoadingHelper.getInstance().show(context);
                //开始访问
                ApiClient.request(content, null, new ApiClient.ApiCallback() {

                    @Override
                    public void onSuccess(String result, ApiResponse response) {

                        ToastUtil.show("交易成功");
                    }

                    @Override
                    public void onFailure(String result, ApiResponse response) {

                        ToastUtil.show("交易失败");
                    }

                    @Override
                    public void onFinish() {

                        LoadingHelper.getInstance().dismiss();
                    }
                });
            }
        }
    }

    /**
     * A view only reaches onClick if it is registered here.
     */
    private void bindClickListeners() {

        settingImgView.setOnClickListener(this);
        messageImgView.setOnClickListener(this);
        userIconImgView.setOnClickListener(this);
        bindBtn.setOnClickListener(this);

        allOrderView.setOnClickListener(this);
        waitPayView.setOnClickListener(this);
        waitSendView.setOnClickListener(this);
        waitReceiveView.setOnClickListener(this);
        successView.setOnClickListener(this);
        returnView.setOnClickListener(this);

        memberCenterView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        helpView.setOnClickListener(this);
    }

    /**
     * Sends is_ajax=1 and updates the header only when status is "1". Because getString converts
     * numbers to text, a numeric 1 also passes.
     */
    private void loadUserInfo() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("is_ajax", "1");
        ApiClient.request("index.php/Mobile/user/index", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result, ApiResponse response) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("1")) {

                        // A missing key from here on throws into the catch below. Views set before
                        // that key keep their new values, and later ones keep their old values.
                        JSONObject userObject = jsonObject.getJSONObject("result").getJSONObject("user");
                        String imagePath = userObject.getString("head_pic");
                        String url = null;
                        // Any value containing http is used as is. Anything else is treated as a
                        // path on the shop domain, so /upload/a.jpg loads DomainUrl followed by
                        // /upload/a.jpg.
                        if (imagePath.contains("http")) {
                            url = imagePath;
                        } else {

                            url = AppStrings.get(R.string.DomainUrl) + imagePath;
                        }
                        Picasso.get().load(url).into(userIconImgView);
                        nameText.setText(userObject.getString("nickname"));
                        levelText.setText(userObject.getString("level_name"));
                        invitateCodeText.setText("邀请码：" + userObject.getString("referral_code"));
                        referralText.setText("推荐人：" + userObject.getString("first_leader_nickname"));


                        int waitPayInt = userObject.getInt("waitPay");
                        int waitSendInt = userObject.getInt("waitSend");
                        int waitReceiveInt = userObject.getInt("waitReceive");
                        // The completed count is derived, not sent. For example, order_count 10
                        // with waitPay 2, waitSend 1 and waitReceive 3 gives 10 - 2 - 1 - 3 = 4.
                        int successInt = userObject.getInt("order_count") - waitPayInt - waitSendInt - waitReceiveInt;
                        int returnInt = userObject.getInt("return_count");
                        // Each badge is hidden at zero and otherwise shows its count. The int is
                        // concatenated into a string because TextView.setText(int) would look it
                        // up as a string resource ID.
                        if (waitPayInt == 0) {

                            waitPayText.setVisibility(View.INVISIBLE);
                        } else {

                            waitPayText.setVisibility(View.VISIBLE);
                            waitPayText.setText("" + waitPayInt);
                        }

                        if (waitSendInt == 0) {

                            waitSendText.setVisibility(View.INVISIBLE);
                        } else {

                            waitSendText.setVisibility(View.VISIBLE);
                            waitSendText.setText("" + waitSendInt);
                        }

                        if (waitReceiveInt == 0) {

                            waitReceiveText.setVisibility(View.INVISIBLE);
                        } else {

                            waitReceiveText.setVisibility(View.VISIBLE);
                            waitReceiveText.setText("" + waitReceiveInt);
                        }

                        if (successInt == 0) {

                            successText.setVisibility(View.INVISIBLE);
                        } else {

                            successText.setVisibility(View.VISIBLE);
                            successText.setText("" + successInt);
                        }

                        if (returnInt == 0) {

                            returnText.setVisibility(View.INVISIBLE);
                        } else {

                            returnText.setVisibility(View.VISIBLE);
                            returnText.setText("" + returnInt);
                        }
                    }
                } catch (JSONException e) {

                }
            }

            // A failed request leaves the header as it was.
            @Override
            public void onFailure(String result, ApiResponse response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Views are matched against the injected fields. Each branch either opens one shop path
        // through AppRouter or starts a local flow.
        if (v.equals(settingImgView)) {


            AppRouter.open("index.php/Mobile/User/userinfo.html", getContext());
        } else if (v.equals(messageImgView)) {


            // The message icon starts the scanner flow.
            openScanner();
        } else if (v.equals(userIconImgView)) {


        } else if (v.equals(bindBtn)) {


            showBindDialog();
        } else if (v.equals(allOrderView)) {


            // The order-list pages differ only in the type segment of the path.
            AppRouter.open("index.php/Mobile/User/order_list/type/ALL.html", getContext());
        } else if (v.equals(waitPayView)) {


            AppRouter.open("index.php/Mobile/User/order_list/type/WAITPAY.html", getContext());
        } else if (v.equals(waitSendView)) {


            AppRouter.open("index.php/Mobile/User/order_list/type/WAITSEND.html", getContext());
        } else if (v.equals(waitReceiveView)) {


            AppRouter.open("index.php/Mobile/User/order_list/type/WAITRECEIVE.html", getContext());
        } else if (v.equals(successView)) {


            AppRouter.open("index.php/Mobile/User/order_list/type/WAITCCOMMENT.html", getContext());
        } else if (v.equals(returnView)) {


            AppRouter.open("Mobile/User/return_goods_list.html", getContext());
        } else if (v.equals(memberCenterView)) {


            AppRouter.open("index.php/mobile/Distribut/index.html", getContext());
        } else if (v.equals(addressView)) {


            AppRouter.open("index.php/Mobile/User/address_list.html", getContext());
        } else if (v.equals(helpView)) {


            AppRouter.open("index.php/Mobile/User/service.html", getContext());
        }
    }

    /**
     * The refresh callback is attached after show. When the dialog triggers it, the header is
     * reloaded.
     */
    private void showBindDialog() {

        ActionDialog actionDialog = new ActionDialog(context);
        actionDialog.show();
        actionDialog.setRefreshCallback(new ActionDialog.RefreshCallback() {
            @Override
            public void onRefresh() {

                loadUserInfo();
            }
        });
    }

    /**
     * If the camera permission is missing, this only requests it with code 200 and returns. Once
     * it is granted, onRequestPermissionsResult calls back in here, finds the permission granted
     * and launches the scanner with request code 100.
     */
    private void openScanner() {

        boolean granted = true;
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            granted = false;

            // The fragment's own requestPermissions is used so that the answer arrives in this
            // fragment's onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},200);
        }
        if(granted) {

            Intent intent = new Intent(context, CaptureActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request from openScanner is handled. A denial, or an empty result array
        // from an interrupted request, produces the message telling the user to enable the
        // permission in settings.
        if(requestCode == 200){

            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                openScanner();
            }else {

                ToastUtil.showLong("未开启相机权限,请手动到设置去开启");
            }
        }
    }
}

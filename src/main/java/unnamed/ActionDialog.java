/*
 * Builds an AlertDialog around a single-line EditText and, when the positive button is pressed,
 * posts the text as referral_code to bind_referral. Success dismisses the dialog and calls the
 * optional refresh callback; failure toasts a message and leaves the dialog open for another try.
 * The loading dialog is shown with the same context and dismissed in onFinish.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the referrer's invite code and binds it; on success closes and calls the refresh
 * callback, on failure toasts the shop's msg and stays open.
 */
public class ActionDialog {

    public interface RefreshCallback {
        void onRefresh();
    }

    private Context context;
    /**
     * Optional; bind checks it for null before calling it.
     */
    private RefreshCallback refreshCallback;
    private AlertDialog dialog;
    private EditText codeEdit;

    public ActionDialog(Context context) {
        this.context = context;
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void show() {
        // Each show builds a fresh edit field and dialog, so a second call starts with empty text.
        codeEdit = new EditText(context);
        codeEdit.setHint("请输入邀请码");
        codeEdit.setSingleLine(true);
        dialog = new AlertDialog.Builder(context)
                .setTitle("绑定推荐人")
                .setView(codeEdit)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        // Set after show() so a failed bind leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent as typed, including empty text; any check is left to the shop.
                bind(codeEdit.getText().toString());
            }
        });
    }

    private void bind(String code) {
        LoadingHelper.getInstance().show(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_ajax", "1");
        params.put("referral_code", code);
        ApiClient.request("index.php/Mobile/User/bind_referral", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result, ApiResponse response) {
                dialog.dismiss();
                if (refreshCallback != null) {
                    refreshCallback.onRefresh();
                }
            }

            @Override
            public void onFailure(String result, ApiResponse response) {
                // The default text is used unless the body is a JSON object with msg; a network
                // error passes a null body, which also gives the default.
                String msg = "绑定失败";
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                    } catch (JSONException e) {
                        msg = "绑定失败";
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
}

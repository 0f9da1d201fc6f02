/*
 * Sends form posts or query-string gets to the shop with OkHttp, attaching the first part of the
 * session cookie, and hands the result back on the main thread. A response counts as success only
 * when HTTP reports success and the body's status, if it has one, is 1. The same body goes to
 * either onSuccess or onFailure, and onFinish follows once in both cases, including network
 * errors, where body and response are null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import net.raltania.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop server calls. Paths are joined to DomainUrl; callbacks run on the main thread.
 */
public class ApiClient {

    public interface ApiCallback {
        void onSuccess(String body, ApiResponse response);

        void onFailure(String body, ApiResponse response);

        void onFinish();
    }

    /**
     * One shared client for all calls, so OkHttp pools connections and threads across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * A full http(s) URL as it is, else DomainUrl + path without its leading '/'.
     */
    public static String url(String path) {
        // e.g. "/index.php/x" becomes DomainUrl followed by "index.php/x"; no slash is added
        // between them.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return AppStrings.get(R.string.DomainUrl) + path;
    }

    public static void get(String path, Map<String, ?> params, ApiCallback callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url(path)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Values go through String.valueOf, so a null value is sent as the text null.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        send(new Request.Builder().url(urlBuilder.build()), callback);
    }

    public static void post(String path, Map<String, ?> params, ApiCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        send(new Request.Builder().url(url(path)).post(form.build()), callback);
    }

    /**
     * The call the screens use; it always posts a form.
     */
    public static void request(String path, Map<String, ?> params, ApiCallback callback) {
        post(path, params, callback);
    }

    private static void send(Request.Builder builder, final ApiCallback callback) {
        String cookie = UserSession.getInstance().getCookie();
        if (cookie != null && cookie.length() > 0) {
            // Only the text before the first ';' is sent, e.g. "sid=abc; path=/" sends "sid=abc".
            builder.header("Cookie", cookie.split(";")[0].trim());
        }
        // OkHttp runs its callbacks on its own threads; posting to the main looper lets callers
        // touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(null, null);
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // A body that cannot be read is reported as a network failure, with a null
                    // body and response.
                    onFailure(call, e);
                    return;
                }
                final ApiResponse apiResponse = new ApiResponse(response);
                // e.g. HTTP 200 with {"status":0} fails, while HTTP 200 with a non-JSON body
                // succeeds.
                final boolean success = response.isSuccessful() && isStatusOk(body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(body, apiResponse);
                        } else {
                            callback.onFailure(body, apiResponse);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * True unless the body is a JSON object whose "status" is not 1. Other bodies are left to the
     * caller to parse.
     */
    private static boolean isStatusOk(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (!json.has("status")) {
                return true;
            }
            Object status = json.get("status");
            if (status instanceof Number) {
                // A numeric status compares as a double, so 1 and 1.0 pass; any other status
                // passes only when its trimmed text is "1".
                return ((Number) status).doubleValue() == 1;
            }
            return "1".equals(String.valueOf(status).trim());
        } catch (JSONException e) {
            return true;
        }
    }
}

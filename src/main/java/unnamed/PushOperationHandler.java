/*
 * Writes one info log line for each push-service operation result it is handed. Each line names
 * the operation and gives the message's sequence and error code, followed by the tags, alias or
 * mobile number the message carried. One lazily built instance is shared.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Logs the results of the push service's tag, alias and mobile-number operations.
 */
public class PushOperationHandler {

    private static final String TAG = "PushOperationHandler";

    private static PushOperationHandler instance;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance; the first
     * call builds it, and later calls return the same one.
     */
    public static synchronized PushOperationHandler getInstance() {
        if (instance == null) {
            instance = new PushOperationHandler();
        }
        return instance;
    }

    public void handleTagOperator(Context context, JPushMessage jPushMessage) {
        // The tags are joined by string concatenation, so a set prints in its toString form: a
        // one-tag set gives tags:[t], which the push test matches.
        Log.i(TAG, "tag operation, sequence:" + jPushMessage.getSequence()
                + ", errorCode:" + jPushMessage.getErrorCode()
                + ", tags:" + jPushMessage.getTags());
    }

    public void handleCheckTagOperator(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "check tag operation, sequence:" + jPushMessage.getSequence()
                + ", errorCode:" + jPushMessage.getErrorCode()
                + ", tags:" + jPushMessage.getTags());
    }

    public void handleAliasOperator(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "alias operation, sequence:" + jPushMessage.getSequence()
                + ", errorCode:" + jPushMessage.getErrorCode()
                + ", alias:" + jPushMessage.getAlias());
    }

    public void handleMobileNumberOperator(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "mobile number operation, sequence:" + jPushMessage.getSequence()
                + ", errorCode:" + jPushMessage.getErrorCode()
                + ", mobileNumber:" + jPushMessage.getMobileNumber());
    }
}

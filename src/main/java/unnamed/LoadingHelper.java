/*
 * A lazily created singleton holding at most one progress dialog and the context it was shown in;
 * screens call show before a request and dismiss in onFinish.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class LoadingHelper {

    private static LoadingHelper instance;

    private ProgressDialog dialog;
    private Context dialogContext;

    public static LoadingHelper getInstance() {
        if (instance == null) {
            instance = new LoadingHelper();
        }
        return instance;
    }

    public void show(Context context) {
        if (dialog != null && dialog.isShowing()) {
            // A second show for the same context keeps the open dialog; a different context
            // replaces it.
            if (dialogContext == context) {
                return;
            }
            dismiss();
        }
        // A finishing activity gets no new dialog, so nothing is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialogContext = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.show();
    }

    public void dismiss() {
        // A destroyed activity's window is gone; dismissing its dialog would throw.
        if (dialog != null && dialog.isShowing()
                && !(dialogContext instanceof Activity && ((Activity) dialogContext).isDestroyed())) {
            dialog.dismiss();
        }
        // State is cleared even when the dialog was not dismissed, so the next show starts fresh.
        dialog = null;
        dialogContext = null;
    }
}

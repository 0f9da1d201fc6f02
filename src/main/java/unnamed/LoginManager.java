/*
 * Checks for a saved session and, when there is none, can send the user to the login screen, which
 * it starts by the intent action com.raltania.LoginActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LoginManager {

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * True with a saved session; else opens the login screen (unless silent) and answers false.
     */
    public boolean checkLogin(Context context, boolean silent) {
        if (UserSession.getInstance().isLogin()) {
            return true;
        }
        if (!silent) {
            Intent intent = new Intent("com.raltania.LoginActivity");
            if (!(context instanceof Activity)) {
                // Needed when the context is not an activity, e.g. the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return false;
    }
}

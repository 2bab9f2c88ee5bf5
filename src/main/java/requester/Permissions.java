package requester;

import android.app.Activity;

public class Permissions {
    /**
     * The system answers in the activity's onRequestPermissionsResult with the same request code.
     */
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

package checker;

import android.content.Context;
import android.os.Process;

public class Permissions {
    /**
     * Gives PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
     */
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

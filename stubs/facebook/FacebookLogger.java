// Stand-in for the Facebook app-events SDK, which is not here: it sends nothing and logs what the service would get.
package facebook;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookLogger {
    private static final String TAG = "Facebook";

    public static void initialize(Application application) {
        Log.i(TAG, "initialize " + application.getPackageName());
    }

    public static FacebookLogger newLogger(Context context) {
        return new FacebookLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i(TAG, "purchase " + amount + " " + currency.getCurrencyCode() + " " + parameters);
    }
}

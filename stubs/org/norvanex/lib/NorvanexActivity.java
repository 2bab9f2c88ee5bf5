// Stand-in for the Norvanex engine, which is not here: the activity that the engine's games extend.
package org.norvanex.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class NorvanexActivity extends Activity {
    private static NorvanexActivity sContext;

    public static Context getContext() {
        return sContext;
    }

    // The engine shows or hides the navigation buttons over its GL view; there is no GL view here
    public void setEnableVirtualButton(boolean value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}

/** Stand-in for the SafeDK bridge its build step calls from the Application: nothing to do here. */
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {

    private DexBridge() {
    }

    /** Called first in Application.onCreate; there is no SDK monitoring to start. */
    public static void appClassOnCreateBefore(Application application) {
    }
}

/*
 * Callback an application runs its hooks with once it is created.
 */
package com.taltevel.helper.expand.hook;

import android.app.Application;

public interface ApplicationHook {

    interface ApplicationCreateHook {
        void onApplicationCreate(Application application);
    }
}

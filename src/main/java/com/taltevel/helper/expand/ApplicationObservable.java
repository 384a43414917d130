package com.taltevel.helper.expand;

import android.app.Application;

import com.taltevel.helper.expand.hook.ApplicationHook;

public interface ApplicationObservable {

    /** the application keeps hooks that run when it is created */
    interface ApplicationCreate {
        void addApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook);

        void removeApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook);

        void notifyApplicationCreate(Application application);
    }
}

/*
 * Application subclass whose onCreate only runs the framework's own startup.
 */
package com.talnovel.ramadan.Application;

import android.app.Application;

public class RamadanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }
}

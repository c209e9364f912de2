/*
 * Lets a host activity hand its lifecycle to an implementation class loaded at runtime. The
 * constructor first applies an optional theme from the launching intent. It then instantiates the
 * class named in the extras, through the plugin class loader when one exists and the app's own
 * otherwise, and requires it to implement IActivityLifeCycle. That object receives the proxy
 * itself, whose showActionBar, showCloseBtn and getActivity give access to the host activity. The
 * host activity calls the on* methods, and each one forwards to that object.
 */
package com.zj.zjsdk.sdk.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.R;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdk.sdk.util.SdkLogger;

public class ActivityProxy {
    /**
     * Stays false until showCloseBtn is called, and onCreateOptionsMenu adds the close menu only
     * once it is true.
     */
    private boolean menuCloseEnabled = false;
    private final AppCompatActivity activity;
    private final IActivityLifeCycle lifeCycle;
    /**
     * The launching intent's extras, kept so onCreate can pass them on; null when there was no
     * intent or no extras.
     */
    private Bundle extras;

    public ActivityProxy(AppCompatActivity activity) {
        this.activity = activity;
        String errorMsg = "newInstance error";
        Intent intent = activity.getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        try {
            if (extras != null) {
                String theme = extras.getString("TB", null);
                if (!TextUtils.isEmpty(theme)) {
                    // getIdentifier returns 0 when the app package has no style with that name, so
                    // the check skips setTheme instead of applying an invalid id; any exception in
                    // this block is only logged and does not stop construction.
                    int tid = activity.getResources().getIdentifier(theme, "style", activity.getPackageName());
                    if (tid > 0) {
                        activity.setTheme(tid);
                    }
                }
            }
        } catch (Throwable t) {
            SdkLogger.logError(ZjSdk.TAG, t);
        }
        try {
            assert intent != null;
            String className = intent.getStringExtra("TA");
            ClassLoader classLoader = PluginLoader.getInstance().getClassLoader();
            Class<?> clazz;
            // Classes inside the plugin file are visible only through its loader; without a
            // loader, the name must resolve on the app's own class path.
            if (classLoader != null) {
                clazz = classLoader.loadClass(className);
            } else {
                clazz = Class.forName(className);
            }
            // newInstance requires a public no-argument constructor on the named class.
            Object o = clazz.newInstance();
            if (o instanceof IActivityLifeCycle) {
                lifeCycle = (IActivityLifeCycle) o;
                // This is the only path that returns; every failure reaches the throw below, so a
                // proxy that finishes construction always holds a lifecycle object.
                lifeCycle.a(this);
                return;
            }
            errorMsg = "instanceof not matched";
        } catch (ClassNotFoundException e) {
            errorMsg = "class not found";
        } catch (IllegalAccessException | InstantiationException ignored) {
        } catch (Throwable e) {
            // Any other failure is reported by its exception's simple class name, while access and
            // instantiation failures keep the default message.
            errorMsg = e.getClass().getSimpleName();
        }
        // The proxy cannot work without its lifecycle object, so construction fails with the
        // collected reason, e.g. "start activity error: class not found".
        throw new RuntimeException("start activity error: " + errorMsg);
    }

    public void onCreate() {
        // Passes the extras saved at construction, which may be null.
        lifeCycle.a(extras);
    }

    public void onStart() {
        if (lifeCycle != null) {
            lifeCycle.a();
        }
    }

    public void onResume() {
        if (lifeCycle != null) {
            lifeCycle.f();
        }
    }

    public void onPause() {
        if (lifeCycle != null) {
            lifeCycle.d();
        }
    }

    public void onStop() {
        if (lifeCycle != null) {
            lifeCycle.c();
        }
    }

    public void onRestart() {
        if (lifeCycle != null) {
            lifeCycle.e();
        }
    }

    public void onDestroy() {
        if (lifeCycle != null) {
            lifeCycle.b();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lifeCycle != null) {
            lifeCycle.a(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (lifeCycle != null) {
            lifeCycle.a(requestCode, permissions, grantResults);
        }
    }

    public void onCreateOptionsMenu(Menu menu) {
        // Until showCloseBtn is called, nothing is added to the menu.
        if (!menuCloseEnabled) {
            return;
        }
        try {
            activity.getMenuInflater().inflate(R.menu.zj_menu_actionbar, menu);
        } catch (Throwable ignored) {
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (lifeCycle != null) {
            // The result tells the host whether the item was handled; it is false when there is no
            // lifecycle object.
            return lifeCycle.b(item);
        }
        return false;
    }

    public boolean onKeyDown(int keyCode) {
        if (lifeCycle != null) {
            return lifeCycle.a(keyCode);
        }
        return false;
    }

    public void showActionBar() {
        try {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Throwable ignored) {
        }
    }

    public void showCloseBtn() {
        try {
            menuCloseEnabled = true;
            // Invalidating makes the activity rebuild its menu; if the host forwards
            // onCreateOptionsMenu here, the close menu is now inflated because the flag is set.
            activity.supportInvalidateOptionsMenu();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ClassLoader getClassLoader() {
        ClassLoader classLoader = PluginLoader.getInstance().getClassLoader();
        // Prefers the plugin loader so that classes inside the plugin file resolve, and falls back
        // to the activity's loader when no plugin file was loaded.
        return (classLoader == null) ? activity.getClassLoader() : classLoader;
    }
}

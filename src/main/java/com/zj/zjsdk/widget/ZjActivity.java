/*
 * Forwards each lifecycle callback to an ActivityProxy after the superclass has handled it, except
 * for the menu and key callbacks. For those, the proxy decides first and the superclass runs only
 * when the proxy returns false.
 */
package com.zj.zjsdk.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.sdk.host.ActivityProxy;

/**
 * The SDK's host activity: shows the plugin page named by the extra "TA" through ActivityProxy.
 */
public class ZjActivity extends AppCompatActivity {

    private ActivityProxy proxy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Made before the views, so that the theme named by "TB" applies to them
        proxy = new ActivityProxy(this);
        // proxy.onCreate runs after super.onCreate, so the activity is fully created when the
        // plugin page starts.
        super.onCreate(savedInstanceState);
        proxy.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        proxy.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        proxy.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        proxy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        proxy.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        proxy.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The proxy's onDestroy runs after the activity's own teardown.
        proxy.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        proxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always returns true, so the menu is shown whatever the proxy adds to it.
        proxy.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // When the proxy returns true, the superclass never sees the item.
        return proxy.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the proxy returns true for a key such as back, super.onKeyDown is skipped, so the
        // default handling of that key does not run.
        return proxy.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }
}

package com.zj.zjsdk.api;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.zj.zjsdk.sdk.host.ActivityProxy;

/**
 * A plugin page hosted by the SDK's activity through ActivityProxy.
 */
public interface IActivityLifeCycle {

    /** Hands the page its proxy, before onCreate. */
    void a(ActivityProxy proxy);

    /** onCreate, with the intent's extras. */
    void a(Bundle extras);

    /** onStart */
    void a();

    /** onResume */
    void f();

    /** onPause */
    void d();

    /** onStop */
    void c();

    /** onRestart */
    void e();

    /** onDestroy */
    void b();

    /** onActivityResult */
    void a(int requestCode, int resultCode, Intent data);

    /** onRequestPermissionsResult */
    void a(int requestCode, String[] permissions, int[] grantResults);

    /** onOptionsItemSelected */
    boolean b(MenuItem item);

    /** onKeyDown */
    boolean a(int keyCode);
}

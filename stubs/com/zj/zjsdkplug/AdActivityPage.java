// Stand-in for a page of the ZJ SDK plugin (com.zj.zjsdkplug), which no registry serves: the plain
// H5 ad page, hosted by ZjActivity through ActivityProxy.
package com.zj.zjsdkplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.zj.zjsdk.R;
import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdk.sdk.host.ActivityProxy;

public class AdActivityPage implements IActivityLifeCycle {

    private ActivityProxy proxy;
    private String hook;

    @Override
    public void a(ActivityProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void a(Bundle extras) {
        Bundle args = extras != null ? extras : new Bundle();
        hook = args.getString(AdSupport.HOOK);
        proxy.getActivity().setContentView(AdSupport.label(proxy.getActivity(), args.getString(AdSupport.NAME)));
        proxy.showActionBar();
        proxy.showCloseBtn();
    }

    @Override
    public void a() {
    }

    @Override
    public void f() {
    }

    @Override
    public void d() {
    }

    @Override
    public void c() {
    }

    @Override
    public void e() {
    }

    @Override
    public void b() {
        // The page ends: its ad reports the close
        AdSupport.fire(hook, true);
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean b(MenuItem item) {
        if (item.getItemId() == R.id.zj_menu_close || item.getItemId() == android.R.id.home) {
            proxy.getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean a(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            proxy.getActivity().finish();
            return true;
        }
        return false;
    }
}

// Stand-in for a page of the ZJ SDK plugin (com.zj.zjsdkplug), which no registry serves: the plain
// page of the content, news, task and tube ads, hosted by ZjFragment through FragmentProxy.
package com.zj.zjsdkplug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zj.zjsdk.api.IFragmentLifeCycle;

public class AdFragmentPage implements IFragmentLifeCycle {

    private Bundle args = new Bundle();

    @Override
    public void a(Fragment fragment) {
    }

    @Override
    public void a(Bundle arguments) {
        if (arguments != null) {
            args = arguments;
        }
    }

    @Override
    public void aa(Context context) {
    }

    @Override
    public void aa(Bundle savedInstanceState) {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return AdSupport.label(inflater.getContext(), args.getString(AdSupport.NAME) + " - " + args.getString(AdSupport.PAGE));
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        // The page is shown: tells its ad (news rewards, tube asks to unlock)
        AdSupport.fire(args.getString(AdSupport.HOOK), false);
    }

    @Override
    public void bb() {
    }

    @Override
    public void aa() {
    }

    @Override
    public void bbb() {
    }

    @Override
    public void c() {
    }

    @Override
    public void a() {
    }

    @Override
    public void aaa() {
    }

    @Override
    public void b() {
    }

    @Override
    public void aa(boolean hidden) {
    }

    @Override
    public void aaa(Object isVisibleToUser) {
    }

    @Override
    public boolean cc(int keyCode) {
        return false;
    }

    @Override
    public void ccc(int requestCode, Object intent) {
    }
}

/*
 * Hosts a plugin page inside an ordinary AndroidX fragment by handing its lifecycle callbacks,
 * view creation, visibility changes, activity results and key presses to one FragmentProxy. Apart
 * from view creation and key presses, each override first runs the framework's own handling
 * through super and then calls the proxy, so the proxy sees the fragment after the framework has
 * updated it. onAttach also binds the proxy to this fragment and its arguments before anything
 * else is forwarded.
 */
package com.zj.zjsdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zj.zjsdk.sdk.host.FragmentProxy;

/**
 * The SDK's host fragment: shows the plugin page named by the argument "FTA" through
 * FragmentProxy.
 */
public class ZjFragment extends Fragment {

    /**
     * Created with the fragment and used for its whole life; every forwarded callback goes to this
     * one instance.
     */
    private final FragmentProxy proxy = new FragmentProxy();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach is the first of these callbacks the framework makes, so the proxy gets the
        // fragment and its arguments before any other forwarded call.
        proxy.initLifeCycle(this, getArguments());
        proxy.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proxy.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super is not called, so the fragment shows exactly the view the proxy returns; a null
        // return leaves the fragment without a view.
        return proxy.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        proxy.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        proxy.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        proxy.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        proxy.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        proxy.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        proxy.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        proxy.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        proxy.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        proxy.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework's visibility hint is passed on under the proxy's own name for it.
        proxy.onUserVisible(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and data reach the proxy; the result code is dropped here.
        proxy.onActivityResult(requestCode, data);
    }

    /**
     * Fragment has no key callback, so this runs only when other code calls it explicitly, and it
     * returns the proxy's answer unchanged.
     */
    public boolean onKeyDown(int keyCode) {
        return proxy.onKeyDown(keyCode);
    }
}

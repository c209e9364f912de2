package com.zj.zjsdk.api;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A plugin page hosted by the SDK's fragment through FragmentProxy.
 */
public interface IFragmentLifeCycle {

    /** Hands the page its fragment. */
    void a(Fragment fragment);

    /** The fragment's arguments. */
    void a(Bundle arguments);

    /** onAttach */
    void aa(Context context);

    /** onCreate */
    void aa(Bundle savedInstanceState);

    /** onCreateView */
    View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** onViewCreated */
    void a(View view, Bundle savedInstanceState);

    /** onStart */
    void bb();

    /** onResume */
    void aa();

    /** onPause */
    void bbb();

    /** onStop */
    void c();

    /** onDestroyView */
    void a();

    /** onDestroy */
    void aaa();

    /** onDetach */
    void b();

    /** onHiddenChanged */
    void aa(boolean hidden);

    /** setUserVisibleHint */
    void aaa(Object isVisibleToUser);

    /** onKeyDown */
    boolean cc(int keyCode);

    /** onActivityResult */
    void ccc(int requestCode, Object intent);
}

/*
 * Forwards a fragment's lifecycle callbacks to an implementation object that is loaded by class
 * name at runtime. initLifeCycle builds that object from the "FTA" entry of the fragment's
 * argument bundle, preferring the plugin class loader, and hands it the fragment and then the
 * bundle. Until that succeeds, lifeCycle is null and every callback does nothing, with
 * onCreateView returning null and onKeyDown returning false.
 */
package com.zj.zjsdk.sdk.host;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.api.IFragmentLifeCycle;
import com.zj.zjsdk.widget.ZjFragment;

public class FragmentProxy {
    /**
     * Not final and set only inside initLifeCycle, so callbacks that arrive before it are skipped
     * instead of failing.
     */
    private IFragmentLifeCycle lifeCycle;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (lifeCycle != null) {
            lifeCycle.a(view, savedInstanceState);
        }
    }

    public void onAttach(Context context) {
        if (lifeCycle != null) {
            lifeCycle.aa(context);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (lifeCycle != null) {
            lifeCycle.aa(savedInstanceState);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (lifeCycle != null) {
            return lifeCycle.a(inflater, container, savedInstanceState);
        }
        // Returning null leaves the fragment without a view, which Android accepts for fragments
        // that have no UI.
        return null;
    }

    public void onDestroyView() {
        if (lifeCycle != null) {
            lifeCycle.a();
        }
    }

    public void onDetach() {
        if (lifeCycle != null) {
            lifeCycle.b();
        }
    }

    public void onDestroy() {
        if (lifeCycle != null) {
            lifeCycle.aaa();
        }
    }

    public void onStart() {
        if (lifeCycle != null) {
            lifeCycle.bb();
        }
    }

    public void onStop() {
        if (lifeCycle != null) {
            lifeCycle.c();
        }
    }

    public void onResume() {
        if (lifeCycle != null) {
            lifeCycle.aa();
        }
    }

    public void onPause() {
        if (lifeCycle != null) {
            lifeCycle.bbb();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if (lifeCycle != null) {
            lifeCycle.aa(hidden);
        }
    }

    public void onUserVisible(Object isVisibleToUser) {
        if (lifeCycle != null) {
            lifeCycle.aaa(isVisibleToUser);
        }
    }

    /**
     * The callbacks act only after this succeeds. On failure it throws a RuntimeException carrying
     * the reason, e.g. "set args error: class not found"; access and instantiation failures keep
     * the default "newInstance error".
     */
    public void initLifeCycle(ZjFragment fragment, Bundle bundle) {
        String errorMsg = "newInstance error";
        try {
            String className = bundle.getString("FTA");
            ClassLoader classLoader = PluginLoader.getInstance().getClassLoader();
            Class<?> clazz = null;
            if (classLoader != null) {
                clazz = classLoader.loadClass(className);
            } else {
                assert className != null;
                clazz = Class.forName(className);
            }
            Object o = clazz.newInstance();
            if (o instanceof IFragmentLifeCycle) {
                lifeCycle = (IFragmentLifeCycle) o;
                // Both hand-offs run inside the try, so an exception from either is caught below
                // and turned into the RuntimeException.
                lifeCycle.a(fragment);
                lifeCycle.a(bundle);
                return;
            }
            errorMsg = "instance of not matched";
        } catch (ClassNotFoundException e) {
            errorMsg = "class not found";
        } catch (IllegalAccessException | InstantiationException ignored) {
        } catch (Throwable e) {
            errorMsg = e.getClass().getSimpleName();
        }
        throw new RuntimeException("set args error: " + errorMsg);
    }

    /**
     * Returns whether the key was consumed; it is false when no lifecycle object is set.
     */
    public boolean onKeyDown(int keyCode) {
        if (lifeCycle != null) {
            return lifeCycle.cc(keyCode);
        }
        return false;
    }

    public void onActivityResult(int requestCode, Object intent) {
        if (lifeCycle != null) {
            lifeCycle.ccc(requestCode, intent);
        }
    }
}

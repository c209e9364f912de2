/*
 * Looks up task-ad fragments by page name, and checks and requests the three permissions in
 * PERMISSIONS. There are two ways to request them. One registers a launcher directly with a
 * ComponentActivity's result registry. The other adds an empty RequestPermissionFragment under
 * TAG_PERMISSIONS_FRAGMENT; that fragment registers its launcher in onCreate and launches it in
 * onViewCreated, and ProxyPermissionCallback then removes it by tag and passes the result on. Both
 * ways reduce the per-permission result map to one boolean.
 */
package com.zj.zjsdk.flutter.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zj.zjsdk.api.v2.task.ZJTaskAd;

public class TaskAdUtil {

    /**
     * Both request paths ask for this array, but isAllPermissionsGranted checks the same three
     * permissions one by one, so a permission added here must also be added there.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * The request fragment is added under this tag, and ProxyPermissionCallback finds it again by
     * the same tag to remove it.
     */
    public static final String TAG_PERMISSIONS_FRAGMENT = "PERMISSIONS";

    @Nullable
    public static Fragment getFragmentByPage(ZJTaskAd taskAd, @NonNull String page) {
        switch (page) {
            case "history":
                return taskAd.loadHistoryFragment();
            case "cpl":
                return taskAd.loadCPLFragment();
            case "cpa":
                return taskAd.loadCPAFragment();
        }
        return null;
    }

    public static boolean isAllPermissionsGranted(@NonNull Context context) {
        // True only when all three are granted; the chain stops at the first permission that is
        // not granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED // 读SD卡
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED; // 写SD卡
    }

    public static void requestPermissions(@NonNull ComponentActivity activity, @NonNull PermissionCallback callback) {
        // Registered with the activity's registry directly, so it works whatever state the
        // activity is in. Each call replaces the launcher of the call before.
        ActivityResultLauncher<String[]> requestPermissions = activity.getActivityResultRegistry().register(
                "zj_task_ad_permissions",
                new ActivityResultContracts.RequestMultiplePermissions(),
                isGranted -> {
                    // Starts true and turns false at the first false entry, so an empty map
                    // reports granted; {READ_PHONE_STATE: true, WRITE_EXTERNAL_STORAGE: false}
                    // gives false.
                    boolean granted = true;
                    for (Boolean g : isGranted.values()) {
                        if (Boolean.FALSE.equals(g)) {
                            granted = false;
                            break;
                        }
                    }
                    callback.onFinish(granted);
                });
        // The callback runs later, when the system delivers the permission result, not inside this
        // call.
        requestPermissions.launch(PERMISSIONS);
    }

    /**
     * containerViewId must be a view in the fragment manager's host, because the fragment's empty
     * view is added there so that its view lifecycle starts the request.
     */
    public static void requestPermissions(FragmentManager fragmentManager, @IdRes int containerViewId, @NonNull PermissionCallback callback) {
        // The caller's callback is wrapped so that the fragment is removed before the caller hears
        // the result.
        ProxyPermissionCallback proxyCallback = new ProxyPermissionCallback(fragmentManager, callback);
        RequestPermissionFragment requestPermissionFragment = RequestPermissionFragment.newInstance(
                PERMISSIONS,
                proxyCallback
        );
        // commit only schedules the transaction, so the request starts later, when the fragment
        // reaches onViewCreated.
        fragmentManager
                .beginTransaction()
                .add(containerViewId, requestPermissionFragment, TAG_PERMISSIONS_FRAGMENT)
                .show(requestPermissionFragment)
                .commit();
    }


    /**
     * Sits between the fragment and the caller: it tears the fragment down first, then forwards
     * the result.
     */
    private static class ProxyPermissionCallback implements PermissionCallback {

        private FragmentManager fragmentManager;
        private PermissionCallback originalCallback;

        public ProxyPermissionCallback(FragmentManager fragmentManager, PermissionCallback originalCallback) {
            this.fragmentManager = fragmentManager;
            this.originalCallback = originalCallback;
        }

        @Override
        public void onFinish(boolean all) {
            Fragment fragment = this.fragmentManager.findFragmentByTag(TAG_PERMISSIONS_FRAGMENT);
            this.fragmentManager
                    .beginTransaction()
                    .hide(fragment)
                    .remove(fragment)
                    .commit();
            // The caller is told right after the removal is committed; the removal itself runs
            // later.
            this.originalCallback.onFinish(all);
            // This proxy handles one result; both fields are cleared so it holds neither the
            // caller nor the manager afterwards.
            this.originalCallback = null;
            this.fragmentManager = null;
        }
    }

    public interface PermissionCallback {
        void onFinish(boolean all);
    }

    /**
     * An empty fragment that requests its permissions once its view exists and reports a single
     * combined result.
     */
    public static class RequestPermissionFragment extends Fragment {

        /**
         * Set to null after the first report, so the callback fires at most once.
         */
        private PermissionCallback permissionCallback;
        /**
         * This field and the callback are set by newInstance, not through an arguments Bundle, so
         * a fragment the system recreates starts with both null and neither requests nor reports.
         */
        private String[] permissions;

        private ActivityResultLauncher<String[]> requestPermissionsLauncher;

        private static RequestPermissionFragment newInstance(String[] permissions,
                                                             PermissionCallback permissionCallback) {
            RequestPermissionFragment instance = new RequestPermissionFragment();
            instance.permissions = permissions;
            instance.permissionCallback = permissionCallback;
            return instance;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered in onCreate because the launcher must exist before the fragment starts;
            // it is launched later, in onViewCreated.
            requestPermissionsLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    isGranted -> {
                        boolean granted = true;
                        for (Boolean g : isGranted.values()) {
                            if (Boolean.FALSE.equals(g)) {
                                granted = false;
                                break;
                            }
                        }
                        if (permissionCallback != null) {
                            permissionCallback.onFinish(granted);
                            permissionCallback = null;
                        }
                    });
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // With permissions present the system request is launched; with none, the fragment
            // reports true at once and shows no dialog.
            if (this.permissions != null && this.permissions.length > 0) {
                requestPermissionsLauncher.launch(permissions);
            } else if (permissionCallback != null) {
                permissionCallback.onFinish(true);
                permissionCallback = null;
            }
            // Only the field is dropped; the registration stays with the fragment, so the result
            // still reaches the callback above.
            requestPermissionsLauncher = null;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // An empty FrameLayout is returned so that onViewCreated runs; the fragment draws
            // nothing itself.
            return new FrameLayout(inflater.getContext());
        }
    }
}

package platform;

import android.view.View;

import com.zj.zjsdk.flutter.view.BaseAdView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps, for each ad view, the Flutter view it is attached to and whether its input connection is
 * locked.
 */
public class PlatformViewHelper {

    private static final Map<BaseAdView, View> flutterViews = new HashMap<>();
    private static final Set<BaseAdView> lockedInputs = new HashSet<>();

    public static synchronized void attachView(BaseAdView adView, View flutterView) {
        flutterViews.put(adView, flutterView);
    }

    public static synchronized void detachView(BaseAdView adView) {
        flutterViews.remove(adView);
        lockedInputs.remove(adView);
    }

    public static synchronized void lockInputConnection(BaseAdView adView) {
        lockedInputs.add(adView);
    }

    public static synchronized void unlockInputConnection(BaseAdView adView) {
        lockedInputs.remove(adView);
    }
}

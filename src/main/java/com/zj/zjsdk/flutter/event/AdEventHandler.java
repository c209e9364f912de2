/*
 * Builds the JSON event messages that native ad callbacks send to the Dart side over a
 * BasicMessageChannel. Each static method creates a fresh JSONObject keyed by the KEY names. It
 * fills in a TYPE value for the ad kind or SDK step and an ACTION name, adds code, msg, extra or
 * viewId where the event needs them, and sends the object at once. The methods keep no state, so
 * they may be called in any order. Each shorter overload delegates to its longer one with a viewId
 * of -1, which leaves the viewId key out.
 */
package com.zj.zjsdk.flutter.event;

import androidx.fragment.app.FragmentActivity;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventHandler {

    /**
     * Field names used in every event object; renaming one changes the keys of every message these
     * methods send.
     */
    public interface KEY {
        public static final String TYPE = "type";
        public static final String VIEW_ID = "viewId";
        public static final String ACTION = "action";
        public static final String MSG = "msg";
        public static final String CODE = "code";
        public static final String EXTRA = "extra";
    }

    /**
     * Integer tags written under the type key. INIT and START are used only by the init and start
     * helpers; the rest are passed in by callers. No constant has the value 4, so the numbering
     * cannot be walked as a contiguous range.
     */
    public interface TYPE {
        public static final int INIT = 0;
        public static final int SPLASH = 1;
        public static final int REWARD_VIDEO = 2;
        public static final int INTERSTITIAL = 3;
        public static final int BANNER = 5;
        public static final int NATIVE_EXPRESS = 6;
        public static final int DRAW_AD = 7;
        public static final int CONTENT_AD = 8;
        public static final int NEWS_AD = 9;
        public static final int H5_PAGE = 10;
        public static final int TASK_AD = 11;
        public static final int START = 12;
        public static final int TUBE_AD = 13;
    }

    /**
     * Event names written under the action key. Every failure helper below reports ERROR, so the
     * code field is what tells those failures apart.
     */
    public interface ACTION {
        public static final String ERROR = "onAdError";
        public static final String LOADED = "onAdLoaded";
        public static final String SHOW = "onAdShow";
        public static final String CLICK = "onAdClick";
        public static final String CLOSE = "onAdClose";
        public static final String REWARD_VERIFY = "onAdReward";
        public static final String INIT_SUCCESS = "onInitSuccess";
        public static final String INIT_FAILED = "onInitFailed";
        public static final String START_SUCCESS = "onStartSuccess";
        public static final String START_FAILED = "onStartFailed";
    }

    /**
     * Sends only type and action. The empty catch would still send a partly filled object, but
     * with these non-null constant keys and int or String values, put does not throw here.
     */
    public static void onInitSuccess(BasicMessageChannel<Object> eventChannel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, TYPE.INIT);
            jsonObject.put(KEY.ACTION, ACTION.INIT_SUCCESS);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    /**
     * Adds the caller's code and msg to the init event. On Android, putting a null msg removes the
     * key, so a null msg gives a message with no msg field.
     */
    public static void onInitFailed(BasicMessageChannel<Object> eventChannel, int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, TYPE.INIT);
            jsonObject.put(KEY.ACTION, ACTION.INIT_FAILED);
            jsonObject.put(KEY.CODE, code);
            jsonObject.put(KEY.MSG, msg);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    /**
     * Same shape as onInitSuccess but tagged with TYPE.START and START_SUCCESS.
     */
    public static void onStartSuccess(BasicMessageChannel<Object> eventChannel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, TYPE.START);
            jsonObject.put(KEY.ACTION, ACTION.START_SUCCESS);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    public static void onStartFailed(BasicMessageChannel<Object> eventChannel, int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, TYPE.START);
            jsonObject.put(KEY.ACTION, ACTION.START_FAILED);
            jsonObject.put(KEY.CODE, code);
            jsonObject.put(KEY.MSG, msg);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    /**
     * The type comes from the caller, so any ad kind can report a load. This event never carries a
     * viewId.
     */
    public static void onAdLoaded(BasicMessageChannel<Object> eventChannel, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            jsonObject.put(KEY.ACTION, ACTION.LOADED);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    /**
     * Error event with fixed code -5 whose msg and extra are both built from the label in name.
     */
    public static void onAdObjNull(BasicMessageChannel<Object> eventChannel, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Default label, kept for every type except REWARD_VIDEO, including types such as
            // BANNER or NATIVE_EXPRESS.
            String name = "插全屏广告";
            if (type == TYPE.REWARD_VIDEO) {
                name = "激励视频";
            }
            jsonObject.put(KEY.TYPE, type);
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -5);
            jsonObject.put(KEY.MSG, "请先加载" + name);
            jsonObject.put(KEY.EXTRA, name + "对象为空");
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    /**
     * Error event with fixed code -2 and fixed msg and extra texts; it never carries a viewId.
     */
    public static void onAdRequesting(BasicMessageChannel<Object> eventChannel, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -2);
            jsonObject.put(KEY.MSG, "加载中");
            jsonObject.put(KEY.EXTRA, "忽略重复请求");
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    /**
     * Error event with fixed code -6 and fixed texts; like onAdRequesting it has no viewId
     * variant.
     */
    public static void onAdInvalid(BasicMessageChannel<Object> eventChannel, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -6);
            jsonObject.put(KEY.MSG, "广告已过期，请重新加载");
            jsonObject.put(KEY.EXTRA, "广告无效");
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    /**
     * Passes -1, which fails the viewId > 0 test below, so the message carries only type and
     * action.
     */
    public static void onAdShow(BasicMessageChannel<Object> eventChannel, int type) {
        onAdShow(eventChannel, type, -1);
    }

    public static void onAdShow(BasicMessageChannel<Object> eventChannel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            // Only positive ids are sent; 0 and negatives both mean no view. For example,
            // onAdShow(ch, TYPE.BANNER, 42) sends type 5, viewId 42 and action onAdShow, while
            // onAdShow(ch, TYPE.BANNER) sends only type 5 and onAdShow.
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.SHOW);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    public static void onAdClick(BasicMessageChannel<Object> eventChannel, int type) {
        onAdClick(eventChannel, type, -1);
    }

    /**
     * Same layout as onAdShow, with the CLICK action.
     */
    public static void onAdClick(BasicMessageChannel<Object> eventChannel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.CLICK);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    public static void onAdClose(BasicMessageChannel<Object> eventChannel, int type) {
        onAdClose(eventChannel, type, -1);
    }

    /**
     * Same layout as onAdShow, with the CLOSE action.
     */
    public static void onAdClose(BasicMessageChannel<Object> eventChannel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.CLOSE);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    public static void onAdError(BasicMessageChannel<Object> eventChannel, int type, int code, String msg) {
        onAdError(eventChannel, type, code, msg, -1);
    }

    /**
     * General error event in which code and msg come from the caller. The fixed-code helpers in
     * this class use -2 through -7, so a caller passing one of those values produces a message
     * shaped the same as theirs.
     */
    public static void onAdError(BasicMessageChannel<Object> eventChannel, int type, int code, String msg, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, code);
            jsonObject.put(KEY.MSG, msg);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    public static void onAdRewardVerify(BasicMessageChannel<Object> eventChannel, int type, String extra) {
        onAdRewardVerify(eventChannel, type, extra, -1);
    }

    /**
     * The extra string is passed through unchanged; a null extra leaves the extra key out of the
     * message.
     */
    public static void onAdRewardVerify(BasicMessageChannel<Object> eventChannel, int type, String extra, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.REWARD_VERIFY);
            jsonObject.put(KEY.EXTRA, extra);
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    public static void onActivityNullWhenLoad(BasicMessageChannel<Object> eventChannel, int type) {
        onActivityNullWhenLoad(eventChannel, type, -1);
    }

    /**
     * Fixed code -3; msg and extra hold the same text.
     */
    public static void onActivityNullWhenLoad(BasicMessageChannel<Object> eventChannel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -3);
            jsonObject.put(KEY.MSG, "Activity无效");
            jsonObject.put(KEY.EXTRA, "Activity无效");
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    public static void onActivityNullWhenShow(BasicMessageChannel<Object> eventChannel, int type) {
        onActivityNullWhenShow(eventChannel, type, -1);
    }

    /**
     * Identical to onActivityNullWhenLoad except for code -4, which is the only field that tells
     * the two apart.
     */
    public static void onActivityNullWhenShow(BasicMessageChannel<Object> eventChannel, int type, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -4);
            jsonObject.put(KEY.MSG, "Activity无效");
            jsonObject.put(KEY.EXTRA, "Activity无效");
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }

    /**
     * Code -7, and this helper has no overload without viewId. The extra text names clsName and
     * the fully qualified FragmentActivity class name. For example, clsName "MainActivity" gives
     * "class [MainActivity] is not instance of androidx.fragment.app.FragmentActivity. Please make
     * your MainActivity extends FlutterFragmentActivity."
     */
    public static void onActivityNotFlutterFragmentActivity(BasicMessageChannel<Object> eventChannel, int type, int viewId, String clsName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY.TYPE, type);
            if (viewId > 0) {
                jsonObject.put(KEY.VIEW_ID, viewId);
            }
            jsonObject.put(KEY.ACTION, ACTION.ERROR);
            jsonObject.put(KEY.CODE, -7);
            jsonObject.put(KEY.MSG, "非FragmentActivity");
            jsonObject.put(KEY.EXTRA, "class [" + clsName + "] is not instance of " + FragmentActivity.class.getName() + ". Please make your MainActivity extends FlutterFragmentActivity.");
        } catch (JSONException e) {
        }
        eventChannel.send(jsonObject);
    }
}

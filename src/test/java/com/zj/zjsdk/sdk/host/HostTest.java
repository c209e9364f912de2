/*
 * Tests the SDK host side. ZjSdk.init loads the plugin Api through PluginLoader and forwards
 * settings to it. ZjActivity and ZjFragment drive page classes named in the "TA" or "FTA" extra.
 * PluginLoader chooses between a stored plugin file and the built-in one, and the host reports
 * errors when a named page class cannot be used. Page and Frag override the page callbacks only to
 * append a word to the static LOG, so a test clears LOG and then compares it with the expected
 * call order.
 */
package com.zj.zjsdk.sdk.host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zj.zjsdk.R;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdk.sdk.config.BuildInfo;
import com.zj.zjsdk.sdk.util.PluginFileUtils;
import com.zj.zjsdk.sdk.util.PreferenceHelper;
import com.zj.zjsdk.widget.ZjActivity;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.AdActivityPage;
import com.zj.zjsdkplug.AdFragmentPage;
import com.zj.zjsdkplug.AdSupport;
import com.zj.zjsdkplug.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
    /**
     * Static because the host creates page instances itself from a class name, so the test never
     * holds them.
     */
    static final StringBuilder LOG = new StringBuilder();
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each method logs the lifecycle word that the expected LOG strings tie to it; the method
     * names are kept as they are.
     */
    public static class Page extends AdActivityPage {
        public void a() { LOG.append("start,"); }
        public void f() { LOG.append("resume,"); }
        public void d() { LOG.append("pause,"); }
        public void c() { LOG.append("stop,"); }
        public void e() { LOG.append("restart,"); }
        /**
         * Codes are joined directly: callOnActivityResult(7, -1, null) logs "result7-1,".
         */
        public void a(int q, int r, Intent d) { LOG.append("result" + q + r + ","); }
        /**
         * Logs the first permission and its first result: (8, {"p"}, {0}) logs "perm8p0,".
         */
        public void a(int q, String[] p, int[] g) { LOG.append("perm" + q + p[0] + g[0] + ","); }
    }

    public static class Frag extends AdFragmentPage {
        public void aa(Context c) { LOG.append("attach,"); }
        public void aa(Bundle b) { LOG.append("create,"); }
        public void bb() { LOG.append("start,"); }
        public void aa() { LOG.append("resume,"); }
        public void bbb() { LOG.append("pause,"); }
        public void c() { LOG.append("stop,"); }
        public void a() { LOG.append("destroyView,"); }
        public void aaa() { LOG.append("destroy,"); }
        public void b() { LOG.append("detach,"); }
        public void aa(boolean h) { LOG.append("hidden" + h + ","); }
        public void aaa(Object v) { LOG.append("visible" + v + ","); }
        public boolean cc(int k) { LOG.append("key" + k + ","); return true; }
        public void ccc(int q, Object i) { LOG.append("result" + q + ","); }
    }

    @Test
    public void loadsPlugin() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the listener's methods set a result that the test then reads.
        String[] r = {null};
        ZjSdk.init(a, new ZJConfig.Builder("t3app").build(), new ZjSdk.ZjSdkInitListener() {
            public void initSuccess() { r[0] = "ok"; }
            public void initFail(int c, String m) { r[0] = c + m; }
        });
        assertEquals("ok", r[0]);
        PluginLoader l = PluginLoader.getInstance();
        assertTrue(l.getAdApi() instanceof Api);
        assertEquals("t3app", Api.getConfig().getAppId());
        for (int s = 0; s < 2; s++) {
            ZjSdk.setPersonalizedState(s);
            ZjSdk.setProgrammaticState(1 - s);
            // Loop pass 0 sets 0 and 1 and expects "01"; pass 1 expects "10". Both states reach
            // Api unchanged.
            assertEquals(s + "" + (1 - s), Api.getPersonalizedState() + "" + Api.getProgrammaticState());
        }
        Object bridge = new Object();
        l.registerJsBridge(a, bridge);
        assertTrue(Api.getJsBridges().contains(bridge));
        l.unregisterJsBridge(bridge);
        assertFalse(Api.getJsBridges().contains(bridge));
    }

    @Test
    public void activityPage() {
        Intent i = new Intent(app, ZjActivity.class).putExtra("TA", Page.class.getName()).putExtra(AdSupport.NAME, "H5");
        ZjActivity themed = Robolectric.buildActivity(ZjActivity.class,
                new Intent(i).putExtra("TB", "Theme.AppCompat.Light.NoActionBar")).setup().get();
        assertNull(themed.getSupportActionBar());
        int[] closed = {0};
        // The hook wraps a counter that the host runs when the page closes.
        i.putExtra(AdSupport.HOOK, AdSupport.hook(() -> closed[0]++));
        // Cleared after the themed activity, whose own lifecycle calls also went to LOG.
        LOG.setLength(0);
        ActivityController<ZjActivity> c = Robolectric.buildActivity(ZjActivity.class, i).setup();
        ZjActivity a = c.get();
        assertEquals("H5", ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Menu m = new MenuBuilder(a);
        a.onCreateOptionsMenu(m);
        assertEquals("关闭", m.findItem(R.id.zj_menu_close).getTitle());
        shadowOf(a).callOnActivityResult(7, -1, null);
        a.onRequestPermissionsResult(8, new String[]{"p"}, new int[]{0});
        c.pause().stop().restart().resume();
        // setup logs start and resume. The result and permission calls come next, and restart is
        // logged before the second start.
        assertEquals("start,resume,result7-1,perm8p0,pause,stop,restart,start,resume,", LOG.toString());
        assertTrue(a.onOptionsItemSelected(m.findItem(R.id.zj_menu_close)));
        assertTrue(a.onOptionsItemSelected(m.add(0, android.R.id.home, 0, "")));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // The close item, home and back each returned true, yet by destroy the hook had counted
        // one close.
        assertEquals(1, closed[0]);
    }

    @Test
    public void fragmentPage() {
        int[] shown = {0};
        Bundle b = new Bundle();
        b.putString("FTA", Frag.class.getName());
        b.putString(AdSupport.NAME, "news");
        b.putString(AdSupport.PAGE, "p1");
        // For the fragment, the hook counts the page being shown; it fires once when the fragment
        // is committed.
        b.putString(AdSupport.HOOK, AdSupport.hook(() -> shown[0]++));
        ZjFragment f = new ZjFragment();
        f.setArguments(b);
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        LOG.setLength(0);
        fm.beginTransaction().add(android.R.id.content, f).commitNow();
        assertEquals("news - p1", ((TextView) f.getView()).getText());
        assertEquals(1, shown[0]);
        f.onActivityResult(3, 0, null);
        // Frag's key callback returns true, and the call to ZjFragment returns true as well.
        assertTrue(f.onKeyDown(4));
        f.setUserVisibleHint(false);
        fm.beginTransaction().hide(f).commitNow();
        fm.beginTransaction().remove(f).commitNow();
        // The result, key, visibility and hidden calls are logged in call order, between resume
        // and the teardown sequence.
        assertEquals("attach,create,start,resume,result3,key4,visiblefalse,hiddentrue,pause,stop,destroyView,destroy,detach,", LOG.toString());
    }

    // PluginLoader: stored plugin versions, file present or not
    @Test
    public void pluginLoaderFallbacks() throws Exception {
        PreferenceHelper p = PreferenceHelper.getInstance(app);
        PluginLoader l = PluginLoader.getInstance();
        int v = BuildInfo.VERSION_CODE;
        // An empty new.jar in the plugin directory gives the stored name a file that exists.
        new FileOutputStream(new File(PluginFileUtils.getPluginDir(app), "new.jar")).close();
        try {
            // A stored version older than the built-in one, or a newer one whose file is missing,
            // is reset to the built-in version and BuildInfo.PLUGIN_FILE. A newer version whose
            // file exists is kept, and a class loader is created for it.
            String[][] cases = {{v - 1 + "", "old.jar"}, {v + 1 + "", "gone.jar"}, {v + 1 + "", "new.jar"}};
            for (String[] k : cases) {
                // PluginLoader is a singleton; clearing its classLoader by reflection makes each
                // init start without a loaded plugin.
                ReflectionHelpers.setField(l, "classLoader", null);
                p.putInt("plug_ver", Integer.parseInt(k[0]));
                p.putString("plug_name", k[1]);
                l.init(app);
                assertTrue(l.getAdApi() instanceof Api);
                boolean stored = k[1].equals("new.jar");
                assertEquals(stored ? k[0] + k[1] : v + BuildInfo.PLUGIN_FILE, p.getInt("plug_ver", 0) + p.getString("plug_name", ""));
                assertEquals(stored, l.getClassLoader() != null);
            }
        } finally {
            // Leaves the shared singleton without a loader for the other tests.
            ReflectionHelpers.setField(l, "classLoader", null);
        }
    }

    // ActivityProxy and FragmentProxy error messages
    @Test
    public void proxyErrors() {
        // The cases are a class that does not exist, a class that is not a page, and an interface
        // that cannot be instantiated.
        String[][] cases = {{"no.Page", "class not found"}, {"java.lang.String", "instance of not matched"},
                {IActivityLifeCycle.class.getName(), "newInstance error"}};
        for (String[] k : cases) {
            Intent i = new Intent(app, ZjActivity.class).putExtra("TA", k[0]);
            RuntimeException e = assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(ZjActivity.class, i).create());
            // The activity message spells "instanceof" as one word, while the fragment message
            // keeps "instance of".
            assertEquals("start activity error: " + k[1].replace("instance of", "instanceof"), e.getMessage());
            Bundle b = new Bundle();
            b.putString("FTA", k[0]);
            e = assertThrows(RuntimeException.class, () -> new FragmentProxy().initLifeCycle(new ZjFragment(), b));
            assertEquals("set args error: " + k[1], e.getMessage());
        }
    }
}

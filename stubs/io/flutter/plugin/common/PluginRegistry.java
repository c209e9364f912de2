// Stand-in for the Flutter embedding (io.flutter), which no registry serves here; only the members this plugin calls.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}

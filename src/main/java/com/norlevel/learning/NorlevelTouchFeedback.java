/*
 * Maps a style name sent from JavaScript to an Android haptic constant, with fallbacks on older
 * API levels, and plays it on the web view from the UI thread, resolving with whether it played.
 */
package com.norlevel.learning;

import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "NorlevelTouchFeedback")
public class NorlevelTouchFeedback extends Plugin {

    @PluginMethod
    public void perform(PluginCall call) {
        // A missing style becomes empty and so falls to the rejecting default.
        String style = call.getString("style", "");
        final int hapticEffect;

        switch (style) {
            case "acknowledgement":
                hapticEffect = HapticFeedbackConstants.CLOCK_TICK;
                break;
            case "selection":
                // SEGMENT_TICK needs API 34; older devices get CLOCK_TICK.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    hapticEffect = HapticFeedbackConstants.SEGMENT_TICK;
                } else {
                    hapticEffect = HapticFeedbackConstants.CLOCK_TICK;
                }
                break;
            case "completion":
                // CONFIRM needs API 30.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    hapticEffect = HapticFeedbackConstants.CONFIRM;
                } else {
                    hapticEffect = HapticFeedbackConstants.VIRTUAL_KEY;
                }
                break;
            default:
                call.reject("Unknown feedback style");
                return;
        }

        // View calls run on the main thread, so the call resolves later.
        getActivity().runOnUiThread(() -> {
            View webView = getBridge().getWebView();
            // Short-circuit: a hidden or unfocused view skips feedback and reports false.
            boolean performed = webView.hasWindowFocus()
                    && webView.isShown()
                    && webView.performHapticFeedback(hapticEffect);
            call.resolve(new JSObject().put("performed", performed));
        });
    }
}

/*
 * Robolectric tests that start MainActivity against a faked WebView package and drive the
 * NorlevelTouchFeedback plugin by posting raw bridge messages to the WebView's JavaScript
 * interface. Each test gets a fresh activity from startApp. The perform helper waits for the
 * bridge's worker and drains the main looper, then returns the reply script, so assertions can
 * check both that reply and the shadow's last haptic constant.
 */
package com.norlevel.learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.HapticFeedbackConstants;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private Bridge bridge;
    private ShadowWebView webView;

    @Before
    public void startApp() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120";
        // Registered before setup() so the package is in place when the activity creates its
        // WebView.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        bridge = controller.get().getBridge();
        webView = shadowOf(bridge.getWebView());
    }

    /**
     * Sends a call in the message shape the androidBridge interface receives, with callbackId 1,
     * and returns the last evaluated script, which holds the plugin's reply.
     */
    private String perform(String style) throws Exception {
        ((MessageHandler) webView.getJavascriptInterface("androidBridge")).postMessage("{\"callbackId\":\"1\","
                + "\"pluginId\":\"NorlevelTouchFeedback\",\"methodName\":\"perform\",\"options\":{\"style\":\"" + style + "\"}}");
        CountDownLatch latch = new CountDownLatch(1);
        // The countdown is queued on the bridge's executor behind the plugin call, so when it
        // fires the call has been handled.
        bridge.execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The reply script is evaluated through the main looper, so it must be idled before
        // reading.
        ShadowLooper.idleMainLooper();
        return webView.getLastEvaluatedJavascript();
    }

    @Test
    public void startsBridgeWithPluginAndLoadsLocalUrl() {
        assertNotNull(bridge.getPlugin("NorlevelTouchFeedback"));
        assertEquals("https://localhost", webView.getLastLoadedUrl());
    }

    @Test
    public void unknownStyleIsRejected() throws Exception {
        controller.windowFocusChanged(true);
        assertTrue(perform("buzz").contains("\"message\":\"Unknown feedback style\""));
        // -1 is the shadow's value when no haptic feedback has been performed.
        assertEquals(-1, webView.lastHapticFeedbackPerformed());
    }

    @Test
    public void unfocusedResolvesNotPerformed() throws Exception {
        // No focus change is sent here, so the window stays unfocused.
        assertTrue(perform("selection").contains("\"performed\":false"));
        assertEquals(-1, webView.lastHapticFeedbackPerformed());
    }

    @Test
    public void eachStylePerformsItsConstant() throws Exception {
        controller.windowFocusChanged(true);
        assertTrue(perform("selection").contains("\"performed\":true"));
        assertEquals(HapticFeedbackConstants.SEGMENT_TICK, webView.lastHapticFeedbackPerformed());
        perform("acknowledgement");
        assertEquals(HapticFeedbackConstants.CLOCK_TICK, webView.lastHapticFeedbackPerformed());
        perform("completion");
        assertEquals(HapticFeedbackConstants.CONFIRM, webView.lastHapticFeedbackPerformed());
    }
}

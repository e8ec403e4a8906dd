/*
 * Starts the Capacitor bridge activity with the touch-feedback plugin registered.
 */
package com.norlevel.learning;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, which builds the bridge.
        registerPlugin(NorlevelTouchFeedback.class);
        super.onCreate(savedInstanceState);
    }
}

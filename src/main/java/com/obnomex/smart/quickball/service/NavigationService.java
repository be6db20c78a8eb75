package com.obnomex.smart.quickball.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility service that lets the ball perform back, recents, notifications and the power
 * dialog. instance is set while the system has it connected.
 */
public class NavigationService extends AccessibilityService {
    /**
     * Null whenever the system has not connected the service, so callers check it before use.
     */
    public static NavigationService instance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared on unbind so a disconnected service is not used.
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}

package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obnomex.smart.quickball.service.EasyTouchService;

/**
 * Opened from the "in here" notification: brings the hidden ball back and closes.
 */
public class ShowIconActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, EasyTouchService.class);
        // The same action MainActivity sends to turn the ball on. The ball_on preference is left
        // as it is.
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        startService(intent);
        // Closes at once; it never shows a layout.
        finish();
    }
}

/*
 * Sets the boost screen's loading text when posted to the UI thread by showLoadingText.
 */
package com.obnomex.smart.quickball.activity;

class PhoneBoostTextUpdater implements Runnable{
	PhoneBoostActivity activity;
	CharSequence text;
	
	@Override
	public void run() {
		
		activity.loadingText.setText(text);
		
	}
}

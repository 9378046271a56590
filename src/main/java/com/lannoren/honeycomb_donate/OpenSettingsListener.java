package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.view.View;

/**
 * Handle Settings button click from prompt dialog.
 */
final class OpenSettingsListener implements View.OnClickListener {

	/**
	* Activity.
	*/
	private OSLWPrompt prompt;

	/**
	* Constructor
	* @param oslwPrompt prompt activity
	*/
	OpenSettingsListener(OSLWPrompt oslwPrompt) {
		this.prompt = oslwPrompt;
	}

	/**
	* Opens the settings activity.
	*/
	@Override
	public void onClick(View v) {
		// Explicit intent with the prompt as context; the prompt activity stays open beneath
		// settings.
		Intent i = new Intent(prompt, OSLWSettings.class);
		prompt.startActivity(i);
	}
}

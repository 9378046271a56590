/*
 * Broadcast receiver that copies an incoming SMS into fields on its SmsBoxLayer host and then asks
 * the host to show it. The sender comes from the first part and is replaced by a contact name when
 * the lookup returns a non-empty one.
 */
package com.lannoren.honeycomb_donate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

final class SmsReceiver extends BroadcastReceiver {
	
	private SmsBoxLayer host;
	
	SmsReceiver(SmsBoxLayer host) {
		this.host = host;
	}

	
	@Override
	public final void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		
		Object[] pdus = (Object[]) bundle.get("pdus");
		SmsMessage[] messages = new SmsMessage[pdus.length];
		// An empty pdus array leaves the host's fields untouched and shows nothing.
		if (pdus.length > 0) {
			messages[0] = SmsMessage.createFromPdu((byte[]) pdus[0]);
			host.sender = messages[0].getOriginatingAddress();
			host.senderName = LwpUtils.lookupContactName(host.getDesktop().getContext(), host.sender); 
			if(host.senderName == null || host.senderName.length() == 0)
				host.senderName = host.sender;
			// a long message comes in parts, joined in order
			host.body = messages[0].getMessageBody();
			for (int i = 1; i < pdus.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				// Each later part's text is appended in array order, so the host's body grows
				// across parts.
				host.body += messages[i].getMessageBody();
			}
			host.showMessage();			
		}

	}
	
}

/*
 * Sends the rating bar value, the comment and the stored account credentials as URL-encoded query
 * parameters in one request. With no credentials nothing is sent. The rating is read when run
 * executes, not when the task is created.
 */
package com.lannoren.honeycomb_donate;

import java.net.URLEncoder;

final class RatingSubmitTask implements Runnable {
	
	private final String comment;
	private OSLWDetail detail;
	
	RatingSubmitTask(OSLWDetail detail, String comment) {
		this.detail = detail;
		this.comment = comment;
	}
	

	@Override
	public final void run() {
		String[] account = LwpUtils.getCredentials(detail); 
		if(account != null) {
			String params = "key="+ detail.lwpInfo.getString("lwpkey");
		    params += "&username="+ URLEncoder.encode(account[0]); 
		    params += "&password="+ URLEncoder.encode(account[1]);
			params += "&rate="+ detail.ratingBar.getRating();
			params += "&comment=" + URLEncoder.encode(comment);
			LwpUtils.sendRequest("http://www.lwp-rating.example/lwp_phone_rate.jsp?" + params);
		}		
	}
	
}

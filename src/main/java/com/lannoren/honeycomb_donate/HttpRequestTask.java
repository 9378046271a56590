/*
 * Runs one blocking HTTP GET or POST on a worker thread. executeGet or executePost sets method (0
 * for GET, 1 for POST) and, for POST, params. It then starts a thread on run and waits for it with
 * a join. run stores the reply in the shared response field, and both verbs send the same headers
 * describing version, locale, screen size and device. Errors inside run are discarded, so callers
 * get null for an error, a timeout or any status other than 200.
 */
package com.lannoren.honeycomb_donate;

import android.os.Build;

import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpRequestTask implements java.lang.Runnable {
	  private HttpResponse response;
	  private String url;
	  private List params;
	  /**
	   * run treats 0 as GET and anything else as POST, so this is set before the worker starts.
	   */
	  private int method;

	  public HttpRequestTask(String _url) {
		  url = _url;
	  }
	     
	  public final HttpResponse executeGet() {
	    response = null;
	    method = 0;
	    Thread th = new Thread(this);
	    th.start();
	    try {
	      // The join waits at most 15000 ms. An interrupt or a timeout falls through and returns
	      // whatever response holds at that point.
	      th.join(15000);
	    } catch (Exception e) {
	    }
	    // Only a 200 reply is returned; for example, a 404 response becomes null.
	    if (response!=null && response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK) {
	    	response = null;
	    }
	    return response;
	  }
	     
	  public final HttpResponse executePost(List _params) {
		response = null;
	    method = 1;
	    params = _params;
	    Thread th = new Thread(this);
	    th.start();
	    try {
	      th.join(15000);
	    } catch (Exception e) {
	    }
	    if (response!=null && response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK) {
	    	response = null;
	    }
	    return response;
	  }
	  
	  @Override
	  public final void run() {
	    try {
			HttpClient httpclient = new DefaultHttpClient();
			if (method==0) {
				HttpGet httpget = new HttpGet(url);
				httpget.addHeader("X-LWP-VERSION", "2.2.0");
				httpget.addHeader("X-LWP-BUILD", "Build 140.3112.009");
				httpget.addHeader("X-LWP-LANGUAGE", Locale.getDefault().getLanguage());
				httpget.addHeader("X-LWP-COUNTRY", Locale.getDefault().getCountry());
				// Profile 0 sends the engine's device size, and profiles 1 to 3 send fixed sizes
				// from the tables; for example, profile 2 gives 480 by 800. A profile above 3
				// throws inside the try, which leaves response null.
				if (OSLWTabs.screenProfile==0) {
					httpget.addHeader("X-LWP-WIDTH", String.valueOf(OSLWEngine.deviceWidth));
					httpget.addHeader("X-LWP-HEIGHT", String.valueOf(OSLWEngine.deviceHeight));
				}
				else {
					int hdwidth[] = {0, 320, 480, 480};
					int hdheight[] = {0, 480, 800, 854};
					httpget.addHeader("X-LWP-WIDTH", String.valueOf(hdwidth[OSLWTabs.screenProfile]));
					httpget.addHeader("X-LWP-HEIGHT", String.valueOf(hdheight[OSLWTabs.screenProfile]));
				}
				httpget.addHeader("X-LWP-BRAND", Build.BRAND);
				httpget.addHeader("X-LWP-MODEL", Build.MODEL);
				httpget.addHeader("X-LWP-SDK", String.valueOf(Build.VERSION.SDK_INT));
				response = httpclient.execute(httpget);
			} else {
				HttpPost httppost = new HttpPost(url);
				httppost.addHeader("X-LWP-VERSION", "2.2.0");
				httppost.addHeader("X-LWP-BUILD", "Build 140.3112.009");
				httppost.addHeader("X-LWP-LANGUAGE", Locale.getDefault().getLanguage());
				httppost.addHeader("X-LWP-COUNTRY", Locale.getDefault().getCountry());
				if (OSLWTabs.screenProfile==0) {
					httppost.addHeader("X-LWP-WIDTH", String.valueOf(OSLWEngine.deviceWidth));
					httppost.addHeader("X-LWP-HEIGHT", String.valueOf(OSLWEngine.deviceHeight));
				}
				else {
					int hdwidth[] = {0, 320, 480, 480};
					int hdheight[] = {0, 480, 800, 854};
					httppost.addHeader("X-LWP-WIDTH", String.valueOf(hdwidth[OSLWTabs.screenProfile]));
					httppost.addHeader("X-LWP-HEIGHT", String.valueOf(hdheight[OSLWTabs.screenProfile]));
				}
				httppost.addHeader("X-LWP-BRAND", Build.BRAND);
				httppost.addHeader("X-LWP-MODEL", Build.MODEL);
				httppost.addHeader("X-LWP-SDK", String.valueOf(Build.VERSION.SDK_INT));
				// The body is form-encoded, so params must hold NameValuePair items for
				// UrlEncodedFormEntity.
				httppost.setHeader("Content-type", "application/x-www-form-urlencoded");
				httppost.setEntity(new UrlEncodedFormEntity(params));
				response = httpclient.execute(httppost);
			}
		} catch (OutOfMemoryError e) {
			//discard
		} catch (Exception e) {
			//discard
		}
	  }
}

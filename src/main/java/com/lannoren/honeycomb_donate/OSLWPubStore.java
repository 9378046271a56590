// PLACEHOLDER (owned by store)
package com.lannoren.honeycomb_donate;

import android.app.Activity;

public class OSLWPubStore extends Activity
{
}

// PLACEHOLDER (owned by detail)
package com.lannoren.honeycomb_donate;

import android.app.Activity;

public class OSLWRegister extends Activity {
}

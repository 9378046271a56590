// PLACEHOLDER (owned by editor)
package com.lannoren.honeycomb_donate;

import android.app.Activity;

public class OSLWPreview extends Activity
{
}

// PLACEHOLDER (owned by store)
package com.lannoren.honeycomb_donate;

import android.app.Activity;
import android.widget.BaseAdapter;

public class OSLWPubStore extends Activity
{
    Adapter mainAdapter, subAdapter;

    static OSLWPubStore getInstance()
    {
        return null;
    }

    abstract static class Adapter extends BaseAdapter
    {
        abstract void setDataChanged(boolean changed);
    }
}

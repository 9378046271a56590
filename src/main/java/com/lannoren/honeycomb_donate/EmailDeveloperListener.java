/*
 * Preference click listener that builds a send intent to a fixed support address. It fills the
 * subject and body from string resources and shows an app chooser instead of picking a mail app
 * directly.
 */
package com.lannoren.honeycomb_donate;

import android.content.Intent;
import android.preference.Preference;

final class EmailDeveloperListener
  implements Preference.OnPreferenceClickListener
{

private OSLWSettings settings;
    EmailDeveloperListener(OSLWSettings settings)
    {
        this.settings = settings;
    }
    //用户点击邮件后启动邮件发送窗口
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type set here is what the chooser matches apps against.
        intent.setType("plain/text");
        // EXTRA_EMAIL takes an array of recipient addresses, even when there is only one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                "support@lwp-vendor.example"
        });
        //邮件主题
        intent.putExtra(Intent.EXTRA_SUBJECT, settings.getString(R.string.emailsubj) + "(" + settings.getString(R.string.app_name) + ")");
        //邮件正文
        intent.putExtra(Intent.EXTRA_TEXT, settings.getString(R.string.emailtext));
        //弹出选择窗口
        settings.startActivity(Intent.createChooser(intent, settings.getString(R.string.selectemail)));
        return true;
    }
}

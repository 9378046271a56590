/*
 * Handles the outcome of a login attempt after dismissing the progress dialog. A null response
 * shows a network error alert. A loginrsp of "0" stores the account and loads the first page of
 * the main list. Any other reply shows a login error toast and then dialog 3.
 */
package com.lannoren.honeycomb_donate;

import android.widget.Toast;

final class LoginResultTask implements Runnable
{
    /** Parent */
    private OSLWPubStore store;

    LoginResultTask(OSLWPubStore store)
    {
        this.store = store;
    }

    public final void run()
    {
        // 隐藏登录框
        store.progressDialog.dismiss();

        if (store.loginResponse == null) {
            LwpUtils.showAlert(store, store.getString(R.string.warning), R.drawable.warning, store.getString(R.string.neterr));
        } else {
            String loginrsp = (String) store.loginResponse.get("loginrsp");
            // Comparing from the literal means a missing loginrsp counts as a failed login instead
            // of throwing.
            if ("0".equals(loginrsp)) {
                // The username is trimmed before it is saved; the password is kept exactly as
                // typed.
                String username = store.usernameInput.getText().toString().trim();
                String password = store.passwordInput.getText().toString();

                store.username = username;
                store.password = password;
                LwpUtils.saveAccount(store, username, password);
                store.initAppListType();
                store.initPkgCategoryType();
                store.initSetting();
                store.initListView();
                store.setListAdapter(store.mainAdapter);
                // The adapter is enabled, reset and its queue cleared before fetchData fills it
                // for store.listType and store.listPage.
                store.mainAdapter.setEnabled(true);
                store.mainAdapter.reset();
                store.mainAdapter.clearQueue();
                // 取数据,刷新数据显示.
                store.fetchData(store.listType, store.listPage, store.mainAdapter);
                store.refreshViews();
                store.tips.refresh();
                Toast.makeText(store, store.getString(R.string.bymesize) + " "
                    + OSLWEngine.deviceWidth + "x" + OSLWEngine.deviceHeight, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(store, R.string.loginerr, Toast.LENGTH_LONG).show();
                store.showDialog(3);
            }
        }
    }
}

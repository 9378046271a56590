/*
 * Runnable that reports the outcome of a signup request using the fields left on the register
 * activity. It dismisses the progress dialog first. It then shows a local error, a network error
 * or a nickname suggestion, or it acts on the signuprsp code in the response map. Code 0 saves the
 * account and opens a success dialog.
 */
package com.lannoren.honeycomb_donate;

import android.app.AlertDialog;

final class SignupResultRunnable
  implements Runnable
{

final OSLWRegister register;
    SignupResultRunnable(OSLWRegister register)
    {
        this.register = register;
    }

    @Override
    public final void run()
    {
        // Any exception from dismiss is swallowed, including a never-created dialog, so the result
        // is still shown.
        try
        {
            register.progressDialog.dismiss();
        }
        catch(Exception exception) { }
        // Checks run in priority order: errorMessage, then a missing response, then nicksugg, then
        // the response code.
        if(register.errorMessage.length() > 0)
            register.showMessage(register.errorMessage);
        else
        if(register.response == null)
            register.showMessage(register.getString(R.string.neterr));
        else
        {
            String nickSuggestion = (String)register.response.get("nicksugg");
            // The suggestion replaces the typed nickname and takes focus.
            if(nickSuggestion != null && nickSuggestion.length() > 0)
            {
                register.nickField.getText().toString();
                register.showMessage(register.getString(R.string.nickuse) + " " + nickSuggestion);
                register.nickField.setText(nickSuggestion);
                register.nickField.requestFocus();
            } else
            {
                String code = (String)register.response.get("signuprsp");
                // Codes are compared as strings. An unlisted or missing code falls to the last
                // branch, so "9100" shows signuperr followed by 9100, and a null code shows it
                // followed by null.
                if("0".equals(code))
                {
                    // The nickname and password are saved from the fields before the success
                    // dialog appears. That dialog's OK button is handled by SignupDialogListener.
                    LwpUtils.saveAccount(register, OSLWRegister.textOf(register.nickField), OSLWRegister.textOf(register.passwordField));
                    (new AlertDialog.Builder(register)).setIcon(R.drawable.option).setTitle(R.string.signup).setMessage(R.string.signupgood).setPositiveButton("OK", new SignupDialogListener(this)).create().show();
                } else
                if("9999".equals(code))
                    register.showMessage(register.getString(R.string.neterr));
                else
                if("9009".equals(code))
                {
                    register.showMessage(register.getString(R.string.nickuse2));
                    register.nickField.setText("");
                    register.nickField.requestFocus();
                } else
                if("9001".equals(code))
                {
                    register.showMessage(register.getString(R.string.emailerr));
                    register.emailField.setText("");
                    register.emailField.requestFocus();
                } else
                if("9007".equals(code) || "9008".equals(code))
                    register.showMessage(register.getString(R.string.doberr));
                else
                    register.showMessage(register.getString(R.string.signuperr) + " " + code);
            }
        }
    }
}

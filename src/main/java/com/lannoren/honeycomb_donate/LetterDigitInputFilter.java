/*
 * Input filter that accepts an edit only when every inserted character is a letter or digit.
 */
package com.lannoren.honeycomb_donate;

import android.text.InputFilter;
import android.text.Spanned;

final class LetterDigitInputFilter
  implements InputFilter
{

    private OSLWRegister register;
    LetterDigitInputFilter(OSLWRegister register)
    {
        this.register = register;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // Null tells the framework to keep the source unchanged. The empty string drops the whole
        // inserted span, so pasting "ab-c" inserts nothing.
        CharSequence result = null;
        int index = start;
        do
        {
            if(index >= end)
                break;
            if(!Character.isLetterOrDigit(source.charAt(index)))
            {
                result = "";
                break;
            }
            index++;
        } while(true);
        return result;
    }
}

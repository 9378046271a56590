package com.lannoren.honeycomb_donate;

import android.text.InputFilter;
import android.text.Spanned;

final class LetterDigitInputFilter
  implements InputFilter
{

    private OSLWRegister register;
    LetterDigitInputFilter(OSLWRegister oslwregister)
    {
        register = oslwregister;
    }

    /**
     * Returning null keeps the inserted text unchanged. Returning "" drops the whole insertion if
     * any character is not a letter or digit. Example: "ab1" is kept, while "ab-1" inserts
     * nothing.
     */
    @Override
    public final CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l)
    {
        CharSequence charsequence1 = null;
        int i1 = i;
        do
        {
            if(i1 >= j)
                break;
            if(!Character.isLetterOrDigit(charsequence.charAt(i1)))
            {
                charsequence1 = "";
                break;
            }
            i1++;
        } while(true);
        return charsequence1;
    }
}

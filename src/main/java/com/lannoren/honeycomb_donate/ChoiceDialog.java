/*
 * Builds a grid of colour swatches in code, four per row. Each swatch's tag holds its colour, so
 * onClick can read it back without a lookup.
 */
package com.lannoren.honeycomb_donate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Colour chooser: a grid of swatches. A tapped swatch goes to the owner through
 * ChoiceDialogListener, which then closes the dialog.
 */
final class ChoiceDialog extends Dialog implements View.OnClickListener
{
    /**
     * The row loop takes four entries at a time, so the length must stay a multiple of four or the
     * last row reads past the end.
     */
    private static final int[] COLORS = {
        0xff000000, 0xff404040, 0xff808080, 0xffffffff,
        0xff800000, 0xffff0000, 0xffff8000, 0xffffff00,
        0xff008000, 0xff00ff00, 0xff008080, 0xff00ffff,
        0xff000080, 0xff0000ff, 0xff800080, 0xffff00ff
    };

    ValueSelectCallback owner;
    private ValueSelectCallback listener = new ChoiceDialogListener(this);

    ChoiceDialog(Context context, ValueSelectCallback owner)
    {
        super(context);
        this.owner = owner;
        setTitle(R.string.own_background_color_val_title);

        // Each swatch is 48 density-independent pixels, so at density 1.5 it is 72 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < COLORS.length; i += 4)
        {
            LinearLayout row = new LinearLayout(context);
            for (int j = i; j < i + 4; j++)
            {
                View swatch = new View(context);
                swatch.setBackgroundColor(COLORS[j]);
                swatch.setTag(Integer.valueOf(COLORS[j]));
                swatch.setOnClickListener(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // Margins are raw pixels, not scaled by density.
                lp.setMargins(4, 4, 4, 4);
                row.addView(swatch, lp);
            }
            grid.addView(row);
        }
        setContentView(grid);
    }

    @Override
    public final void onClick(View v)
    {
        // The tag set in the constructor is always an Integer.
        listener.onValueSelected(((Integer) v.getTag()).intValue());
    }
}

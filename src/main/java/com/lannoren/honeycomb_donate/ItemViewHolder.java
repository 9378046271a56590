/*
 * Plain holder for the views of one list row: an icon, a rating bar and seven text views, kept in
 * public fields.
 */
package com.lannoren.honeycomb_donate;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public final class ItemViewHolder
{

    public ImageView iconView;
    public RatingBar ratingBar;
    public TextView titleView;
    public TextView agoView;
    public TextView subtitleView;
    public TextView soundView;
    public TextView animationView;
    public TextView touchView;
    public TextView usedView;

    public ItemViewHolder()
    {
    }
}

/*
 * Keeps a pulse animation looping: each time it ends, it is started again while the item's
 * animating flag is true, so clearing that flag stops the pulse after the current cycle.
 */
package com.fentevio.quicker.core;

import android.view.animation.Animation;

final class PulseAnimationListener implements Animation.AnimationListener
{
    final ScreenItem item;

    PulseAnimationListener(ScreenItem item)
    {
        this.item = item;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        if (this.item.animating)
        {
            animation.start();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}

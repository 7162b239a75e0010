/*
 * Finishes a SliderCell show or hide animation: it clears the panel's animation and then sets the
 * slider visible or gone according to show.
 */
package com.fentevio.quicker.cell;

import android.view.View;
import android.view.animation.Animation;

final class SliderAnimationListener implements Animation.AnimationListener {
    final SliderCell cell;
    /**
     * Target state: true ends with the slider visible, false with it gone.
     */
    final boolean show;
    
    SliderAnimationListener(SliderCell cell, boolean show) {
        this.cell = cell;
        this.show = show;
    }

    @Override
    public final void onAnimationEnd(Animation a) {   
        cell.panel.setAnimation(null);
        cell.slider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation a) { }

    @Override
    public final void onAnimationStart(Animation a) { }
}

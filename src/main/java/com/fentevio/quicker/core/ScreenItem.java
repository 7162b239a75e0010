/*
 * Base class for one widget on a screen, held as a node in its PageController's linked list. The
 * layout to inflate comes from a LayoutValue annotation found on the concrete class or one of its
 * superclasses. inflateView and bindDialog both require that annotation and call the subclass
 * hooks with the current controller. Helper methods change an icon's opacity and run a repeating
 * pulse animation.
 */
package com.fentevio.quicker.core;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.views.LayoutValue;

public abstract class ScreenItem
{
    public ScreenItem nextItem;

    public ScreenItem previousItem;

    protected PageController controller;

    protected View view;

    public Widget data;

    /**
     * Read by PulseAnimationListener to decide whether to restart the animation.
     */
    boolean animating;

    public ScreenItem(Widget data)
    {
        this.data = data;
    }

    private static LayoutValue findLayoutAnnotation(Class type)
    {
        // getAnnotation returns a superclass's annotation only for inherited annotation types, so
        // the loop walks up the hierarchy until it finds one or reaches null.
        LayoutValue annotation = (LayoutValue)type.getAnnotation(LayoutValue.class);
        if (annotation == null)
        {
            type = type.getSuperclass();
            while (type != null)
            {
                annotation = (LayoutValue)type.getAnnotation(LayoutValue.class);
                if (annotation != null)
                {
                    break;
                }
                type = type.getSuperclass();
            }
        }
        return annotation;
    }

    /**
     * Shows the icon at full opacity, or dimmed.
     * @param value True to show the icon at full opacity, False to dim it.
     */
    public static void setDimmed(boolean value, ImageView imageView)
    {
        if (value)
        {
            imageView.setAlpha(255);
        }
        else
        {
            // mutate gives this view its own drawable state, so the reduced alpha does not spread
            // to other views that share the drawable.
            imageView.getDrawable().mutate();
            // Alpha runs from 0 to 255, and 96 is about 38 percent opacity.
            imageView.setAlpha(96);
        }
    }

    public abstract int getLayoutId();

    public final View inflateView(LayoutInflater inflater, ViewGroup viewGroup)
    {
        final LayoutValue annotation = findLayoutAnnotation(getClass());
        if (annotation == null)
        {
            throw new IllegalStateException("LayoutId annotation is missing");
        }
        else
        {
            // With attachToRoot false, the parent supplies only layout parameters, and the caller
            // adds the view with its own parameters.
            view = inflater.inflate(annotation.value(), viewGroup, false) ;

            // controller must already be set, or the subclass receives null.
            onBindView(view, controller);

            return view;
        }
    }

    public final void bindDialog(Dialog dialog)
    {
        final LayoutValue annotation = findLayoutAnnotation(getClass());
        if (annotation == null)
        {
            throw new IllegalStateException("LayoutId annotation is missing");
        }
        else
        {
            onBindDialog(dialog, controller);
        }
    }

    protected abstract void onAttach(PageController controller);

    protected abstract void onBindDialog(Dialog dialog, PageController controller);

    protected abstract void onBindView(View view, PageController controller);

    public final void setController(PageController controller)
    {
        this.controller = controller;
    }

    /**
     * Plays a slow pulsing animation until disabled.
     */
    protected final void animatePulse(boolean enabled, ImageView iconView)
    {
        // Does nothing when the state already matches, so repeated calls do not restart a running
        // pulse.
        if (this.animating != enabled)
        {
            Animation animation = iconView.getAnimation();

            if (enabled)
            {
                if (animation == null)
                {
                    // Scales from full size to 70 percent about the center. One repeat in reverse
                    // mode shrinks the icon, then grows it back, 500 ms each way, giving a
                    // one-second cycle that PulseAnimationListener restarts.
                    animation = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setRepeatCount(1);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setDuration(500);
                    animation.setAnimationListener(new PulseAnimationListener(this));

                    iconView.setAnimation(animation);
                }
                this.animating = true;
                animation.start();
            }
            else
            {
                // Only the flag is cleared; the running cycle finishes and is then not restarted.
                this.animating = false;
            }
        }
    }
}

/*
 * Binds a slider row (a seek bar, three image buttons and a panel) and reports button clicks and
 * seek progress to a SliderCellListener controller. Both bind paths fill the fields and call
 * setupViews, which calls onSetup and then registers the click and seek listeners. While the user
 * drags, progress is reported after a 200 ms pause through a Handler that reposts this Runnable.
 * Releasing the bar cancels any pending report, reports at once and calls onSeekComplete. setShown
 * shows or hides the slider, with an animation only when animateNext is set.
 */
package com.fentevio.quicker.cell;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fentevio.quicker.R;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(R.layout.widget_row_slider)
public class SliderCell extends ScreenItem
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Runnable {
    /**
     * Created lazily on the first user change, so it uses the looper of the thread that delivers
     * seek events.
     */
    private Handler handler;
    /**
     * One-shot flag: setShown animates only while it is set and clears it afterward; otherwise
     * visibility changes at once.
     */
    public boolean animateNext;
    public ImageButton leftButton;
    public ImageButton centerButton;
    public ImageButton rightButton;
    public LinearLayout panel;
    public SeekBar slider;

    public SliderCell(Widget widget) {
        super(widget);
    }

    @Override
    protected void onAttach(PageController controller) {
        if (controller instanceof SliderCellListener) {
            ((SliderCellListener)controller).onUpdate(this);
        }       
    }
    
    private void setupViews(PageController controller) {
        // onSetup runs before the listeners are registered, so changes it makes to the buttons or
        // slider trigger no callbacks from this cell.
        if (controller instanceof SliderCellListener) {
            ((SliderCellListener)controller).onSetup(this);
        }
        leftButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        slider.setOnSeekBarChangeListener(this);
    }

    @Override
    public final int getLayoutId() {
        return 3;
    }
    
    @Override
    protected final void onBindDialog(Dialog dialog, PageController controller) {
        slider = (SeekBar) dialog.findViewById(R.id.slider1);
        leftButton = (ImageButton) dialog.findViewById(R.id.button1);
        centerButton = (ImageButton) dialog.findViewById(R.id.button2);
        rightButton = (ImageButton) dialog.findViewById(R.id.button3);
        panel = (LinearLayout) dialog.findViewById(R.id.view1);
        setupViews(controller);
    }
    
    public final void setShown(Context context, boolean shown) {
        if (this.animateNext) {
            Animation animation1 = AnimationUtils.loadAnimation(
                    context, shown ? R.anim.push_down_in : R.anim.push_up_out);            
            // Half the slider height plus 8. For example, a 40 px slider gives (40 + 8) / 2 = 24,
            // which becomes -24 when hiding so the panel moves up.
            int moveBy = (slider.getHeight() + 8) / 2;
            if (!shown) {
                moveBy = -moveBy;
            }
            Animation animation2 = new TranslateAnimation(0f, 0f, 0f, moveBy);
            animation2.setDuration(300);
            // The slider's final visibility is set only when the panel's translation ends, in
            // SliderAnimationListener.
            animation2.setAnimationListener(new SliderAnimationListener(this, shown));
            slider.startAnimation(animation1);
            panel.startAnimation(animation2);
            this.animateNext = false;
        } else {
            // Without an animation the slider's visibility changes at once and the panel is not
            // moved.
            slider.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    protected final void onBindView(View view, PageController controller) {
        slider = (SeekBar) view.findViewById(R.id.slider1);
        leftButton = (ImageButton) view.findViewById(R.id.button1);
        centerButton = (ImageButton) view.findViewById(R.id.button2);
        rightButton = (ImageButton) view.findViewById(R.id.button3);
        panel = (LinearLayout) view.findViewById(R.id.view1);
        setupViews(controller);
    }
    
    @Override
    public void onClick(View v) {
        if (controller instanceof SliderCellListener) {
            ((SliderCellListener)controller).onButtonClick(this, v);
        }   
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean user) {
        // Only user changes schedule a report; changes made by code report nothing here.
        if (user) {
            // report the value once the user pauses dragging
            if (handler == null) {
                handler = new Handler();
            }
            // Each change cancels the pending post and reposts it, so changes 100 ms apart keep
            // pushing the report back until 200 ms after the last one.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 200);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) { }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // handler stays null until the first user change in onProgressChanged.
        if (this.handler != null) {
            this.handler.removeCallbacks(this);
        }
        // Reports the final value at once, in place of the delayed report cancelled above, and
        // only then signals that the seek is complete.
        reportProgress();
        if (controller instanceof SliderCellListener) {
            ((SliderCellListener)controller).onSeekComplete();
        }
    }

    @Override
    public void run() {
        reportProgress();
    }
    
    private void reportProgress() {
        if (controller instanceof SliderCellListener) {
            // Reads the bar's progress at report time, not the value from the change that
            // scheduled the report.
            int progress = this.slider.getProgress();
            ((SliderCellListener)controller).onProgressChange(this, progress);
        }
    }
}

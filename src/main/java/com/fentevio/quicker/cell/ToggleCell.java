/*
 * Binds a toggle cell (a checkable layout, two icons and a label) and routes its events to a
 * ToggleCellListener controller. Both bind paths fill the fields and call setupViews. setupViews
 * shows icon2 under Quicker.quickShortcuts, takes over the toggle's clicks and calls onUpdate.
 * Outside row mode with labels on, it also styles and fills the label. onAttach calls onSetup and
 * then enables the label only while the toggle is checked.
 */
package com.fentevio.quicker.cell;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.views.CheckableRelativeLayout;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(R.layout.widget_cell_toggle)
public class ToggleCell extends ScreenItem
    implements View.OnClickListener, View.OnFocusChangeListener {
    public CheckableRelativeLayout toggle;
    public ImageView icon1;
    public ImageView icon2;
    public TextView label;
    /**
     * Set by ToggleRowCell's constructor; when true, setupViews skips the label styling.
     */
    public boolean rowMode;

    public ToggleCell(Widget widget) {
        super(widget);
    }

    private void setupViews(PageController controller) {
        if (Quicker.quickShortcuts) {
            icon2.setVisibility(View.VISIBLE);
            icon2.setOnClickListener(this);
        }
        toggle.disableClickToggle();
        // Toggle clicks come to this cell, which asks the listener for the new state in onClick.
        toggle.setOnClickListener(this);
        // Here binding calls onUpdate and attaching calls onSetup, the reverse of the other cells
        // in this package.
        if (controller instanceof ToggleCellListener) {
            ((ToggleCellListener)controller).onUpdate(this);
        }
        if (!this.rowMode && Quicker.showLabels) {
            // Resolves the theme's widgetBackground attribute to a drawable, and recycles the
            // TypedArray as soon as it has been read.
            TypedArray array = controller.activity.getTheme().obtainStyledAttributes(
                    new int[] { R.attr.widgetBackground });
            Drawable backgroundDrawable = array.getDrawable(0);
            array.recycle();
            
            label.setVisibility(View.VISIBLE);
            // A resource id of 0 or less leaves the label text as inflated.
            int labelResId = controller.getItemType(this);
            if (labelResId > 0) {
                label.setText(labelResId);
            }
            // The background and focus listener go on the label's parent, whose focus then sets
            // the label's selected state in onFocusChange.
            View parent = (View)label.getParent();            
            parent.setBackgroundDrawable(backgroundDrawable);
            parent.setOnFocusChangeListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onBindDialog(Dialog dialog, PageController controller) {
        toggle = (CheckableRelativeLayout) dialog.findViewById(R.id.toggle1);
        icon1 = (ImageView) dialog.findViewById(R.id.icon1);
        icon2 = (ImageView) dialog.findViewById(R.id.icon2);
        label = (TextView) dialog.findViewById(R.id.text3);
        setupViews(controller);
    }

    @Override
    protected void onBindView(View view, PageController controller) {
        toggle = (CheckableRelativeLayout) view.findViewById(R.id.toggle1);
        icon1 = (ImageView) view.findViewById(R.id.icon1);
        icon2 = (ImageView) view.findViewById(R.id.icon2);
        label = (TextView) view.findViewById(R.id.text3);
        setupViews(controller);
    }

    /**
     * Only animates icon1 through the inherited animatePulse; it does not change the toggle's
     * checked state.
     */
    public final void setChecked(boolean checked) {
        animatePulse(checked, icon1);
    }

    @Override
    protected void onAttach(PageController controller) {
        if (controller instanceof ToggleCellListener) {
            ((ToggleCellListener)controller).onSetup(this);
        }
        // Reads the checked state after onSetup has run.
        label.setEnabled(toggle.isChecked());
    }

    @Override
    public void onClick(View view) {
        // Without a ToggleCellListener, clicks do nothing.
        if (!(controller instanceof ToggleCellListener)) {
            return;
        }
        
        ToggleCellListener listener = (ToggleCellListener)controller;
        // A toggle click asks for the opposite state. Any other view, such as icon2 under
        // quickShortcuts, goes to onClick.
        if (view == toggle) {
            listener.onCheckedChange(this, !toggle.isChecked());
        } else {
            listener.onClick();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (label.getVisibility() == View.VISIBLE) {
            label.setSelected(hasFocus);
        }
    }
}

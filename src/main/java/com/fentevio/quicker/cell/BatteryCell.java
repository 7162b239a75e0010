/*
 * Binds a battery cell's container, icon and label from either a dialog or an inflated view, then
 * hands the cell to the page controller through BatteryCellListener. Both bind paths look up the
 * same three views and call setupViews, which sets the label typeface, registers the click
 * listener and calls onSetup. onAttach later calls onUpdate, and container clicks reach onClick. A
 * controller that does not implement the listener gets no callbacks.
 */
package com.fentevio.quicker.cell;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(R.layout.widget_cell_battery)
public final class BatteryCell extends ScreenItem implements View.OnClickListener {
    public View container;
    public ImageView icon;
    public TextView label;
    
    public BatteryCell(Widget widget) {
        super(widget);
    }

    private void setupViews(PageController controller) {
        // The label gets the same clock typeface that ClockCell gives its primary and secondary
        // text.
        label.setTypeface(IconUtils.getClockTypeface(label.getContext()));
        container.setOnClickListener(this);
        if (controller instanceof BatteryCellListener) {
            ((BatteryCellListener)controller).onSetup(this);
        }
    }
    
    @Override
    public final int getLayoutId() {
        // Layout id 6. Each cell class in this package returns a different value: ToggleCell 0,
        // ButtonCell 1, ToggleRowCell 2, SliderCell 3, IndicatorCell 4, HowtoCell 5, ClockCell 7.
        return 6;
    }
    
    @Override
    protected final void onBindDialog(Dialog dialog, PageController controller) {
        container = dialog.findViewById(R.id.item_container);
        icon = (ImageView) dialog.findViewById(R.id.image);
        label = (TextView) dialog.findViewById(R.id.text1);
        setupViews(controller);
    }

    @Override
    protected final void onBindView(View view, PageController controller) {
        container = view.findViewById(R.id.item_container);
        icon = (ImageView) view.findViewById(R.id.image);
        label = (TextView) view.findViewById(R.id.text1);
        setupViews(controller);
    }

    @Override
    protected final void onAttach(PageController controller) {
        if (controller instanceof BatteryCellListener) {
            ((BatteryCellListener)controller).onUpdate(this);
        }
    }

    @Override
    public final void onClick(View v) {
        // Reads the inherited controller field rather than a parameter, so the click goes to
        // whatever controller the base class holds when the click happens.
        if (controller instanceof BatteryCellListener) {
            ((BatteryCellListener)controller).onClick();
        }
    }
}

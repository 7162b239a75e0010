/*
 * Binds a clock cell's container and three text views from a dialog or a view, and forwards its
 * lifecycle to a ClockCellListener controller. Both bind paths fill the fields and then call
 * setupViews. setupViews applies the clock typeface to the first two texts, registers the click
 * listener and calls onSetup. onAttach calls onUpdate, and a container click calls onClick with
 * this cell.
 */
package com.fentevio.quicker.cell;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(R.layout.widget_cell_clock)
public final class ClockCell extends ScreenItem implements View.OnClickListener {
    public View container;
    public TextView primaryText;
    public TextView secondaryText;
    public TextView tertiaryText;
    
    public ClockCell(Widget widget) {
        super(widget);
    }

    private void setupViews(PageController controller) {
        // The typeface is loaded with primaryText's context, so primaryText must already be bound
        // when this runs.
        Context context = primaryText.getContext();
        Typeface typeface = IconUtils.getClockTypeface(context);
        primaryText.setTypeface(typeface);
        // tertiaryText keeps its inflated typeface; only the first two texts use the clock face.
        secondaryText.setTypeface(typeface);
        container.setOnClickListener(this);
        if (controller instanceof ClockCellListener) {
            ((ClockCellListener)controller).onSetup(this);
        }
    }

    @Override
    public final int getLayoutId() {
        // Layout id 7, distinct from the ids the other cell classes here return.
        return 7;
    }
    
    @Override
    protected final void onBindDialog(Dialog dialog, PageController controller) {
        container = dialog.findViewById(R.id.item_container);
        primaryText = (TextView) dialog.findViewById(R.id.text1);
        secondaryText = (TextView) dialog.findViewById(R.id.text2);
        tertiaryText = (TextView) dialog.findViewById(R.id.text3);
        setupViews(controller);
    }

    @Override
    protected final void onBindView(View view, PageController controller) {
        container = view.findViewById(R.id.item_container);
        primaryText = (TextView) view.findViewById(R.id.text1);
        secondaryText = (TextView) view.findViewById(R.id.text2);
        tertiaryText = (TextView) view.findViewById(R.id.text3);
        setupViews(controller);
    }

    @Override
    protected final void onAttach(PageController controller) {
        if (controller instanceof ClockCellListener) {
            ((ClockCellListener)controller).onUpdate(this);
        }
    }

    @Override
    public final void onClick(View v) {
        // Passes this cell so the listener knows which clock was clicked.
        if (controller instanceof ClockCellListener) {
            ((ClockCellListener)controller).onClick(this);
        }
    }
}

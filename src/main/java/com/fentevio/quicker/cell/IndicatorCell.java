/*
 * Binds an indicator cell's container, icon and three text views and forwards its lifecycle to an
 * IndicatorCellListener controller. Both bind paths fill the same five fields and call setupViews,
 * which registers the container for clicks and then calls onSetup. onAttach calls onUpdate, and a
 * container click calls onClick with this cell. The cell sets no text or image itself; those are
 * public fields open to the listener.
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
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(R.layout.widget_cell_indicator)
public final class IndicatorCell extends ScreenItem implements View.OnClickListener {
    public View container;
    public ImageView icon;
    public TextView primaryText;
    public TextView secondaryText;
    public TextView tertiaryText;
    
    public IndicatorCell(Widget widget) {
        super(widget);
    }
    
    private void setupViews(PageController controller) {
        container.setOnClickListener(this);
        if (controller instanceof IndicatorCellListener) {
            ((IndicatorCellListener)controller).onSetup(this);
        }
    }
    
    @Override
    public final int getLayoutId() {
        // Layout id 4, distinct from the other cells' ids.
        return 4;
    }
    
    @Override
    protected final void onBindDialog(Dialog dialog, PageController controller) {
        container = dialog.findViewById(R.id.item_container);
        icon = (ImageView) dialog.findViewById(R.id.image);
        primaryText = (TextView) dialog.findViewById(R.id.text1);
        secondaryText = (TextView) dialog.findViewById(R.id.text2);
        tertiaryText = (TextView) dialog.findViewById(R.id.text3);
        setupViews(controller);
    }

    @Override
    protected final void onBindView(View view, PageController controller) {
        container = view.findViewById(R.id.item_container);
        icon = (ImageView) view.findViewById(R.id.image);
        primaryText = (TextView) view.findViewById(R.id.text1);
        secondaryText = (TextView) view.findViewById(R.id.text2);
        tertiaryText = (TextView) view.findViewById(R.id.text3);
        setupViews(controller);
    }

    @Override
    protected final void onAttach(PageController controller) {
        if (controller instanceof IndicatorCellListener) {
            ((IndicatorCellListener)controller).onUpdate(this);
        }
    }
    
    @Override
    public final void onClick(View v) {
        // Passing the cell lets one listener tell which indicator was clicked.
        if (controller instanceof IndicatorCellListener) {
            ((IndicatorCellListener)controller).onClick(this);
        }
    }
}

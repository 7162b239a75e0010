/*
 * Binds a how-to row's container and three text views and passes its lifecycle to a
 * HowtoCellListener controller. Both bind paths fill the fields and call setupViews, which
 * registers the container for clicks and calls onSetup. onAttach calls onUpdate. The cell sets no
 * typeface, text or visibility itself.
 */
package com.fentevio.quicker.cell;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(R.layout.widget_row_howto)
public final class HowtoCell extends ScreenItem implements View.OnClickListener {
    public View container;
    public TextView primaryText;
    public TextView secondaryText;
    public TextView tertiaryText;
    
    public HowtoCell(Widget widget) {
        super(widget);
    }
    
    @Override
    public final int getLayoutId() {
        // Layout id 5, distinct from the other cells' ids.
        return 5;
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
    
    private void setupViews(PageController controller) {
        container.setOnClickListener(this);
        if (controller instanceof HowtoCellListener) {
            ((HowtoCellListener)controller).onSetup(this);
        }
    }
    
    @Override
    protected final void onAttach(PageController controller) {
        if (controller instanceof HowtoCellListener) {
            ((HowtoCellListener)controller).onUpdate(this);
        }
    }

    @Override
    public final void onClick(View view) {
        // The container is the only view this cell registers, so the check only filters out calls
        // made with any other view.
        if (view == container && controller instanceof HowtoCellListener) {
            ((HowtoCellListener)controller).onClick();
        }
    }
}

/*
 * Extends ToggleCell into a full row with a clickable container and title, subtitle and extra
 * texts. Binding runs ToggleCell's bind and setup first, then fills the row fields and calls the
 * row's setupViews, which hides icon2, wires the container and calls onRowUpdate. onAttach runs
 * the base onSetup and label update, then calls onRowSetup. Container clicks go to the listener's
 * onClick, and clicks on any other view fall back to ToggleCell's handling.
 */
package com.fentevio.quicker.cell;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.views.LayoutValue;

@LayoutValue(R.layout.widget_row_toggle)
public final class ToggleRowCell extends ToggleCell implements View.OnClickListener {

    public LinearLayout container;
    public TextView title;
    public TextView subtitle;
    public TextView extra;
    
    public ToggleRowCell(Widget widget) {
        super(widget);
        // rowMode is set before any binding, so ToggleCell's setup skips the label styling for
        // rows.
        this.rowMode = true;
    }

    private void setupViews(PageController controller) {
        // Hides icon2 even under quickShortcuts, since the base setup that shows it runs first.
        icon2.setVisibility(View.GONE);
        container.setOnClickListener(this);
        if (Quicker.showLabels) {
            // extra is looked up with text3, the same id as the base label.
            extra.setVisibility(View.GONE);
        }
        if (controller instanceof ToggleRowCellListener) {
            ((ToggleRowCellListener)controller).onRowUpdate(this);
        }
    }

    @Override
    public final int getLayoutId() {
        // Layout id 2, distinct from ToggleCell's 0 and the other cells' ids.
        return 2;
    }
    
    @Override
    protected final void onBindDialog(Dialog dialog, PageController controller) {
        // The base bind must come first: it sets icon2 and may show it, and the row's setupViews
        // below then hides it.
        super.onBindDialog(dialog, controller);
        container = (LinearLayout) dialog.findViewById(R.id.view2);
        title = (TextView) dialog.findViewById(R.id.text1);
        subtitle = (TextView) dialog.findViewById(R.id.text2);
        extra = (TextView) dialog.findViewById(R.id.text3);
        setupViews(controller);
    }
    
    @Override
    protected final void onBindView(View view, PageController controller) {
        super.onBindView(view, controller);
        container = (LinearLayout) view.findViewById(R.id.view2);
        title = (TextView) view.findViewById(R.id.text1);
        subtitle = (TextView) view.findViewById(R.id.text2);
        extra = (TextView) view.findViewById(R.id.text3);
        setupViews(controller);
    }

    @Override
    protected final void onAttach(PageController controller) {
        super.onAttach(controller);
        if (controller instanceof ToggleRowCellListener) {
            ((ToggleRowCellListener)controller).onRowSetup(this);
        }
    }
    
    @Override
    public final void onClick(View view) {
        // container is registered with this same listener, so its clicks arrive here alongside
        // toggle and icon2 clicks from the base setup.
        if (view == container) {
            if (controller instanceof ToggleRowCellListener) {
                ((ToggleRowCellListener)controller).onClick();
            }
        } else {
            // Toggle and icon2 clicks keep ToggleCell's behavior.
            super.onClick(view);
        }
    }
    
}

/*
 * Binds a button cell's container, label and icons, wires click and focus handling, and routes
 * events to a ButtonCellListener controller. Both bind paths fill the same fields and then call
 * setupViews. setupViews shows the label when Quicker.showLabels is set and registers the cell
 * with the controller through addItem. onAttach sets the label text from the controller's item
 * type and then calls onUpdate. Clicks on the container and on the secondary icon both reach
 * onClick together with the clicked view.
 */
package com.fentevio.quicker.cell;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.views.LayoutValue;

/**
 * Button cell. The secondary icon is looked up, shown and clickable only when
 * Quicker.quickShortcuts is set.
 */
@LayoutValue(R.layout.widget_cell_button)
public final class ButtonCell extends ScreenItem implements View.OnClickListener, View.OnFocusChangeListener {
    public RelativeLayout container;
    public TextView text;
    public ImageView icon;
    public ImageView secondaryIcon;
    
    public ButtonCell(Widget widget) {
        super(widget);
    }
    
    @Override
    public final int getLayoutId() {
        return 1;
    }

    @Override
    protected final void onBindDialog(Dialog dialog, PageController controller) {
        container = (RelativeLayout) dialog.findViewById(R.id.item_container);
        text = (TextView) dialog.findViewById(R.id.text1);
        icon = (ImageView) dialog.findViewById(R.id.icon1);
        
        // secondaryIcon stays unset unless quickShortcuts is set, and setupViews touches it under
        // the same flag, so the two checks must stay in step.
        if (Quicker.quickShortcuts) {
            secondaryIcon = (ImageView) dialog.findViewById(R.id.icon2);
        }
        setupViews(controller);
    }
    
    @Override
    protected final void onBindView(View view, PageController controller) {
        container = (RelativeLayout) view.findViewById(R.id.item_container);
        text = (TextView) view.findViewById(R.id.text1);
        icon = (ImageView) view.findViewById(R.id.icon1);

        if (Quicker.quickShortcuts) {
            secondaryIcon = (ImageView) view.findViewById(R.id.icon2);
        }
        setupViews(controller);
    }
    
    private void setupViews(PageController controller) {
        if (Quicker.quickShortcuts) {
            secondaryIcon.setVisibility(View.VISIBLE);
            secondaryIcon.setOnClickListener(this);
        }       
        // Labels are only ever made visible here, never hidden; otherwise the label keeps the
        // visibility it was inflated with.
        if (Quicker.showLabels) {
            text.setVisibility(View.VISIBLE);
        }
        // Focus changes on the container drive the label's selected state in onFocusChange.
        container.setOnFocusChangeListener(this);
        container.setOnClickListener(this);

        if (controller instanceof ButtonCellListener) {
            ((ButtonCellListener)controller).addItem(this);
        }
    }
    
    @Override
    protected final void onAttach(PageController controller) {
        if (Quicker.showLabels) {
            // getItemType's result is passed to setText as a string resource id. A value of 0 or
            // less leaves the label with its current text.
            int typeId = controller.getItemType(this);
            if (typeId > 0) {
                text.setText(typeId);
            }
        }
        if (controller instanceof ButtonCellListener) {
            ((ButtonCellListener)controller).onUpdate(this);
        }
    }
    
    @Override
    public final void onClick(View v) {
        // The clicked view is either the container or secondaryIcon, the only two views registered
        // with this listener, so the controller can tell them apart.
        if (controller instanceof ButtonCellListener) {
            ((ButtonCellListener)controller).onClick(this, v);
        }
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Only a label that showLabels made visible in setupViews follows the focus state.
        if (text.getVisibility() == View.VISIBLE) {
            text.setSelected(hasFocus);
        }
    }
}

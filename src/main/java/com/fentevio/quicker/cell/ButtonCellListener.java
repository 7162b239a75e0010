/*
 * Controller callbacks for a ButtonCell: registration at bind, update on attach, and clicks with
 * the clicked view.
 */
package com.fentevio.quicker.cell;

import android.view.View;

public interface ButtonCellListener {
    public abstract void addItem(ButtonCell cell);
    public abstract void onUpdate(ButtonCell cell);
    public abstract void onClick(ButtonCell cell, View v);
}

/*
 * Base for widget configuration screens. onCreate applies the theme, loads the layout id from the
 * subclass's LayoutValue annotation, and wires button1 to save and button2 to cancel.
 * saveAndFinish asks the subclass's createWidget for a model, using the widgetType and takeRow
 * extras put there by the picker. It then stores the model and returns its id as "object_id" with
 * RESULT_OK.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.views.LayoutValue;

public abstract class BaseWidgetActivity extends Activity implements View.OnClickListener {
  protected abstract Widget createWidget(int typeId, boolean forRow, Intent intent);

  protected final void saveAndFinish() {
    Intent intent = getIntent();
    // If the extras are missing, the type becomes -1 and takeRow becomes false.
    Widget widget =
        createWidget(
            intent.getIntExtra("widgetType", -1),
            intent.getBooleanExtra("takeRow", false),
            intent);

    Quicker quickerApp = (Quicker) getApplication();
    quickerApp.getDatabase().saveItem(widget);

    Intent resultIntent = new Intent();
    // widget.id is read only after saveItem has run.
    resultIntent.putExtra("object_id", widget.id);
    setResult(RESULT_OK, resultIntent);

    finish();
  }

  protected final void setViewText(int id, int value) {
    ((TextView) findViewById(id)).setText(value);
  }

  protected final void hideExtraButton() {
    // button5 must exist in the layout; there is no null check here.
    findViewById(R.id.button5).setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.button1) {
      saveAndFinish();
    } else if (v.getId() == R.id.button2) {
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(R.style.GrayTheme_WithActionBar);

    // The layout comes from the subclass's annotation
    LayoutValue layoutAnnotation = getClass().getAnnotation(LayoutValue.class);
    // A subclass without LayoutValue makes getAnnotation return null, and this line then throws
    // NullPointerException.
    setContentView(layoutAnnotation.value());

    IconUtils.setActivityTitle(this);

    View button = findViewById(R.id.button1);
    // The null checks let a layout leave out either button.
    if (button != null) {
      button.setOnClickListener(this);
    }

    button = findViewById(R.id.button2);
    if (button != null) {
      button.setOnClickListener(this);
    }
  }
}

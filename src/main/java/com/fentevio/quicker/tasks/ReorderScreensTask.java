package com.fentevio.quicker.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.database.DatabaseHelper;
import com.fentevio.quicker.database.Screen;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.ui.PreferencesActivity;

public final class ReorderScreensTask extends Task {
   private final long screenId;
   private final int targetScreen;
   private PreferencesActivity activity;

   public ReorderScreensTask(long screenId, int targetScreen, PreferencesActivity activity) {
      this.screenId = screenId;
      this.targetScreen = targetScreen;
      this.activity = activity;
   }

   @Override
   public final void onComplete() {
      this.activity.finishApplying();
   }

   @Override
   public final void doInBackground(Quicker quicker) {
      DatabaseHelper helper = quicker.getDatabase();
      ContentValues values = new ContentValues();
      SQLiteDatabase database = helper.getWritableDatabase();
      database.beginTransaction();

      try {
         Screen[] screens = helper.getScreensForWorkspace(this.screenId);
         int screenCount = screens.length;

         for(int screenIndex = 0; screenIndex < screenCount; ++screenIndex) {
            Screen screen = screens[screenIndex];
            Widget[] screenWidgets = helper.getWidgetsForScreen(screen.id);
            Widget[] widgets;
            int index;
            int newLocation;
            if(this.targetScreen == 773) {
               // growing: widgets past the first row move three slots on
               widgets = screenWidgets;

               for(index = 0; index < widgets.length; ++index) {
                  Widget movedWidget = widgets[index];
                  if(movedWidget.location > 2) {
                     newLocation = 3 + movedWidget.location;
                     movedWidget.location = newLocation;
                     DatabaseHelper.save(movedWidget, values, database);
                  }
               }
            } else {
               // shrinking: the second row is dropped and later widgets move three slots back
               widgets = screenWidgets;

               for(index = 0; index < widgets.length; ++index) {
                  Widget widget = widgets[index];
                  if(widget.location > 2 && widget.location < 6) {
                     helper.delete(widget, database);
                  } else if(widget.location > 5) {
                     newLocation = -3 + widget.location;
                     widget.location = newLocation;
                     DatabaseHelper.save(widget, values, database);
                  }
               }
            }

            screen.size = this.targetScreen;
            DatabaseHelper.save(screen, values, database);
         }

         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }

   }
}

/*
 * Resizes every screen of one workspace inside a single database transaction, moving or deleting
 * widgets so their slot numbers fit the new size. It then calls finishApplying on the
 * PreferencesActivity from the main thread.
 */
package com.fentevio.quicker.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.database.DatabaseHelper;
import com.fentevio.quicker.database.Screen;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.ui.PreferencesActivity;

public final class ReorderScreensTask extends Task {
   private final long workspaceId;
   /**
    * A value of 773 selects the growing branch; any other value takes the shrinking branch.
    */
   private final int targetSize;
   private PreferencesActivity activity;

   public ReorderScreensTask(long workspaceId, int targetSize, PreferencesActivity activity) {
      this.workspaceId = workspaceId;
      this.targetSize = targetSize;
      this.activity = activity;
   }

   @Override
   public final void onComplete() {
      this.activity.finishApplying();
   }

   @Override
   public final void doInBackground(Quicker quicker) {
      DatabaseHelper helper = quicker.getDatabase();
      // The same ContentValues instance is passed to every save call.
      ContentValues values = new ContentValues();
      SQLiteDatabase database = helper.getWritableDatabase();
      // One transaction covers all screens. If anything throws part way, setTransactionSuccessful
      // is never reached and endTransaction rolls back every change.
      database.beginTransaction();

      try {
         Screen[] screens = helper.getScreensForWorkspace(this.workspaceId);
         int screenCount = screens.length;

         for(int screenIndex = 0; screenIndex < screenCount; ++screenIndex) {
            Screen screen = screens[screenIndex];
            Widget[] screenWidgets = helper.getWidgetsForScreen(screen.id);
            if(this.targetSize == 773) {
               // growing: widgets past the first row move three slots on
               for(int index = 0; index < screenWidgets.length; ++index) {
                  Widget movedWidget = screenWidgets[index];
                  // Slots 0 to 2 stay put; for example, slot 3 becomes 6 and slot 5 becomes 8,
                  // leaving slots 3 to 5 empty.
                  if(movedWidget.location > 2) {
                     movedWidget.location = 3 + movedWidget.location;
                     DatabaseHelper.save(movedWidget, values, database);
                  }
               }
            } else {
               // shrinking: the second row is dropped and later widgets move three slots back
               for(int index = 0; index < screenWidgets.length; ++index) {
                  Widget widget = screenWidgets[index];
                  // For example, widgets in slots 3, 4 and 5 are deleted, slot 7 becomes 4 and
                  // slots 0 to 2 are untouched.
                  if(widget.location > 2 && widget.location < 6) {
                     helper.delete(widget, database);
                  } else if(widget.location > 5) {
                     widget.location = -3 + widget.location;
                     DatabaseHelper.save(widget, values, database);
                  }
               }
            }

            // The screen's size is saved even when no widget moved, so every screen ends at
            // targetSize.
            screen.size = this.targetSize;
            DatabaseHelper.save(screen, values, database);
         }

         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }

   }
}

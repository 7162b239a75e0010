/*
 * Robolectric tests of the placement rules for a grid of 3 columns and 4 rows, cells 0 to 11, and
 * of WidgetFactory's type tables. CellGrid's free-slot search and drop index are checked on
 * hand-marked cells, and the launcher's first tile is checked in landscape. WidgetFactory is
 * checked for its state codes, its choice between cell and row forms and the types it offers.
 */
package com.fentevio.quicker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.fentevio.quicker.AppRun;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.SliderCell;
import com.fentevio.quicker.cell.ToggleRowCell;
import com.fentevio.quicker.core.WidgetFactory;
import com.fentevio.quicker.support.WidgetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LayoutRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Layout params for a tile at a cell index spanning that many cells; a span of 3 fills a row.
	 */
	private static ScreenView.LayoutParams at(int location, int span) {
		return new ScreenView.LayoutParams(location, span);
	}

	@Test
	public void gridOffersAFreeRowThenAFreeCellThenNothing() {
		// With cells 0 to 2 and 4 taken, the first fully free row starts at 6, so the slot offered
		// can add a row.
		CellGrid grid = new CellGrid(3, 4, context);
		grid.markOccupied(at(0, 3), true);
		grid.markOccupied(at(4, 1), true);
		CellInfo row = grid.findFreeSlot();
		assertEquals(6, row.leftLocation);
		assertTrue(row.canAddRow);

		// Once rows 2 and 3 are filled, only the single cells 3 and 5 remain, and 3 comes first.
		for (int location = 6; location < 12; location++) {
			grid.markOccupied(at(location, 1), true);
		}
		CellInfo cell = grid.findFreeSlot();
		assertEquals(3, cell.touchLocation);
		assertEquals(1, cell.rowSpan);
		assertFalse(cell.canAddRow);

		grid.markOccupied(at(3, 1), true);
		grid.markOccupied(at(5, 1), true);
		assertNull(grid.findFreeSlot());
	}

	@Test
	public void dropIndexSnapsARowToTheRowStartAndRefusesATakenSpan() {
		CellGrid grid = new CellGrid(3, 4, context);
		// At 300 by 400 each cell is 100 pixels square, so (150, 350) is column 1, row 3, which is
		// cell 10.
		grid.setSize(300, 400);
		grid.markOccupied(at(7, 1), true);
		View tile = new View(context);
		tile.layout(0, 0, 100, 100);
		DragItem item = new DragItem(tile, 10, 10);
		item.view.setLayoutParams(at(0, 3));
		// A row dropped on cell 10 starts at 9; over cell 7's row it has no room.
		assertEquals(9, grid.indexAtOffset(150, 350, item));
		// Point (150, 250) lies in row 2, where cell 7 is taken, so a full row has no room and -1
		// comes back.
		assertEquals(-1, grid.indexAtOffset(150, 250, item));
		item.view.setLayoutParams(at(0, 1));
		assertEquals(8, grid.indexAtOffset(250, 250, item));

		CellInfo info = new CellInfo();
		// Cell 8's row starts at 6, but cell 7 is taken, so a row cannot be added there.
		grid.describeSlot(8, info);
		assertEquals(6, info.leftLocation);
		assertFalse(info.canAddRow);
	}

	@Test
	public void landscapePutsTheFirstTileOfA772ScreenBottomLeft() throws Exception {
		WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A 90 degree rotation puts the launcher in landscape before it is launched.
		shadowOf(windows.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		ScreenView screen = AppRun.currentScreen(AppRun.launch().get());
		View first = screen.getChildAt(0);
		assertEquals(0, ((ScreenView.LayoutParams) first.getLayoutParams()).location);
		// The tile at location 0 must sit in the lower half and the leftmost quarter of the
		// screen.
		assertTrue(first.getTop() > screen.getHeight() / 2);
		assertTrue(first.getLeft() < screen.getWidth() / 4);
	}

	@Test
	public void typeTablesPickTheCellOrRowFormAndTheOfferedTypes() {
		assertEquals(3, WidgetFactory.toStateCode(1, true));
		assertEquals(1, WidgetFactory.toStateCode(1, false));
		assertEquals(2, WidgetFactory.toStateCode(8, true));
		// The boolean chooses the form: false gives the row forms for these row-wide models, true
		// gives the cell form.
		assertTrue(WidgetFactory.createAccessor(WidgetFactory.buildModel(9, 0, 3, 1), false) instanceof SliderCell);
		assertTrue(WidgetFactory.createAccessor(WidgetFactory.buildModel(2, 0, 3, 1), false) instanceof ToggleRowCell);
		// A row that no longer fits falls back to the cell form.
		assertTrue(WidgetFactory.createAccessor(WidgetFactory.buildModel(2, 0, 3, 1), true) instanceof ButtonCell);
		try {
			// An unknown type makes toStateCode throw IllegalArgumentException.
			WidgetFactory.toStateCode(25, false);
			fail();
		} catch (IllegalArgumentException expected) {
		}

		Set<Integer> offered = offeredTypes();
		// By default 21 types are offered, without 19, 22 and 24; turning on the NFC feature adds
		// 24.
		assertEquals(21, offered.size());
		assertFalse(offered.contains(19) || offered.contains(22) || offered.contains(24));
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		assertTrue(offeredTypes().contains(24));
	}

	/**
	 * The set keeps each type id once, so size counts distinct types.
	 */
	private Set<Integer> offeredTypes() {
		Set<Integer> types = new HashSet<Integer>();
		for (WidgetType type : WidgetFactory.getAvailableWidgets(context)) {
			types.add(type.typeId);
		}
		return types;
	}
}

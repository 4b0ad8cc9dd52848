package com.bridevik.photobook.ui;

import static org.junit.Assert.assertEquals;

import com.bridevik.Messages;
import com.bridevik.SwingTestSupport;
import com.bridevik.photobook.domain.BookType;

import org.junit.Test;

/**
 * The units of the status bar's position read-out: a metric book switches them to centimetres,
 * closing a book goes back to inches, and each unit turns page pixels (1/72 inch) into its own
 * measure; every control that shows the units follows a change.
 */
public class MeasurementUnitsControllerTest extends SwingTestSupport {

	@Test
	public void unitsFollowTheBookAndConvertPagePixels() {
		MeasurementUnitsController controller = new MeasurementUnitsController();
		final String[] shown = new String[1];
		controller.addControl(new MeasurementUnitsController.UnitSelectable() {
			public void setUnits(String unitKey) {
				shown[0] = unitKey;
			}
		});

		BookType metric = new BookType();
		metric.setUnits(BookType.METRIC_UNITS);
		controller.updateUnits(metric);
		assertEquals(Messages.getString("ABBR_CM"), controller.getUnits());
		assertEquals(Messages.getString("ABBR_CM"), shown[0]);
		assertEquals(72 / 2.54, controller.getTranslation(), 1e-9);

		controller.setUnits(Messages.getString("ABBR_MM"));
		assertEquals(72 / 25.4, controller.getTranslation(), 1e-9);
		controller.setUnits(Messages.getString("ABBR_PIXEL"));
		assertEquals(1, controller.getTranslation(), 1e-9);

		controller.reset();
		assertEquals(Messages.getString("ABBR_INCH"), shown[0]);
		assertEquals(72, controller.getTranslation(), 1e-9);
	}
}

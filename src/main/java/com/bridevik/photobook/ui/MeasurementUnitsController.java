package com.bridevik.photobook.ui;

import com.bridevik.Messages;
import com.bridevik.photobook.domain.BookType;

import java.util.Vector;

/**
 * Keeps the measurement units shown to the user (inch, cm, mm or pixel, named by their localized
 * abbreviations) and tells the registered controls when they change. A new book sets the units of
 * its type: centimetres for metric types, inches otherwise.
 */
public class MeasurementUnitsController {

	/**
	 * A control that shows values in the current units.
	 */
	public interface UnitSelectable {
		public void setUnits(String unitKey);
	}

	private String units = Messages.getString("ABBR_INCH");
	private Vector<UnitSelectable> controls = new Vector<UnitSelectable>();

	public MeasurementUnitsController() {
	}

	public void updateUnits(BookType type) {
		setUnits(type.getUnits() == BookType.METRIC_UNITS ? Messages.getString("ABBR_CM") : Messages.getString("ABBR_INCH"));
	}

	public void reset() {
		setUnits(Messages.getString("ABBR_INCH"));
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String unitKey) {
		units = unitKey;
		for (UnitSelectable control : new Vector<UnitSelectable>(controls)) {
			control.setUnits(unitKey);
		}
	}

	/**
	 * Page pixels (1/72 inch) per unit of the current units.
	 */
	public double getTranslation() {
		if (units.equalsIgnoreCase(Messages.getString("ABBR_CM"))) {
			return 72d / 2.54d;
		} else if (units.equalsIgnoreCase(Messages.getString("ABBR_MM"))) {
			return 72d / 25.4d;
		} else if (units.equalsIgnoreCase(Messages.getString("ABBR_PIXEL"))) {
			return 1d;
		}
		return 72d;
	}

	public void addControl(UnitSelectable control) {
		controls.add(control);
	}

	public void removeControl(UnitSelectable control) {
		controls.remove(control);
	}
}

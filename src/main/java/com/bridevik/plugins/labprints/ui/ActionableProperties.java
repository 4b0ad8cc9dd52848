/*
 * Property names that the print-order UI components pass to firePropertyChange, so listeners can
 * tell which user action happened from the event's property name alone.
 */
package com.bridevik.plugins.labprints.ui;

public class ActionableProperties
{
	public static final String NUMBER_OF_SETS_PROPERTY = "numberofsets";

	public static final String PER_PAGE_DIPLAY_PROPERTY = "perpagedisplay";
	public static final String DELETE_ORDER_ITEM = "deleteorderitem";
	public static final String ORDER_ITEM_QTY_CHANGE = "orderitemqtychanged";
	public static final String ORDER_ITEM_RESOLUTION_CHANGE = "resolution";
	public static final String PRINT_PRODUCT_CHANGE = "printproductchange";
	public static final String PRINT_PRODUCT_OPTION_CHANGE = "printproductoptionchange";
}

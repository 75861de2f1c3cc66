/*
 * Gives the base provider a widget 3 wide, 2 high; width 3 keys its alarm.
 */
package ir.norrera.shaer.widget;

public class PoemWidgetProvider_2_3 extends PoemWidgetProvider {

	@Override
	protected int getWidgetWidth() {

		return 3;
	}

	@Override
	protected int getWidgetHeigth() {

		return 2;
	}

}

/*
 * Gives the base provider a widget 4 wide, 2 high; width 4 keys its alarm.
 */
package ir.norrera.shaer.widget;

public class PoemWidgetProvider_2_4 extends PoemWidgetProvider {

	@Override
	protected int getWidgetWidth() {

		return 4;
	}

	@Override
	protected int getWidgetHeigth() {

		return 2;
	}
}

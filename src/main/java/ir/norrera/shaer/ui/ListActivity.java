/*
 * Gives the shared list screen its book names from the option manager when it prepares for
 * release.
 */
package ir.norrera.shaer.ui;

import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.ui.main.BaseListActivity;

public class ListActivity extends BaseListActivity {

    @Override
    protected void prepareAppForRelease() {
        bookNameItems = OptionManagerProvider.getInstance().getOptionManager().getBookNamesParam();
    }
}

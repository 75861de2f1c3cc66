/*
 * Supplies this app's settings choices to shared code through IOptionManager: display names read
 * from string resources, and matching arrays of codes, font sizes, theme ids and drawables. Name
 * arrays and value arrays pair by index, so their order and length must stay in step; reordering
 * one without the other shifts what each menu item selects. It also counts poems through
 * DatabaseHelper and derives demo and English modes from the package name.
 */
package ir.norrera.shaer.manager;

import android.content.Context;

import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.provider.IOptionManager;
import ir.norrera.shaer.R;

import java.util.List;

public class OptionManager implements IOptionManager {
    /**
     * Every resource lookup and the database helper go through this context.
     */
    Context context;

    public OptionManager(Context context) {
        this.context = context;

    }

    @Override
    public String getDivanName() {
        return context.getString(R.string.divan);
    }

    @Override
    public String getDbName() {
        // Read once at startup by ShaerApplication and stored in ReleaseConfig as the database
        // name.
        return context.getString(R.string.dbName);
    }

    //region main List Params
    @Override
    public String[] getMainListParams() {
        // Ten entries for the main list, in display order.
        return new String[]{
                context.getString(R.string.divan)
                ,context.getString(R.string.search)
                ,context.getString(R.string.bookMarks)
                ,context.getString(R.string.lastPoem)
                ,context.getString(R.string.aboutPoet)
                ,context.getString(R.string.settings)
                ,context.getString(R.string.aboutGhandParsi)
                ,context.getString(R.string.rateApp)
                ,context.getString(R.string.help)
                ,context.getString(R.string.aboutUs)

        };
    }
    @Override
    public String[] getSettingsRootParam() {
        return new String[]{
                context.getString(R.string.music)
                ,context.getString(R.string.selectMusic)
                ,context.getString(R.string.tazhib_select)
                ,context.getString(R.string.background_select)
                ,context.getString(R.string.fullscreen)
                ,context.getString(R.string.move_to_sd)

        };
    }
    //font Params
    @Override
    public int[] getFontSizeParam() {
        // Five font sizes; index 0 is the smallest at 11 and index 4 the largest at 30.
        return new int[]{11, 15, 20, 25, 30};
    }

    @Override
    public String[] getFontNamesParam() {
        // Eight font names, matched by index to the eight codes from getFontTypesParam, so name 0
        // picks NASTALIQ.
        return new String[]{
                context.getString(R.string.nastaliq),
                context.getString(R.string.naskh),
                context.getString(R.string.naskh_bold),
                context.getString(R.string.nassim),
                context.getString(R.string.nazli),
                context.getString(R.string.nazli_bold),
                context.getString(R.string.neirizi),
                context.getString(R.string.terafic_bold)
        };
    }

    @Override
    public String[] getFontTypesParam() {
        return new String[]{ActionCode.NASTALIQ, ActionCode.NASKH, ActionCode.NASKH_BOLD, ActionCode.NASSIM, ActionCode.NAZLI, ActionCode.NAZLI_BOLD, ActionCode.NEIRIZI, ActionCode.TERAFIC_BOLD};
    }
    //endregion

    //region Screen mode Parama
    @Override
    public String[] getScreenModeNamesParam() {
        // Index 0, enable, pairs with the fullscreen theme from getScreenModeParam; index 1,
        // disable, pairs with the theme that keeps the status bar.
        return new String[]{context.getString(R.string.enable), context.getString(R.string.disable)};
    }
    @Override
    public int[] getScreenModeParam() {
        return new int[]{android.R.style.Theme_Light_NoTitleBar_Fullscreen, android.R.style.Theme_Light_NoTitleBar};
    }
    //endregion

    //region Music Params
    @Override
    public String[] getMusicStatusNamesParam() {

        // Play and stop, matched by index to PLAY and STOP from getMusicStatusParam.
        return new String[]{context.getString(R.string.play), context.getString(R.string.stop)};
    }
    @Override
    public String[] getMusicStatusParam() {
        return new String[]{ActionCode.PLAY, ActionCode.STOP};
    }

    @Override
    public String[] getMusicNamesParam() {
        // Five music names, matched by index to MUSIC1 through MUSIC5 from getMusicParam.
        return new String[]{
                context.getString(R.string.music1),
                context.getString(R.string.music2),
                context.getString(R.string.music3),
                context.getString(R.string.music4),
                context.getString(R.string.music5)};
    }
    @Override
    public String[] getMusicParam() {
        return new String[]{ActionCode.MUSIC1, ActionCode.MUSIC2, ActionCode.MUSIC3, ActionCode.MUSIC4, ActionCode.MUSIC5};
    }
    //endregion

    //region background/tazhib/footer params
    @Override
    public int[] getBackgroundParam() {

        return new int[]{
                R.drawable.page_back1,
                R.drawable.page_back2,
                R.drawable.page_back3
        };
    }
    @Override
    public int[] getTazhibParam() {
        return new int[]{
                R.drawable.page_header1,
                R.drawable.page_header2,
                R.drawable.page_header3,
                R.drawable.page_header4,
                R.drawable.page_header5,
                R.drawable.page_header6,
                R.drawable.page_header7,
                R.drawable.page_header8,
                R.drawable.page_header9,
                R.drawable.page_header10,
                R.drawable.page_header11
        };
    }
    @Override
    public int[] getFooters() {
        // Callers receive null here, not an empty array.
        return null;
    }
    //endregion

    //region help Params

    @Override
    public int[] getHelpImages() {

        return new int[]{
                R.drawable.help01,
                R.drawable.help02,
                R.drawable.help03,
                R.drawable.help04,
                R.drawable.help05,
                R.drawable.help07,
        };
    }


    //endregion

    //region search params
    @Override
    public String[] getBookNamesParam() {
        return context.getResources().getStringArray(R.array.bookNamesParam);
    }

    @Override
    public String[] getSearchOptionsParam() {
        return new String[]{
                context.getString(R.string.search_on_text),
                context.getString(R.string.search_on_title)};

    }

    //endregion

    @Override
    public int poemCount() {
        // Starts at -1 on every call, so the query below always runs and no count is kept between
        // calls.
        int poemCount = -1;
        if (poemCount < 0) {
            List<Poem> poems = null;
            try {
                // Only the id column is selected, and the list size gives the count; for example,
                // 120 poem rows give 120. A failed query is printed and counted as 0.
                poems = DatabaseHelper.getHelper(context).getPoemDao().queryBuilder().selectColumns("id").query();
            } catch (Exception e) {
                e.printStackTrace();
            }
            poemCount = poems == null ? 0 : poems.size();
        }
        return poemCount;
    }

    @Override
    public boolean isDemo() {
        // The non-short-circuit | still tests both spellings; for example, ir.norrera.roodaki.demo
        // contains demo, so this returns true.
        return (context.getPackageName().contains("demo")) | (context.getPackageName().contains("Demo"));
    }

    @Override
    public int getPoemLimitforDemo() {
        return 5;
    }

    @Override
    public int getMusicLimit() {
        return 2;
    }

    @Override
    public int getTazhibLimit() {
        return 2;
    }

    @Override
    public boolean isEnglish() {
        // Matches english or English anywhere in the package name; ir.norrera.roodaki.demo
        // contains neither, so it gives false.
        return context.getPackageName().contains("english") || context.getPackageName().contains("English");

    }

    @Override
    public String getMarketType() {
        // The market type is the shared ActionCode constant, not a per-app resource.
        return ActionCode.MARKET_TYPE;
    }
}

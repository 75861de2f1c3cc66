/*
 * Help screen that pages through the help images supplied by the option manager in a ViewPager,
 * with a row of dots below it that marks the current page. onCreate sizes the pager through
 * LayoutSizeManager, creates one dot for each image and highlights the first. After that, the page
 * listener recolours the dots on each selection and closes the screen when the user keeps dragging
 * on the last page. All key presses are handed to EventManager.
 */
package ir.norrera.divan.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.EventManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.OptionManagerProvider;

import java.util.ArrayList;

public class HelpActivity extends OrmLiteBaseActivity<DatabaseHelper> {
    /**
     * Help image resources; its length sets both how many dots there are and which page counts as
     * the last.
     */
    private int[] imageArray;
    LinearLayout indicatorLayout;
    ArrayList<ImageView> indicatorsArray;
    int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingManager.getInstance().setActivityTheme(this);
        setContentView(R.layout.activity_help);
        imageArray = OptionManagerProvider.getInstance().getOptionManager().getHelpImages();
        HelpViewPagerAdapter adapter = new HelpViewPagerAdapter(this, imageArray);
        ViewPager myPager = (ViewPager) findViewById(R.id.myfivepanelpager);
        float percent = (float) 0.8888889;
        // The pager must already be inflated by setContentView before its layout params are
        // replaced with the ones LayoutSizeManager computes from these fixed values.
        LayoutSizeManager manager= new LayoutSizeManager(this, 480, 854, percent);
        myPager.setLayoutParams(manager.helpImagesParams());
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(0);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        indicatorsArray = new ArrayList<>();
        // The dots must exist before setIndicatorsResourceImage runs, since it walks
        // indicatorsArray; with an empty image array both calls do nothing.
        createIndicators();
        setIndicatorsResourceImage(0);
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Remembers the last scrolled position, so closing needs two callbacks in a row on the
            // final page.
            int prevPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // With 3 images, a callback at position 2 whose previous one was also at 2 finishes
            // the activity; arriving at 2 from 1 only updates prevPosition.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // scrolling past the last page closes the help screen
                if ((position == imageArray.length - 1) && (prevPosition == imageArray.length - 1)) {
                    finish();
                }
                prevPosition = position;

            }

            @Override
            public void onPageSelected(int position) {
                setIndicatorsResourceImage(position);
                selectedIndex=position;
            }

        });
    }

    /**
     * Adds one black-circle ImageView for each help image to the dot row and keeps them in
     * indicatorsArray in page order, so index i matches page i.
     */
    private void createIndicators() {
        for (int i = 0; i < imageArray.length; i++) {
            ImageView indicatorImage = new ImageView(this);
            indicatorImage.setImageResource(R.drawable.black_circle);
            indicatorImage.setPadding(5, 0, 0, 0);
            indicatorImage.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            indicatorLayout.addView(indicatorImage);
            indicatorsArray.add(indicatorImage);
        }
    }

    /**
     * Gives the dot at the given position the brown circle and sets every other dot to black; a
     * position outside the list leaves all dots black.
     */
    private void setIndicatorsResourceImage(int position) {
        int size = indicatorsArray.size();
        for (int i = 0; i < size; i++) {
            if (i == position)
                indicatorsArray.get(i).setImageResource(R.drawable.brown_circle);
            else
                indicatorsArray.get(i).setImageResource(R.drawable.black_circle);
        }
    }

    /**
     * Returns true for every key, so no key event reaches the default handling; what back does is
     * left to EventManager.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        EventManager eventManager = new EventManager(this);
        eventManager.onBackPress(keyCode,event);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}

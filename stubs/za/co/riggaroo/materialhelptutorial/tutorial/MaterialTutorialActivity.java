/*
 * Stand-in for materialhelptutorial's za.co.riggaroo.materialhelptutorial.tutorial.MaterialTutorialActivity: shows
 * the TutorialItems of the extra "tutorial_items" one page at a time (Next / Skip / Done). Skip and Done return
 * RESULT_OK with the page count ("tutorial_page_max") and the page left on ("tutorial_page"), which the app reads.
 */
package za.co.riggaroo.materialhelptutorial.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalor.R;

import java.util.ArrayList;

import za.co.riggaroo.materialhelptutorial.TutorialItem;

public class MaterialTutorialActivity extends Activity {
    private ArrayList<TutorialItem> mItems;
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materialhelptutorial_activity);
        mItems = getIntent().getParcelableArrayListExtra("tutorial_items");
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        if (savedInstanceState != null) {
            mPage = savedInstanceState.getInt("tutorial_page");
        }
        findViewById(R.id.materialhelptutorial_skip).setOnClickListener(v -> finishTutorial());
        // Pages change only through this Next button, with no swiping and no page indicator,
        // unlike the library's activity, which shows the items as swipeable pages in a ViewPager.
        findViewById(R.id.materialhelptutorial_next).setOnClickListener(v -> {
            if (mPage < mItems.size() - 1) {
                mPage++;
                showPage();
            } else {
                finishTutorial();
            }
        });
        showPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tutorial_page", mPage);
    }

    private void showPage() {
        if (mItems.isEmpty()) {
            finishTutorial();
            return;
        }
        TutorialItem item = mItems.get(mPage);
        boolean last = mPage == mItems.size() - 1;
        findViewById(R.id.materialhelptutorial_page).setBackgroundColor(item.getBackgroundColor());
        ((ImageView) findViewById(R.id.materialhelptutorial_background)).setImageResource(item.getBackgroundImageRes());
        ((ImageView) findViewById(R.id.materialhelptutorial_foreground)).setImageResource(item.getForegroundImageRes());
        TextView title = findViewById(R.id.materialhelptutorial_title);
        title.setText(item.getTitleText());
        title.setTextColor(item.getTextColor());
        TextView subTitle = findViewById(R.id.materialhelptutorial_subtitle);
        subTitle.setText(item.getSubTitleText());
        subTitle.setTextColor(item.getTextColor());
        findViewById(R.id.materialhelptutorial_skip).setVisibility(last ? View.INVISIBLE : View.VISIBLE);
        ((Button) findViewById(R.id.materialhelptutorial_next)).setText(last ? R.string.materialhelptutorial_done : R.string.materialhelptutorial_next);
    }

    private void finishTutorial() {
        Intent data = new Intent();
        data.putExtra("tutorial_page_max", mItems.size());
        data.putExtra("tutorial_page", mPage);
        setResult(RESULT_OK, data);
        finish();
    }
}

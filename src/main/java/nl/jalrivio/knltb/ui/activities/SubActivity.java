package nl.jalrivio.knltb.ui.activities;

import android.support.v7.app.ActionBar;
import android.view.MenuItem;

/**
 * A secondary screen: its toolbar (when the layout has one) shows the up arrow, which closes the
 * screen.
 */
public abstract class SubActivity extends BaseActivity {

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Calls finish() right after super.onCreate, so the activity closes as soon as it starts.
 */
package nl.fenralix.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class RequestOverviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

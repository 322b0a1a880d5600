/*
 * Checks under Robolectric that Gtm.init loads a container from a raw resource and that a listener
 * registered afterwards is called at once with that same container. It also checks that a view
 * built through GtmLayoutInflaterFactory with a label attribute gets its text from the container
 * and keeps the label as a view tag.
 */
package nl.fenralix.gtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.tagmanager.Container;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import nl.fenralix.gtm.layout.GtmLayoutInflaterFactory;

@RunWith(RobolectricTestRunner.class)
public class GtmTest {

    @Test
    public void initLoadsTheRawContainerAndTaggedViewsShowItsText() {
        Context context = RuntimeEnvironment.getApplication();
        Gtm.init(context, "GTM-TEST", R.raw.gtm_analytics);

        List<Container> updates = new ArrayList<>();
        Gtm.registerGtmListener(updates::add);
        // Registering after init delivers exactly one update synchronously, with the instance
        // getContainer returns.
        assertEquals(1, updates.size());
        assertSame(Gtm.getContainer(), updates.get(0));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gtm, "general_error_btn").build();
        // The anonymous subclass only supplies the plain TextView; onCreateView applies the
        // container text and the tag to it.
        View view = new GtmLayoutInflaterFactory() {
            @Override
            public View createView(View parent, String name, Context ctx, AttributeSet attributes) {
                return new TextView(ctx, attributes);
            }
        }.onCreateView(null, "TextView", context, attrs);

        assertEquals("OK", ((TextView) view).getText().toString());
        // The label is stored under R.id.gtm_label, so the view's default tag stays free.
        assertEquals("general_error_btn", view.getTag(R.id.gtm_label));
    }
}

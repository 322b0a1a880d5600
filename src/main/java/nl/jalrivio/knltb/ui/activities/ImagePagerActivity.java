package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbAttachment;

public class ImagePagerActivity extends BaseActivity {

    public ImagePagerActivity() {
        // The 10 is handed to BaseActivity's constructor.
        super(10);
    }

    public static void start(@NonNull Context context, @NonNull List<KnltbAttachment> attachments) {
        // Only the attachment ids go into the intent; an empty list yields an empty array.
        String[] ids = new String[attachments.size()];
        for (int i = 0; i < attachments.size(); i++)
            ids[i] = attachments.get(i).id;

        context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra("attachment_ids", ids));
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_image_pager);
        // Clears the title the base activity would otherwise show.
        setTitle(null);
    }
}

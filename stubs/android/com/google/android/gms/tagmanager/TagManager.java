/*
 * Stand-in for Google Play services (Tag Manager), which no registry serves: only the members
 * the app calls. See README, "stubs/".
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/** Loads the default container that the app bundles as a raw resource; no network container exists here. */
public class TagManager {

    private final Context mContext;

    private TagManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static TagManager getInstance(Context context) {
        // This stub builds a new instance on every call, unlike Tag Manager, whose getInstance
        // returns one shared instance.
        return new TagManager(context);
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        JSONObject values;
        Status status;
        try (InputStream in = mContext.getResources().openRawResource(defaultContainerResourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            values = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            status = new Status(true);
        } catch (Exception e) {
            values = new JSONObject();
            status = new Status(false);
        }
        final Holder holder = new Holder(new Container(values), status);
        return new PendingResult<ContainerHolder>() {
            @Override
            protected ContainerHolder get() {
                return holder;
            }
        };
    }

    private static class Holder implements ContainerHolder {

        private final Container mContainer;
        private final Status mStatus;

        Holder(Container container, Status status) {
            mContainer = container;
            mStatus = status;
        }

        @Override
        public Container getContainer() {
            return mContainer;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        /**
         * This stub's refresh does nothing, whereas Tag Manager's refresh asks the network for a
         * newer container.
         */
        @Override
        public void refresh() {
        }

        @Override
        public void setContainerAvailableListener(ContainerAvailableListener listener) {
        }
    }
}

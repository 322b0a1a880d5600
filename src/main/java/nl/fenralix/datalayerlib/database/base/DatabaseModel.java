package nl.fenralix.datalayerlib.database.base;

import android.content.ContentProviderOperation;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A model that saves itself through the content provider. Used as a HashMap key by identity.
 */
public interface DatabaseModel {

    /**
     * Appends the operations for this model and its relations, skipping models already in items,
     * and returns the index of this model's own operation.
     */
    int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, List<String> columns);

    long getDbId();

    void setDbId(long id);

    AbstractContentValues getContentValues();

    Uri getContentUri();

    AbstractSelection<?> newSelectionInstance();

    AbstractSelection<?> getUniqueSelection();

    void setSaveColumns(List<String> saveColumns);
}

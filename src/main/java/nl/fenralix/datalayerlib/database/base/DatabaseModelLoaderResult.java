package nl.fenralix.datalayerlib.database.base;

import java.util.List;

/**
 * What a model loader delivers: the objects (if made) and the live cursor.
 */
public interface DatabaseModelLoaderResult<T> {

    List<T> getItems();

    AbstractCursor<T> getCursor();
}

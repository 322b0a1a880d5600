/*
 * Exposes the last page number an adapter holds, for loading further pages.
 */
package nl.jalrivio.knltb.ui.adapters;

public interface PagingAdapter {
    int getLastAvailablePage();
}

/*
 * Reports a tapped news item by its id and list position.
 */
package nl.jalrivio.knltb.ui.listeners;

public interface OnNewsItemClickListener {
    void onNewsItemClicked(String newsId, int position);
}

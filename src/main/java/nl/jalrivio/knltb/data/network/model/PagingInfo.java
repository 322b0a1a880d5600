/*
 * Carries the position and totals of a paged response; Gson fills each field from its snake_case
 * name.
 */
package nl.jalrivio.knltb.data.network.model;

import com.google.gson.annotations.SerializedName;

public class PagingInfo {
    @SerializedName("page_number")
    public int pageNumber;

    @SerializedName("page_size")
    public int pageSize;

    @SerializedName("total_pages")
    public int totalPages;

    @SerializedName("total_entries")
    public int totalEntries;
}

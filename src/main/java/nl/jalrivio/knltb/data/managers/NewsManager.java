/*
 * Fetches club or federation news lists and single news items from the REST API and wraps them in
 * ManagerCall objects to be executed later. fetchNews builds the Retrofit call up front and hands
 * it to FetchNewsCall. Its execute runs the call synchronously, tags each returned item with its
 * news kind, page and position, and writes everything to the content provider in one batch. The
 * Api proxy is created once in the constructor from the inherited network manager and reused for
 * every request.
 */
package nl.jalrivio.knltb.data.managers;

import android.content.ContentProviderOperation;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbNewsItemColumns;
import nl.jalrivio.knltb.data.network.model.PagingInfo;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class NewsManager extends BaseManager {
    private final Api mApi;

    private static NewsManager sInstance;

    public static NewsManager getInstance() {
        if (sInstance == null) {
            synchronized (NewsManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new NewsManager();
                }
            }
        }
        return sInstance;
    }

    private NewsManager() {
        mApi = getNetworkManager().getApi(Api.class);
    }

    @NonNull
    public ManagerCall<List<KnltbNewsItem>> fetchNews(int newsType) {
        // With page 0 the request carries no page_number parameter.
        return fetchNews(newsType, 0);
    }

    @NonNull
    public ManagerCall<List<KnltbNewsItem>> fetchNews(int newsType, int page) {
        return new FetchNewsCall(getApiRequest(newsType, page), newsType);
    }

    /**
     * Page 0 maps to no query parameters, and any other page maps to page_number, e.g. page 3
     * gives page_number=3. Club news uses the club-scoped path with the inherited club id, while
     * federation news uses only the federation id. Any other type throws before a request exists.
     */
    private Call<NewsResponse> getApiRequest(int newsType, int page) {
        Map<String, String> params;
        if (page == 0) {
            params = Collections.emptyMap();
        } else {
            params = new HashMap<>(1);
            params.put("page_number", String.valueOf(page));
        }

        Call<NewsResponse> apiCall;
        switch (newsType) {
            case KnltbNewsItem.TYPE_CLUB:
                apiCall = mApi.getNewsArticles(getFederationId(), getClubId(), params);
                break;
            case KnltbNewsItem.TYPE_FEDERATION:
                apiCall = mApi.getNewsArticles(getFederationId(), params);
                break;
            default:
                throw new UnsupportedOperationException("News type not supported");
        }

        return apiCall;
    }

    @NonNull
    public ManagerCall<KnltbNewsItem> fetchNewsItem(int newsType, String newsItemId) {
        ManagerCall<KnltbNewsItem> apiCall;
        switch (newsType) {
            case KnltbNewsItem.TYPE_CLUB:
                // Unknown types throw below, before any request is built. FetchAndPersistCall
                // receives the unexecuted Retrofit call.
                apiCall = new FetchAndPersistCall<>(mApi.getNewsItem(getFederationId(), getClubId(), newsItemId));
                break;
            case KnltbNewsItem.TYPE_FEDERATION:
                apiCall = new FetchAndPersistCall<>(mApi.getNewsItem(getFederationId(), newsItemId));
                break;
            default:
                throw new UnsupportedOperationException("Unknown or unsupported news type");
        }

        return apiCall;
    }

    /**
     * Each method is overloaded by scope: adding club_id selects the club-scoped path under the
     * same federation.
     */
    public interface Api {
        @GET("federations/{federation_id}/news")
        Call<NewsResponse> getNewsArticles(@Path("federation_id") String federationId,
                                           @QueryMap Map<String, String> options);

        @GET("federations/{federation_id}/clubs/{club_id}/news")
        Call<NewsResponse> getNewsArticles(@Path("federation_id") String federationId,
                                           @Path("club_id") String clubId,
                                           @QueryMap Map<String, String> options);

        @GET("federations/{federation_id}/news/{news_id}")
        Call<KnltbNewsItem> getNewsItem(@Path("federation_id") String federationId,
                                        @Path("news_id") String id);

        @GET("federations/{federation_id}/clubs/{club_id}/news/{news_id}")
        Call<KnltbNewsItem> getNewsItem(@Path("federation_id") String federationId,
                                        @Path("club_id") String clubId,
                                        @Path("news_id") String id);
    }

    /**
     * Holds one unexecuted Retrofit call. Since a Retrofit call can run only once, each
     * FetchNewsCall can be executed only once.
     */
    public class FetchNewsCall extends ManagerCall<List<KnltbNewsItem>> {
        Call<NewsResponse> mCall;
        private int mNewsType;

        public FetchNewsCall(Call<NewsResponse> call, int newsType) {
            super();
            mCall = call;
            mNewsType = newsType;
        }

        @Override
        public ManagerResponse<List<KnltbNewsItem>> execute() throws Exception {
            // Runs synchronously on the calling thread. A non-2xx reply returns the status code
            // and error body and writes nothing to the database.
            Response<NewsResponse> response = mCall.execute();
            if (!response.isSuccessful()) {
                return new ManagerResponse<>(response.code(), response.errorBody());
            } else {
                NewsResponse newsResponse = response.body();
                // Stays null when the response has no paging info, and null is later treated like
                // page 1.
                Integer page = null;
                if (newsResponse.page != null) {
                    page = newsResponse.page.pageNumber;
                }

                List<KnltbNewsItem> newsItems = newsResponse.news;
                // Set club news flag & page
                if ((mNewsType & KnltbNewsItem.TYPE_CLUB) != 0) {
                    for (int i = 0; i < newsItems.size(); i++) {
                        KnltbNewsItem item = newsItems.get(i);
                        item.clubNews = true;
                        item.clubNewsPage = page;
                        item.clubNewsSortOrder = i;
                    }
                }

                // Set fed news flag & page
                if ((mNewsType & KnltbNewsItem.TYPE_FEDERATION) != 0) {
                    for (int i = 0; i < newsItems.size(); i++) {
                        KnltbNewsItem item = newsItems.get(i);
                        item.federationNews = true;
                        item.federationNewsPage = page;
                        item.federationNewsSortOrder = i;
                    }
                }

                // Clear db flags if fetch was page 1 or unspecified
                HashMap<DatabaseModel, Integer> addedObjectsMapping = new HashMap<>();
                ArrayList<ContentProviderOperation> operations = new ArrayList<>(newsItems.size() * 3);
                // This branch compares the type for equality, so only a fetch whose type is
                // exactly TYPE_CLUB or TYPE_FEDERATION resets that flag. The update has no
                // selection, so it applies to every row under the news URI. It is added first, so
                // in the batch the reset comes before the item operations.
                if (page == null || page == 1) {
                    if (mNewsType == KnltbNewsItem.TYPE_CLUB) {
                        ContentProviderOperation operation = ContentProviderOperation.newUpdate(KnltbNewsItemColumns.CONTENT_URI)
                                .withValue("club_news", false)
                                .build();
                        operations.add(operation);
                    } else if (mNewsType == KnltbNewsItem.TYPE_FEDERATION) {
                        ContentProviderOperation operation = ContentProviderOperation.newUpdate(KnltbNewsItemColumns.CONTENT_URI)
                                .withValue("federation_news", false)
                                .build();
                        operations.add(operation);
                    }
                }

                // All items share one mapping and one operation list, so the whole page goes into
                // a single applyBatch. The capacity of three operations per item is only a
                // starting size.
                for (KnltbNewsItem newsItem : newsItems) {
                    newsItem.addAllContentOperations(addedObjectsMapping, operations);
                }

                // Any failure of the batch propagates out of execute, so the items are returned
                // only after the write has succeeded.
                getContentResolver().applyBatch("nl.jalrivio.knltb.malden.db", operations);

                return new ManagerResponse<>(newsItems);
            }
        }
    }

    /**
     * Filled by the Gson converter from the response body. page may be absent, and news holds the
     * items in response order.
     */
    public static class NewsResponse {
        public PagingInfo page;
        List<KnltbNewsItem> news;
    }
}

/*
 * Fetches a club's sponsors, parses them with a dedicated Gson type adapter and stores them
 * through BatchJob. Any failure, whether HTTP, JSON shape or storage, is turned into a response
 * holding a null list rather than an exception.
 */
package nl.jalrivio.knltb.data.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import nl.jalrivio.knltb.data.db.helpers.BatchJob;
import nl.jalrivio.knltb.data.model.KnltbClubSponsor;
import nl.jalrivio.knltb.data.network.typeadapters.ClubSponsorTypeAdapter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class MiscManager extends BaseManager {
    /**
     * Created lazily by getInstance, with the same double-checked lock as the other managers.
     */
    private static MiscManager sInstance;
    private final Api mMiscApi = getNetworkManager().getApi(Api.class);

    public static MiscManager getInstance() {
        if (sInstance == null) {
            synchronized (MiscManager.class) {
                if (sInstance == null) {
                    sInstance = new MiscManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Takes the club id as an argument instead of using the configured club. The federation id
     * still comes from BaseManager.
     */
    public ManagerCall<List<KnltbClubSponsor>> getClubSponsors(final String clubId) {
        return new ManagerCall<List<KnltbClubSponsor>>() {
            @Override
            public ManagerResponse<List<KnltbClubSponsor>> execute() throws Exception {
                Call<JsonElement> call = mMiscApi.getClubSponsors(getFederationId(), clubId);

                Response<JsonElement> jsonBody = call.execute();

                // A failed request or empty body yields a null list, so callers cannot tell an
                // HTTP error from a parse failure.
                if (!jsonBody.isSuccessful() || jsonBody.body() == null) {
                    return new ManagerResponse<>(null);
                }

                JsonArray sponsorsJson;
                List<KnltbClubSponsor> sponsors;
                try {
                    // The body must be an object with a "sponsors" array. A missing key or another
                    // JSON shape throws and ends in the catch below.
                    sponsorsJson = jsonBody.body().getAsJsonObject().get("sponsors").getAsJsonArray();

                    sponsors = new ArrayList<>();
                    // A Gson instance built for this call with ClubSponsorTypeAdapter registered,
                    // so sponsors are read through that adapter.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(KnltbClubSponsor.class, new ClubSponsorTypeAdapter())
                            .create();

                    for (JsonElement jsonElement : sponsorsJson) {
                        sponsors.add(gson.fromJson(jsonElement, KnltbClubSponsor.class));
                    }

                    // Sponsors are stored only after all of them parsed, and a storage error is
                    // also caught below.
                    BatchJob.executeSync(getContentResolver(), sponsors);

                } catch (Exception e) {
                    // Any exception while parsing or storing is swallowed and reported only as a
                    // null list.
                    return new ManagerResponse<>(null);
                }

                return new ManagerResponse<>(sponsors);
            }
        };
    }


    public interface Api {
        @GET("federations/{federation_id}/clubs/{club_id}/sponsors")
        public Call<JsonElement> getClubSponsors(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId
        );
    }
}

/*
 * Body of a court reservation request, which Gson writes under the capitalised name on each field.
 * The constructor stores its seven arguments; buddies keeps the array it is given, so later
 * changes to that array show in the request.
 */
package nl.jalrivio.knltb.data.network.model;

import com.google.gson.annotations.SerializedName;

public class ReservationRequest {
    @SerializedName("ClubFedcode")
    public String clubFedId;
    @SerializedName("MemberFedcode")
    public String memberFedId;
    @SerializedName("Court")
    public String courtId;
    @SerializedName("Date")
    public String date;
    @SerializedName("StartTime")
    public String startTime;
    @SerializedName("EndTime")
    public String endTime;
    @SerializedName("Buddies")
    public String[] buddies;

    public ReservationRequest(String clubFedId, String memberFedId, String courtId, String date, String startTime, String endTime, String[] buddies) {
        this.clubFedId = clubFedId;
        this.memberFedId = memberFedId;
        this.courtId = courtId;
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
        this.buddies = buddies;
    }
}

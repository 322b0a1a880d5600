/*
 * Holds a login result: the token, its expiry, and, through JsonPath, the member id and federation
 * number taken from the nested club_member object. The adapter calls the two empty hooks around
 * writing and reading.
 */
package nl.jalrivio.knltb.data.network.model;

import nl.fenralix.datalayerlib.json.annotations.JsonPath;
import nl.fenralix.datalayerlib.json.annotations.JsonPathObject;

@JsonPathObject
public class LoginResponse {
    public String token;
    public long expiresIn;
    @JsonPath("club_member.id")
    public String clubMemberId;
    @JsonPath("club_member.federation_membership_number")
    public String memberFedId;

    public void preSerialize() { }

    public void postDeserialize() { }
}

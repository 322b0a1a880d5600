/*
 * Parses a club member object into a KnltbMember by passing the whole object to the inherited
 * parseBaseMemberData, with no fields of its own. ClubEventParser uses it for each entry of an
 * event's organizers array.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbMember;

public class ClubMemberParser extends BaseMemberParser<KnltbMember> {

    private static ClubMemberParser sInstance;

    public static ClubMemberParser getInstance() {
        if (sInstance == null) {
            synchronized (ClubMemberParser.class) {
                if (sInstance == null) {
                    sInstance = new ClubMemberParser();
                }
            }
        }
        return sInstance;
    }

    private ClubMemberParser() {
    }

    @Override
    protected KnltbMember onCreateModel() {
        return new KnltbMember();
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, KnltbMember member) throws IOException {
        parseBaseMemberData(jsonReader, member);
    }

}

/*
 * Reads a member from a wrapper object that holds one key, whose name is ignored. ClubMemberParser
 * fills a newly created KnltbMember in place, so the returned object is never null.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.ClubMemberParser;

public class MemberTypeAdapter extends BaseTypeAdapter<KnltbMember> {

    @Override
    public KnltbMember readNonNull(JsonReader in) throws IOException {
        KnltbMember member = new KnltbMember();

        in.beginObject();
        in.nextName();
        ClubMemberParser.getInstance().parse(in, member);
        // A wrapper with a second key makes endObject throw.
        in.endObject();

        return member;
    }

}

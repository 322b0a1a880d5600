/*
 * Reads a member object into a KnltbMember and is shared by subclass parsers. Scalar properties
 * are read directly, and nested ones go to the date, ranking, name, buddy, asset, email and phone
 * parsers. Unhandled properties go to extraParsing before being skipped. The buddy preference is
 * held in a local until the object is closed and only then added to the member.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbBuddySettings;
import nl.jalrivio.knltb.data.model.KnltbMember;

public abstract class BaseMemberParser<Model> extends BaseModelParser<Model> {

    protected final void parseBaseMemberData(JsonReader in, KnltbMember member) throws IOException {
        // Passes a null model to extraParsing, as the club parser does in its two-argument form.
        parseBaseMemberData(in, member, null);
    }

    protected final void parseBaseMemberData(JsonReader in, KnltbMember member, Model memberModels) throws IOException {
        in.beginObject();

        // Kept local until the end, so the member gets one buddy setting per object at most. If
        // "buddy_preferences" repeats, the last one parsed is used.
        KnltbBuddySettings setting = null;
        while(in.peek() != JsonToken.END_OBJECT) {
            String propertyName = in.nextName();
            switch (propertyName) {
                case "id": {
                    member.setId(nextString(in, null));
                    break;
                }

                case "gender": {
                    member.gender = nextString(in, null);
                    break;
                }

                case "federation_membership_number": {
                    member.federationMembershipNumber = nextString(in, null);
                    break;
                }

                case "date_of_birth": {
                    member.dateOfBirth = DateParser.getInstance().parse(in);
                    break;
                }

                case "ranking": {
                    RankingParser.getInstance().parse(in, member);
                    break;
                }

                case "names": {
                    NameParser.getInstance().parse(in, member);

                    // Rebuilds fullName from the parsed name parts, each followed by a space
                    // except the last name. "Jan", "de", "Vries" gives "Jan de Vries", no infix
                    // gives "Jan Vries", and a first name alone gives "Jan " with a trailing
                    // space.
                    StringBuilder nameBuilder = new StringBuilder();
                    if(member.firstName != null) nameBuilder.append(member.firstName).append(" ");
                    if(member.infix != null) nameBuilder.append(member.infix).append(" ");
                    if(member.lastName != null) nameBuilder.append(member.lastName);
                    member.fullName = nameBuilder.toString();

                    break;
                }

                case "buddy_preferences": {
                    setting = BuddyParser.getInstance().parse(in);
                    break;
                }

                case "assets": {
                    AssetParser.getInstance().parse(in, member);
                    break;
                }

                case "emails": {
                    // Each array element is a one-key wrapper object, and the list holds null for
                    // a wrapper whose value is null.
                    member.emails = parseArray(in, EmailParser.getInstance());
                    break;
                }

                case "phones": {
                    member.phones = parseArray(in, PhoneParser.getInstance());
                    break;
                }

                // Replaces any fullName built from "names", so whichever of the two properties
                // comes later in the object sets the result. Reading stops at the first element
                // that is not a string. For example ["Jan","de","Vries"] gives "Jan de Vries".
                case "composition": {
                    member.fullName = "";
                    in.beginArray();
                    while (in.peek() == JsonToken.STRING) {
                        member.fullName = member.fullName + nextString(in, "") + " ";
                    }
                    member.fullName = member.fullName.trim();
                    in.endArray();
                    break;
                }

                default: {
                    if(!extraParsing(in, propertyName, memberModels)) {
                        in.skipValue();
                    }
                }
            }
        }
        in.endObject();

        if (setting != null) {
            member.addBuddySetting(setting);
        }
    }

    /**
     * Follows the same contract as in BaseClubParser: return true only after consuming the value.
     */
    protected boolean extraParsing(JsonReader reader, String propertyName, Model memberModels) throws IOException {
        return false;
    }
}

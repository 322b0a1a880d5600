/*
 * Converts LoginResponse to and from JSON with Gson's streaming reader and writer. Writing nests
 * the two member ids in a club_member object next to expires_in and token. Reading fills the given
 * instance from the same shape and calls postDeserialize at the end.
 */
package nl.jalrivio.knltb.data.network.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class LoginResponseJsonAdapter extends BaseTypeAdapter<LoginResponse> {

    @Override
    public void write(JsonWriter out, LoginResponse value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        value.preSerialize();
        out.beginObject();
        out.name("club_member");
        out.beginObject();
        out.name("federation_membership_number");
        out.value(value.memberFedId);
        out.name("id");
        out.value(value.clubMemberId);
        out.endObject();
        out.name("expires_in");
        out.value(value.expiresIn);
        out.name("token");
        out.value(value.token);
        out.endObject();
    }

    @Override
    protected LoginResponse newInstance() {
        return new LoginResponse();
    }

    @Override
    public LoginResponse read(JsonReader in, LoginResponse instance) throws IOException {
        in.beginObject();
        // Unknown keys at either level are skipped, and a JSON null is consumed and leaves the
        // field unchanged. Example: {"token":"abc","club_member":{"id":7,"x":1}} sets token to
        // "abc" and clubMemberId to "7", because nextString also accepts a number. It skips x and
        // leaves expiresIn unchanged.
        while (in.peek() != JsonToken.END_OBJECT) {
            String name = in.nextName();
            if ("club_member".equals(name)) {
                in.beginObject();
                while (in.peek() != JsonToken.END_OBJECT) {
                    String club_member_name = in.nextName();
                    if ("federation_membership_number".equals(club_member_name)) {
                        if (in.peek() != JsonToken.NULL) {
                            instance.memberFedId = in.nextString();
                        } else {
                            in.nextNull();
                        }
                    } else if ("id".equals(club_member_name)) {
                        if (in.peek() != JsonToken.NULL) {
                            instance.clubMemberId = in.nextString();
                        } else {
                            in.nextNull();
                        }
                    } else {
                        in.skipValue();
                    }
                }
                in.endObject();
            } else if ("expires_in".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.expiresIn = in.nextLong();
                } else {
                    in.nextNull();
                }
            } else if ("token".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.token = in.nextString();
                } else {
                    in.nextNull();
                }
            } else {
                in.skipValue();
            }
        }
        in.endObject();
        instance.postDeserialize();
        return instance;
    }
}

/*
 * Builds the member dashboard from one JSON object. The shared member fields go through
 * parseBaseMemberData into a new KnltbMember, while extraParsing picks out the
 * favorite_club_events array for the dashboard itself. Once the base parse returns, the member is
 * marked as the current user and attached to the dashboard.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.managers.DashboardManager;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbMember;

public class MemberDashboardParser extends BaseMemberParser<DashboardManager.KnltbMemberDashboard> {

	private static MemberDashboardParser sInstance;

	public static MemberDashboardParser getInstance() {
		if (sInstance == null) {
			synchronized (MemberDashboardParser.class) {
				if (sInstance == null) {
					sInstance = new MemberDashboardParser();
				}
			}
		}

		return sInstance;
	}

	private MemberDashboardParser() {
		super();
	}

	@Override
	protected DashboardManager.KnltbMemberDashboard onCreateModel() { return new DashboardManager.KnltbMemberDashboard(); }

	@Override
	public void parseNonNull(JsonReader reader, DashboardManager.KnltbMemberDashboard item) throws IOException {
		// A new member is made on every call, so parsing a second response never reuses an earlier
		// dashboard's member.
		KnltbMember member = new KnltbMember();
		parseBaseMemberData(reader, member, item);

		// This is set after the base parse, so the flag ends up true whatever the member data
		// contained.
		member.isCurrentUser = true;
		item.member = member;
	}

	@Override
	protected boolean extraParsing(JsonReader reader, String name, DashboardManager.KnltbMemberDashboard item) throws IOException {
        if (item != null) {
            switch (name) {
                case "favorite_club_events":
					item.favoriteClubEvents = parseArray(reader, ClubEventParser.getInstance());

					// Set KnltbEvent field indicating that it belongs to the member dashboard
					for (KnltbEvent event : item.favoriteClubEvents) {
						event.memberDashboard = true;
					}

					return true;
            }
        }

		return false;
	}
}

/*
 * Reports a member tap with its id, a URL and memberFedId.
 */
package nl.jalrivio.knltb.ui.listeners;

public interface OnMemberClickListener {
    void onMemberClicked(String memberId, String rankingUrl, String memberFedId);
}

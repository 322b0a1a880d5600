package nl.jalrivio.knltb.ui.views.booking;

/**
 * Bit flags for the current path status
 */
class PathState {
    /**
     * One bit per state, so shifting moves between them; LAST_ITEM is masked out separately.
     */
    static final int STATE_IDLE = 0b00000001;
    static final int STATE_ACTIVE = 0b00000010;
    static final int STATE_COMPLETED = 0b00000100;
    static final int LAST_ITEM = 0b00001000;
}

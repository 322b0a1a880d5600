/*
 * Holds one start time together with the courts that can be booked from it, each court carrying
 * its own end time. fromBookingSlot builds a court entry from a network slot and one of its slot
 * times, and toBookingSlot turns the court at a chosen index back into a network slot.
 */
package nl.jalrivio.knltb.ui.adapters.models;

import java.util.List;

import nl.jalrivio.knltb.data.network.model.AvailableBookingSlot;

/**
 * helper class for multi slot booking
 */
public class BookingTimeSlot {

	/**
	 * Shared by every court in courtSlots; toBookingSlot copies it as the selected start time.
	 */
	public String startTime;
	public List<CourtSlot> courtSlots;
	public boolean selected;

	public static CourtSlot fromBookingSlot(AvailableBookingSlot timeSlot, AvailableBookingSlot.SlotTime slotTime) {
		CourtSlot courtSlot = new CourtSlot();
		courtSlot.id = timeSlot.id;
		courtSlot.number = timeSlot.number;
		courtSlot.color = timeSlot.color;
		courtSlot.type = timeSlot.type;
		courtSlot.name = timeSlot.name;
		courtSlot.endTime = slotTime.endTime;
		return courtSlot;
	}

	/**
	 * selectedPos indexes courtSlots, so it must lie between 0 and size minus 1 or List.get
	 * throws.
	 */
	public AvailableBookingSlot toBookingSlot(int selectedPos) {
		AvailableBookingSlot timeSlot = new AvailableBookingSlot();
		CourtSlot courtSlot = courtSlots.get(selectedPos);
		timeSlot.id = courtSlot.id;
		timeSlot.number = courtSlot.number;
		timeSlot.name = courtSlot.name;
		timeSlot.type = courtSlot.type;
		timeSlot.color = courtSlot.color;
		timeSlot.selectedStartTime = startTime;
		timeSlot.selectedEndTime = courtSlot.endTime;
		return timeSlot;
	}

	public static class CourtSlot {
		public long id;
		public int number;
		public String type;
		public int color;
		public String name;
		public String endTime;

	}
}

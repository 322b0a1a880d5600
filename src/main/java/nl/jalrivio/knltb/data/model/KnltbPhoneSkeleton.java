/*
 * Declares the stored fields of a phone through the @Table and @Column annotations, and adds one
 * derived verification check.
 */
package nl.jalrivio.knltb.data.model;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table
class KnltbPhoneSkeleton extends AbstractSkeleton {
	@Column(flags = 1)
	public String id;

	@Column
	public String countryCode;

	@Column
	public String phoneNumber;

	@Column
	public boolean activationLinkActive;

	@Column
	public boolean verified;

	@Column
	public boolean secret;

	@Column
	public int sortOrder;

	@Column
	public String description;

	/**
	 * True only when the phone is unverified and its activation link is inactive; for example,
	 * verified=false with activationLinkActive=true gives false.
	 */
	public boolean isVerificationExpired() {
		return !verified && !activationLinkActive;
	}
}

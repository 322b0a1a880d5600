/*
 * Declares, through Table and Column annotations, the fields stored for a buddy settings sort
 * order row.
 */
package nl.jalrivio.knltb.data.model;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.ForeignKey;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table
public class BuddySettingsSortOrderSkeleton extends AbstractSkeleton {
	/**
	 * Many sort order rows can point at one KnltbBuddySettings row.
	 */
	@ForeignKey(type=ForeignKey.Relationship.manyToOne)
	@Column
	public KnltbBuddySettings settings;
	@Column
	public String request;
	@Column
	public Integer page;
	@Column
	public Integer sortOrder;
}

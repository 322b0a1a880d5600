/*
 * Declares the code, id and name string columns of the event-type table through the data-layer
 * library's @Table and @Column annotations, with createLoader enabled on the table.
 */
package nl.jalrivio.knltb.data.model;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table(createLoader = true)
class KnltbEventTypeSkeleton extends AbstractSkeleton {
   @Column(
      flags = 1
   )
   public String code;

   @Column
   public String id;

   @Column
   public String name;
}

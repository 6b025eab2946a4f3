package com.dortedex.aam.admin.orm.dao;

/**
 * Volume operations that apply to a whole zone tree, addressed by zone id.
 */
public interface ZoneVolumeDao {
	
	/** 
	 * This method set volume to default volume for all zones which are inside selected zone or its subzones.
	 * @param zoneId - effected zone
	 * @param categoryId - audio category mapped to volume
	 */
	void resetVolumeForZonesInZone(int zoneId, int categoryId);

}

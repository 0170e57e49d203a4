/*
 * Holds three or four integer ids for one row: an id, a name id, an optional icon id and an arrow
 * id. The three-argument constructor leaves iconId at 0.
 */
package com.teldalia.kt.loc.data;

public class GetMoreData {

	
	public int id;
	public int nameId;
	public int iconId;
	public int arrowId;
	
	public GetMoreData(int id,int nameId, int arrowId){
		this.id=id;
		this.nameId = nameId;
		this.arrowId = arrowId;
	}
	
	public GetMoreData(int id,int nameId, int iconId, int arrowId){
		this.id=id;
		this.nameId = nameId;
		this.iconId = iconId;
		this.arrowId = arrowId;
	}
	
	
	public int getArrowId() {
		return arrowId;
	}
	public void setArrowId(int arrowId) {
		this.arrowId = arrowId;
	}
	
}

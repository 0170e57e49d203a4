/*
 * Holds a nearby-place entry with a title, address and location id. Its other fields are named
 * after the Google Places nearby-search response: results with geometry, photos, rating and types,
 * plus next_page_token and status.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class NearByGoogleData {

	public String 			title;
	public String 			address;
	public String 			Idlocation;
	public List<String> 	html_attributions;
	public String 			next_page_token;
	public List<results> 	results;
	public String			status;
	
	/**
	 * Fills only title, address and Idlocation; the response fields stay null.
	 */
	public NearByGoogleData(String aTitle,String aAdddress,String aIDlocation) {
		this.title=aTitle;
		this.address=aAdddress;
		this.Idlocation=aIDlocation;
	}
	
public class results {

public geometry			geometry;
public String 			icon;
public String 			id;
public String 			name;
public String 			photo_reference;
public List<photos> 	photos;
public String 			place_id;
public float 			rating;
public String 			reference;
public String 			scope;
public List<String> 	types;
public String 			vicinity;
	}

	/**
	 * Like results, location and photos, this is a non-static inner class, so each instance needs
	 * an enclosing NearByGoogleData.
	 */
	public class geometry {	
		public location location;		
	}
	
	public class location {		
		public double lat;
	public double lng;
		
	}

	public class photos {			
		public int height;		
		public List<String> html_attributions;		
		public String reference;
	}
}

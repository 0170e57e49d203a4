/*
 * Serves two shapes: a simple title, address and location-id entry built by the constructor, and
 * status/predictions fields. The field names of those fields mirror the keys of a places
 * autocomplete response, with matched substrings and terms for each prediction.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class PlacesGoogleData {

    public String title;
    public String address;
    public String Idlocation;

    public PlacesGoogleData(String title,String address,String Idlocation){
        this.title = title;
        this.address = address;
        this.Idlocation = Idlocation;
    }

    public String status;
    public List<predictions> predictions;
    /**
     * Inner classes are non-static, so each instance needs an enclosing PlacesGoogleData.
     */
    public class predictions {
        public String description;
        public String id;
        public List<matched_substrings> matched_substrings;
        public String place_id;
        public String reference;
        public List<terms> terms;
        public List<String> types;
    }
    public class matched_substrings{
        public int length;
        public int offset;
    }
    public class terms{
        public int offset;
        public String value;
    }
    public class types{

    }

}

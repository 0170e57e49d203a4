package com.teldalia.kt.loc.data;

/**
 * Id of one safe area of a wearer.
 */
public class Areas {
    public String id;

    public Areas(String id) {
        this.id = id;
    }
}

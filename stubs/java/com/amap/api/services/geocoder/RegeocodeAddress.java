// A plain stand-in for the AMap search SDK's RegeocodeAddress, because its servers can't be reached from here and it has no setting for another host.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    /** The stand-in knows no districts or cities: empty. */
    public String getAdCode() {
        return "";
    }

    public String getCityCode() {
        return "";
    }
}

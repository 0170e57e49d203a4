package com.teldalia.kt.loc.data;

/**
 * The insurer that works with the platform, with its ad, terms and cautions pages.
 */
public class InsuranceCompany {
    public String insuranceCompanyCode;
    public String insuranceCompanyName;
    public String adUrl;
    public String termsUrl;
    public String cautionsUrl;

    public InsuranceCompany(String insuranceCompanyCode, String insuranceCompanyName, String adUrl, String termsUrl, String cautionsUrl) {
        this.insuranceCompanyCode = insuranceCompanyCode;
        this.insuranceCompanyName = insuranceCompanyName;
        this.adUrl = adUrl;
        this.termsUrl = termsUrl;
        this.cautionsUrl = cautionsUrl;
    }
}

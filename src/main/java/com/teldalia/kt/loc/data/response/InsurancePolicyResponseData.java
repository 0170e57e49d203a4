/*
 * Reply saying whether insuring is possible, with the insurer and policy objects.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;

public class InsurancePolicyResponseData extends JSONResponseData {
    public boolean canInsure;
    public InsuranceCompany insuranceCooperation;
    public InsurancePolicy insurancePolicy;
}

// Stand-in for the scale SDK's BIA result, which no registry serves: error_code 0 when FMP (fat mass, % of weight)
// was computed.
package com.calrovia.algorithm.bia;

public class BIAResult {
    public int error_code;
    public float FMP;
}

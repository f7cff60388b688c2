/** Stand-in for the Adjust SDK's attribution: the fields the callers read. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String adid;
}

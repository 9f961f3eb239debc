/*
 * Plain holder for one selfie record, with seven public strings for its id, type, status, image
 * URL, cDt, tag and upldsts.
 */
package com.daldenia.Model;

public class SelfiePL {
    public String SelfieUrlId;
    public String type;
    public String status;
    public String Imgurl;
    public String cDt;
    public String SelfieTag;
    public String upldsts;

    /**
     * The parameters follow the field order exactly, so arguments map one to one onto the
     * declarations above.
     */
    public SelfiePL(String SelfieUrlId, String type, String status, String Imgurl, String cDt, String SelfieTag, String upldsts) {
        this.SelfieUrlId = SelfieUrlId;
        this.type = type;
        this.status = status;
        this.Imgurl = Imgurl;
        this.cDt = cDt;
        this.SelfieTag = SelfieTag;
        this.upldsts = upldsts;

    }
}

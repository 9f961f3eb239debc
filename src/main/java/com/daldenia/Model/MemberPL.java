/*
 * Plain holder for one member's details as ten public strings, all set once by the constructor and
 * readable or writable directly afterwards.
 */
package com.daldenia.Model;

public class MemberPL
{
    public String Mobile, Name, Remarks, cDt, LName,directmeber,indirectmember,AreaName,gender,Status;

    /**
     * The arguments run in a different order from the fields, because gender and AreaName come
     * before directmeber.
     */
    public MemberPL(String mobile, String name, String remarks, String cDt, String LName, String gender,String AreaName,String directmeber,
                    String indirectmember,String Status)
    {
        Mobile = mobile;
        Name = name;
        Remarks= remarks;
        this.cDt = cDt;
        this.LName = LName;
        this.directmeber = directmeber;
        this.indirectmember = indirectmember;
        this.AreaName = AreaName;
        this.gender = gender;
        this.Status = Status;
    }
}

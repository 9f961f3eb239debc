/*
 * Plain holder for one notification, with its text, heading, image URL and cDt value as public
 * strings set by the constructor.
 */
package com.daldenia.Model;

public class Notificationpl
{
    public String Notificationtext, cDt, Heading, ImgUrl;


    public Notificationpl(String Notificationtext, String cDt, String Heading, String ImgUrl)
    {
        this.Notificationtext = Notificationtext;
        this.cDt = cDt;
        this.Heading = Heading;
        this.ImgUrl = ImgUrl;
    }
}

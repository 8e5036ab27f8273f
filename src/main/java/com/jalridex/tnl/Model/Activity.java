package com.jalridex.tnl.Model;

/**
 * One special report (特別報導) of GetActivity "data", filled by Gson.
 */
public class Activity {

    public String image;
    public String title;
    public String url;
}

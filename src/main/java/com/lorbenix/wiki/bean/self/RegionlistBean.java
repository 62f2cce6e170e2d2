/*
 * Wraps the list of CityBean region entries from a region-list response, with a plain getter and
 * setter.
 */
package com.lorbenix.wiki.bean.self;

import com.lorbenix.wiki.bean.BaseBean;

import java.util.ArrayList;

public class RegionlistBean extends BaseBean {

    private ArrayList<CityBean> regionlist;

    public ArrayList<CityBean> getRegionlist() {
        return regionlist;
    }

    public void setRegionlist(ArrayList<CityBean> regionlist) {
        this.regionlist = regionlist;
    }

}

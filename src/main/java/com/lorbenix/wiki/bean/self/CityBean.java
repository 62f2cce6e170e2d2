/*
 * One region entry with its id, parent id, level and display name. It has getters only, so code
 * outside the class cannot change an entry once it is built.
 */
package com.lorbenix.wiki.bean.self;

public class CityBean {
    /**
     {
     "parentRegionId": -1,
     "regionLevel": 1,
     "regionName": "请选择所在地",
     "regionId": 0
     }
     */

    private int parentRegionId;
    private int regionId;
    private int regionLevel;
    private String regionName;

    public int getParentRegionId() {
        return parentRegionId;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getRegionLevel() {
        return regionLevel;
    }

    public String getRegionName() {
        return regionName;
    }
}

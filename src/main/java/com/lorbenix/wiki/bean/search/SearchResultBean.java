package com.lorbenix.wiki.bean.search;

import java.io.Serializable;

/**
 * A row of SearchItemBean, which nothing reads; Serializable so that Parcel.writeList takes it.
 */
public class SearchResultBean implements Serializable {
}

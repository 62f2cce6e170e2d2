/*
 * Serializable type with no fields or methods of its own.
 */
package com.lorbenix.wiki.bean.self;

import java.io.Serializable;

public class SubResultBean implements Serializable {
}

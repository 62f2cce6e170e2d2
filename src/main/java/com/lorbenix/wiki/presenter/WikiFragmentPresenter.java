/*
 * Declares an empty presenter class with no members or base type.
 */
package com.lorbenix.wiki.presenter;

public class WikiFragmentPresenter {
}

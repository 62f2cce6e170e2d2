/*
 * Declares an empty holder class with no view or presenter interfaces.
 */
package com.lorbenix.wiki.presenter.contract;

public class WikiFragmentContract {
}

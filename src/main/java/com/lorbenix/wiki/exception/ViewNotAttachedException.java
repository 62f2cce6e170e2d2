/*
 * Unchecked error telling callers to attach a view to the presenter first.
 */
package com.lorbenix.wiki.exception;

public class ViewNotAttachedException extends RuntimeException {

    public ViewNotAttachedException() {
        super("Please call Presenter.attachView(View) before" + " requesting data to the Presenter");
    }
}

package com.lorbenix.wiki.base.presenter;

/**
 * Creates the presenter that a view names with @InjectPresenter.
 */
public class PresenterUtils {

    private static PresenterUtils instance;

    public static PresenterUtils getInstants() {
        if (instance == null) {
            instance = new PresenterUtils();
        }
        return instance;
    }

    /**
     * A new presenter of the view's @InjectPresenter type, or null when the view has none. The
     * caller attaches the view.
     */
    public JmPresenter attachPresenter(Object view) {
        InjectPresenter inject = view.getClass().getAnnotation(InjectPresenter.class);
        if (inject == null) {
            return null;
        }
        try {
            return (JmPresenter) inject.value().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Builds an ordered list of page descriptors through a fluent Creator and turns each descriptor
 * into a Fragment on demand. with(context) returns a Creator; each add appends an Item in call
 * order, and create returns that same list. Each Item makes a new Fragment of its class by
 * reflection whenever it is asked.
 */
package com.lorbenix.wiki.widget.vpadapter.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Ordered page descriptors (title, Fragment class, arguments) for FragmentPagerItemAdapter.
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItems.Item> {

    public static Creator with(Context context) {
        return new Creator(context);
    }

    public static class Creator {
        private final Context context;
        /**
         * The Creator owns one list, and create returns it without copying, so add calls made
         * after create also change the returned list.
         */
        private final FragmentPagerItems items = new FragmentPagerItems();

        public Creator(Context context) {
            this.context = context;
        }

        public Creator add(@StringRes int title, Class<? extends Fragment> clazz) {
            // The string resource is resolved now through the Creator's context, and the page gets
            // no arguments.
            return add(context.getString(title), clazz, null);
        }

        public Creator add(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
            items.add(new Item(title, clazz, args));
            return this;
        }

        public FragmentPagerItems create() {
            return items;
        }
    }

    public static class Item {
        private final CharSequence title;
        private final Class<? extends Fragment> clazz;
        private final Bundle args;

        Item(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
            this.title = title;
            this.clazz = clazz;
            this.args = args;
        }

        public CharSequence getTitle() {
            return title;
        }

        /**
         * A new Fragment of the page's class, holding the page's arguments.
         */
        public Fragment instantiate() {
            try {
                // newInstance needs a public no-argument constructor; if it fails, the error is
                // rethrown as IllegalStateException naming the class.
                Fragment fragment = clazz.newInstance();
                if (args != null) {
                    // Each Fragment gets its own copy of the arguments, so changes it makes do not
                    // reach the Item or other pages built from it.
                    fragment.setArguments(new Bundle(args));
                }
                return fragment;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot instantiate " + clazz.getName(), e);
            }
        }
    }
}

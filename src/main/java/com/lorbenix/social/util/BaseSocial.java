package com.lorbenix.social.util;

/**
 * Common supertype, so LorbenixSocialUtil can hold whichever platform helper was created last.
 */
public class BaseSocial {
}

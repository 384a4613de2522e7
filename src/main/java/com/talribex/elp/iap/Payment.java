/*
 * The billing backends; MetaData.PAYMENT holds the build's choice.
 */
package com.talribex.elp.iap;

public enum Payment {
    EP, GP, WP
}

/*
 * The learning stages; SkuHelper names each stage's package after its lowercased name.
 */
package com.talribex.elp.meta;

public enum Stage {
    BEGINNER, INTERMEDIATE, ADVANCED
}

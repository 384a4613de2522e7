/*
 * Whether a sound or a music track repeats: YES loops and NO plays once.
 */
package com.talribex.elp.audio;

public enum Loop {
    YES, NO
}

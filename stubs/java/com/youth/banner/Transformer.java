// Stand-in for banner 1.4.x's Transformer: names the page animation a Banner plays when it moves
// to the next image. Only the one the app picks is here.
package com.youth.banner;

public enum Transformer {
    /** The next image comes forward from a smaller, faded-out depth. */
    DepthPage
}

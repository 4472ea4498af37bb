/*
 * Declares an empty class with no members.
 */
package com.talreria.leishen.platform;

public class TestActivity {
}

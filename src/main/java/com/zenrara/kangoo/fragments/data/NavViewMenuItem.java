/*
 * Declares an empty class with no fields and no methods beyond the default constructor.
 */
package com.zenrara.kangoo.fragments.data;

public class NavViewMenuItem {
}

/*
 * Empty class with no fields or methods, usable only as a marker type.
 */
package com.zenrara.kangoo.eventbus.models.navigation;

public class CustomerSuccessComplete {
}

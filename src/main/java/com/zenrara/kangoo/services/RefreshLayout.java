/*
 * Single no-argument callback, refreshLayout, that implementers run on demand.
 */
package com.zenrara.kangoo.services;

public interface RefreshLayout {

    public void refreshLayout();
}

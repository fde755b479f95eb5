/*
 * Single no-argument callback that implementers receive through onUserModeChange.
 */
package com.zenrara.kangoo.services.interfaces;

public interface UserModeChange
{

	void onUserModeChange();
}

package com.zenrara.kangoo.services.interfaces;

import com.zenrara.kangoo.models.data.PreviousLocation;
import com.zenrara.kangoo.services.TaskHandler;

public interface PreviousAdapterViewHolder<T>
{
	/**
	 * Binds one PreviousLocation. The position is supplied separately through setPosition.
	 */
	void setPreviousLocation(PreviousLocation previousLocation);
	void setPosition(int position);

	/**
	 * Let the ViewHolder know there is a custom callback:
	 * if setCallback is called, itemclick will aswell be handled by the holder's view.
	 *
	 * @param callback holders will react on click
	 * */
	void setCallback(TaskHandler<T> callback);
}

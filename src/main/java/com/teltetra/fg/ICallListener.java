package com.teltetra.fg;

/**
 * Lets a fragment talk to its host activity, which casts to this type in onAttach.
 */
public interface ICallListener
{
	/**
	 * @param code
	 *            由宿主界面定义的消息编号
	 * @param value
	 *            附带的值，可为null
	 */
	void call(int code, Object value);
}

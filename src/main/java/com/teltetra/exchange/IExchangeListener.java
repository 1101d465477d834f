package com.teltetra.exchange;

/**
 * Callbacks of one ExchangeBase request, in the order they are called.
 */
public interface IExchangeListener
{
	/**
	 * 请求开始前，在handler所在线程（主线程）调用
	 */
	void beforeThreadRun();

	/**
	 * 请求结束后，在工作线程中调用，用于解析数据
	 */
	void onParseDataRun(ExchangeBean exchangeBean);

	/**
	 * 解析完成后，在handler所在线程（主线程）调用，用于更新界面
	 */
	void onAfterUIRun(ExchangeBean exchangeBean);

	/**
	 * stop()之后到达的请求不再回调结果，而是调用此方法
	 * 
	 * @param action
	 *            请求的action
	 */
	void onCancelLoad(String action);
}

/*
 * Runs one HTTP request per accepted start call on a worker thread and reports each stage to an
 * IExchangeListener. start resolves a Context, stops if the network state is ACTION_NO_NETWORK,
 * then posts message 1 with bean.clone(). handleMessage answers 1 with beforeThreadRun and starts
 * MyThread, which picks GET, POST or HTTPS-POST from REQUEST_TYPE and calls onParseDataRun on that
 * worker thread. The worker then posts message 3, and onAfterUIRun runs back on the handler's
 * thread. stop clears isAllowLoad, so any later step reports onCancelLoad instead.
 */
package com.teltetra.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.teltetra.WWBaseActivity;
import com.teltetra.WWBaseFragment;
import com.teltetra.WWBaseFragmentActivity;
import com.teltetra.broadcast.NetworkBroadcastReceiver;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.utils.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class ExchangeBase extends Handler
{
	private final String TAG = "ExchangeBase";
	/**
	 * Set true by every accepted start and false by stop, and checked both before spawning and
	 * before delivering, so a stop between those points turns the delivery into onCancelLoad.
	 */
	private boolean isAllowLoad;
	/**
	 * Goes up per accepted start and down per handled message 3, e.g. two starts with one finished
	 * gives 1.
	 */
	private int connectCount;
	private Context context;
	/**
	 * Each start replaces this, so a request still running reports to the most recently started
	 * caller.
	 */
	IExchangeListener listener;
	/**
	 * MyThread reads this when it runs, not when start is called.
	 */
	String REQUEST_TYPE = "1";
	HashMap otherParameterMap;
	private String netPromptString = "当前网络不可用";
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so handleMessage and
	 * onAfterUIRun run on that thread.
	 */
	public ExchangeBase()
	{
		super();
	}

	/**
	 * @param obj
	 *            可为activity、fragment、fragmentActivity，也可以为其它对象
	 * @param bean
	 */
	public void start(Object obj, ExchangeBean bean)
	{
		// Resolution order: activity, fragment's host activity, fragment activity, then the
		// Context from setContext; without one the call logs and returns before any callback.
		Context context;
		if (obj instanceof WWBaseActivity)
		{
			context = (WWBaseActivity) obj;
		}
		else if (obj instanceof WWBaseFragment)
		{
			context = ((WWBaseFragment) obj).getActivity();
		}
		else if (obj instanceof WWBaseFragmentActivity)
		{
			context = (WWBaseFragmentActivity) obj;
		}
		else
		{
			if (this.context == null)
			{
				LogUtil.e(TAG, "请设置context对象后再调用");
				return;
			}
			else
			{
				context = this.context;
			}
		}

		// No listener callback fires on this path; only the netPromptString toast is shown.
		if (NetworkBroadcastReceiver.NETWORK_STATE.equals("ACTION_NO_NETWORK"))
		{
			LogUtil.e(TAG, "当前网络不可用");
			ToastUtils.showTextToast(context, netPromptString);
			return;
		}

		LogUtil.d(TAG, "请求地址：" + bean.getUrl());
		// Request type is only logged here; MyThread makes the actual choice.
		if (this.getRequestType().equals("1"))
		{
			LogUtil.d(TAG, "请求方式：GET");
		}
		else if (this.getRequestType().equals("2"))
		{
			LogUtil.d(TAG, "请求方式：POST");
			LogUtil.d(TAG, "POST参数：" + bean.getPostContent());
		}
		else if (this.getRequestType().equals("3"))
		{
			LogUtil.d(TAG, "请求方式：HTTPS-POST");
			LogUtil.d(TAG, "POST参数：" + bean.getPostContent());
		}
		// If obj is not a listener, nothing is sent and connectCount is unchanged.
		if (!(obj instanceof IExchangeListener))
		{
			LogUtil.e(TAG, "非法操作，当前类未实现onThreadListener接口");
		}
		else
		{
			isAllowLoad = true;
			connectCount++;
			listener = (IExchangeListener) obj;
			bean.setContextObj(obj);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = bean.clone();
			this.sendMessage(msg);
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		try
		{
			ExchangeBean bean = (ExchangeBean) msg.obj;
			// Code 1 comes from start and code 3 from MyThread.
			switch (msg.what)
			{
			case 1:
				listener.beforeThreadRun();
				// fall through: start the request thread
			case 2:

				// Rechecked here because stop may run between start and this message.
				if (isAllowLoad)
				{
					new MyThread(bean).start();
				}
				else
				{
					listener.onCancelLoad(bean.getAction());
				}

				break;
			case 3:
				// Decremented whether the result is delivered or cancelled.
				connectCount--;

				if (isAllowLoad)
				{
					listener.onAfterUIRun(bean);
				}
				else
				{
					listener.onCancelLoad(bean.getAction());
				}
				break;
			default:
				break;
			}

		}
		catch (Exception e)
		{
			// Exceptions from callbacks are printed and swallowed, so later messages are still
			// handled.
			e.printStackTrace();
		}

	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	/**
	 * 当前链接数量，如果某个线程是最后一个连接线程，则此属性为1
	 */
	public int getConnectCount()
	{
		return connectCount;
	}

	/**
	 * 
	 * @param REQUEST_TYPE
	 *            1:GET 2:POST 3:HTTPS-POST Default:GET
	 */
	public void setRequestType(String REQUEST_TYPE)
	{
		// A null type keeps the previous value, initially GET.
		if (REQUEST_TYPE != null)
		{
			this.REQUEST_TYPE = REQUEST_TYPE;
		}
	}

	public String getRequestType()
	{
		return REQUEST_TYPE;
	}

	/**
	 * 设置非连接的参数
	 * 
	 * @param otherParameterMap
	 *            key:参数名; value:参数值； <String,String>
	 */
	public void setOtherParameterMap(HashMap otherParameterMap)
	{
		// A non-null map switches GET and POST to overloads that also pass it; HTTPS-POST never
		// uses it.
		this.otherParameterMap = otherParameterMap;
	}

	public void setNetPrompt(String netPromptString)
	{
		this.netPromptString = netPromptString;
	}
	/**
	 * 销毁
	 */
	public void stop()
	{
		// Running threads are not interrupted; only the callbacks they lead to change.
		isAllowLoad = false;
	}

	public class MyThread extends Thread
	{
		private ExchangeBean bean = null;

		public MyThread(ExchangeBean bean)
		{
			super();
			this.bean = bean;
		}

		@Override
		public void run()
		{
			// Interruption is checked once, before the request starts.
			if (!Thread.currentThread().isInterrupted())
			{
				if (bean != null)
				{
					try
					{
						if (REQUEST_TYPE.equals("1"))// get
						{
							if (otherParameterMap == null)
							{
								bean.setCallBackContent(NetWorkUtils.requestByGet(
										bean.getUrl()));
							}
							else
							{
								bean.setCallBackContent(NetWorkUtils
										.requestByGet(bean.getUrl(),
												otherParameterMap));
							}
						}
						else if (REQUEST_TYPE.equals("2"))// post
						{
							if (otherParameterMap == null)
							{
								bean.setCallBackContent(NetWorkUtils
										.requestByPost(bean.getUrl(),
												bean.getPostContent()));
							}
							else
							{
								bean.setCallBackContent(NetWorkUtils
										.requestByPost(bean.getUrl(),
												bean.getPostContent(),
												otherParameterMap));
							}
						}
						else if (REQUEST_TYPE.equals("3"))// https-post
						{
							bean.setCallBackContent(NetWorkUtils
									.requestURLConnectionPost(bean.getUrl(),
											bean.getPostContent()));
						}
						else
						{
							// With an unknown type nothing is fetched and no status is set, yet
							// both callbacks below still run.
							LogUtil.e("ExchangeBase", "没有设置请求方式");
						}
					}
					catch (SocketTimeoutException e)
					{
						// Every failure path sets status "-1" and falls through, so each request
						// still reaches onParseDataRun and message 3.
						bean.setStatus("-1");
						e.printStackTrace();
					}
					catch (ClientProtocolException e)
					{

						bean.setStatus("-1");
						e.printStackTrace();
					}
					catch (IOException e)
					{
						bean.setStatus("-1");
						e.printStackTrace();
					}
					catch (Exception e)
					{

						bean.setStatus("-1");
						e.printStackTrace();
					}
					// Runs on this worker thread; the result is then handed back to the handler's
					// thread.
					listener.onParseDataRun(bean);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = bean;
					ExchangeBase.this.sendMessage(msg);

				}
			}
		}
	}

}

/*
 * Carries one request's URL, POST body and action tag out, and the raw response, status, parsed
 * result and requesting object back. It is a plain mutable bean; clone makes the shallow copy that
 * is queued in place of the caller's instance.
 */
package com.teltetra.exchange;

/**
 * One request and its answer. ExchangeBase queues a clone, so the caller's bean is not the one the
 * listener gets back.
 */
public class ExchangeBean implements Cloneable
{
	private String url;
	// 请求内容，形如 "jsonStr=<json>"
	private String postContent;
	// 调用方自定的标记，用于区分回调结果; "" when the caller sets none, as results are matched with action.equals(...)
	private String action = "";
	// 服务器返回的原始内容，请求失败时为null
	private String callBackContent;
	// "-1" means the request failed; any other value, the default "0" included, means it ran.
	private String status = "0";
	// 工作线程中解析出的结果
	private Object parseBeanClass;
	// 发起请求的对象
	private Object contextObj;

	public ExchangeBean()
	{
		super();
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getPostContent()
	{
		return postContent;
	}

	public void setPostContent(String postContent)
	{
		this.postContent = postContent;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getCallBackContent()
	{
		return callBackContent;
	}

	public void setCallBackContent(String callBackContent)
	{
		this.callBackContent = callBackContent;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public Object getParseBeanClass()
	{
		return parseBeanClass;
	}

	public void setParseBeanClass(Object parseBeanClass)
	{
		this.parseBeanClass = parseBeanClass;
	}

	public void setContextObj(Object contextObj)
	{
		this.contextObj = contextObj;
	}

	/**
	 * Shallow copy: every field, contextObj included, is shared with the original.
	 */
	@Override
	public ExchangeBean clone()
	{
		try
		{
			// super.clone copies field references, so a later setter on either copy leaves the
			// other unchanged, while a mutable object held in parseBeanClass or contextObj is seen
			// by both.
			return (ExchangeBean) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen: this class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}

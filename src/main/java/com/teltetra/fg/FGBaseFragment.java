/*
 * Empty fragment base: its only member is the public no-argument constructor, which passes
 * straight to WWBaseFragment.
 */
package com.teltetra.fg;

import com.teltetra.WWBaseFragment;

/**
 * Tab page of FGBaseFragmentActivity. It is a WWBaseFragment, so ExchangeBase takes its context
 * from getActivity().
 */
public class FGBaseFragment extends WWBaseFragment
{
	/**
	 * FGBaseFragmentActivity.init builds each tab class with newInstance(), so this must stay public.
	 */
	public FGBaseFragment()
	{
		super();
	}
}

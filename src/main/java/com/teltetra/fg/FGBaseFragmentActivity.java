/*
 * Hosts a FragmentTabHost in which each tab keeps its own stack of pushed FGBaseFragments on top
 * of its root tab fragment. init must run first: it builds tags "tab1", "tab2" and so on, creates
 * one FragmentStack per class sharing the activity's support FragmentManager, and adds a tab for
 * each class whose instance is an FGBaseFragment. toNextFragment pauses the current top, pushes
 * the new fragment onto the current tab's stack and adds it to a container with a back-stack
 * entry. popBackStack removes one and wakes the newly revealed fragment. getTopFragment returns
 * that stack's top, or the root tab fragment found by tag when the stack is empty.
 */
package com.teltetra.fg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost.TabSpec;

import com.teltetra.WWBaseFragmentActivity;

import java.util.ArrayList;

public class FGBaseFragmentActivity extends WWBaseFragmentActivity implements
		ICallListener
{
	private FragmentTabHost mTabHost;
	private ArrayList<View> footTabList;

	private String[] tabTagList;
	private Class<?>[] fragmentArray;
	private ArrayList<FragmentStack> fragmentStackArray;
	private int[] customAnim;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			savedInstanceState.remove("android:support:fragments");
		}

	}

	/**
	 * 
	 * @param mTabHost
	 * @param footTabList
	 *            点击之后按钮图片变更的页面
	 * @param fragmentArray
	 */
	public void init(FragmentTabHost mTabHost, ArrayList<View> footTabList,
			Class<?>[] fragmentArray)
	{
		// Every other method reads mTabHost and fragmentStackArray, so this must be called first.
		this.mTabHost = mTabHost;
		this.footTabList = footTabList;
		this.fragmentArray = fragmentArray;

		fragmentStackArray = new ArrayList<FragmentStack>();
		tabTagList = new String[fragmentArray.length];

		try
		{

			for (int i = 0; i < fragmentArray.length; i++)
			{
				// Index 0 gives "tab1"; getTopFragment finds root fragments by these tags.
				tabTagList[i] = "tab" + (i + 1);
				// A stack is added for every class, so stack index matches tab index only when
				// every class is an FGBaseFragment.
				fragmentStackArray.add(new FragmentStack());
				// All stacks share one FragmentManager, so there is a single back stack behind
				// every tab.
				fragmentStackArray.get(i).setFragmentManager(getSupportFragmentManager());
				// The instance is created only to test its type and is then dropped; a class that
				// can't be instantiated throws, which ends the loop and leaves later tabs unadded.
				if (fragmentArray[i].newInstance() instanceof FGBaseFragment)
				{
					// The indicator is a blank View; the visible buttons are footTabList, driven
					// by setFootBtnSelect.
					TabSpec tabSpec = mTabHost.newTabSpec(tabTagList[i])
							.setIndicator(new View(this));
					mTabHost.addTab(tabSpec, fragmentArray[i], null);
				}

			}
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @param fg
	 */
	public void toNextFragment(FGBaseFragment fg, int id)
	{
		// The covered fragment gets onPause by hand, matched by the onResume that popBackStack
		// gives the revealed fragment.
		getTopFragment().onPause();

		int index = mTabHost.getCurrentTab();
		FragmentStack fragStack = fragmentStackArray.get(index);

		FragmentManager fm = fragStack.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Without setCustomAnim the standard open transition is used; otherwise the four stored
		// ids go in enter, exit, popEnter, popExit order.
		if (this.customAnim == null)
		{
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
		else
		{
			ft.setCustomAnimations(this.customAnim[0], this.customAnim[1],
					this.customAnim[2], this.customAnim[3]);
		}

		// Pushing first makes currentfragment() return fg for the add.
		fragStack.pushfragment(fg);
		ft.add(id, fragStack.currentfragment());
		// The back-stack entry is what FragmentStack.popfragment later undoes with popBackStack.
		ft.addToBackStack(null);

		ft.commit();
	}

	/**
	 * 
	 * @param fg
	 * @param id
	 * @param bundle
	 */
	public void toNextFragment(FGBaseFragment fg, int id, Bundle bundle)
	{
		getTopFragment().onPause();

		int index = mTabHost.getCurrentTab();
		FragmentStack fragStack = fragmentStackArray.get(index);

		FragmentManager fm = fragStack.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		if (this.customAnim == null)
		{
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
		else
		{
			ft.setCustomAnimations(this.customAnim[0], this.customAnim[1],
					this.customAnim[2], this.customAnim[3]);
		}

		fragStack.pushfragment(fg);
		// Arguments are set before the commit; a null bundle leaves the fragment's arguments
		// untouched.
		if (bundle != null)
		{
			fragStack.currentfragment().setArguments(bundle);
		}
		ft.add(id, fragStack.currentfragment());
		ft.addToBackStack(null);

		ft.commit();
	}

	public void popBackStack()
	{
		int index = mTabHost.getCurrentTab();
		FragmentStack fragStack = fragmentStackArray.get(index);

		// With an empty stack nothing is popped and the root tab fragment is resumed.
		if (fragStack.getFragmentSize() > 0)
		{
			fragStack.popfragment(fragStack.currentfragment());
		}

		FGBaseFragment fg = getTopFragment();
		if (fg != null)
		{
			fg.onResume();
		}
	}

	/**
	 * Same pop as popBackStack, but the revealed fragment gets the result through onActivityResult
	 * instead of onResume.
	 */
	public void popBackStack(int requestCode, int resultCode, Intent data)
	{
		int index = mTabHost.getCurrentTab();
		FragmentStack fragStack = fragmentStackArray.get(index);

		if (fragStack.getFragmentSize() > 0)
		{
			fragStack.popfragment(fragStack.currentfragment());
		}

		FGBaseFragment fg = getTopFragment();
		if (fg != null)
		{
			fg.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Forwards a result to whichever fragment is on top, without popping.
	 */
	public void activityResultListener(int requestCode, int resultCode,
			Intent data)
	{
		FGBaseFragment fg = getTopFragment();
		if (fg != null)
		{
			fg.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 获取最顶层fragment
	 * 
	 * @return
	 */
	public FGBaseFragment getTopFragment()
	{
		// With an empty stack the top is the root fragment FragmentTabHost added under the current
		// tab's tag.
		FGBaseFragment fg = null;

		if (this.isTopFragment())
		{
			fg = (FGBaseFragment) getSupportFragmentManager().findFragmentByTag(
					tabTagList[mTabHost.getCurrentTab()]);
		}
		else
		{
			int index = mTabHost.getCurrentTab();
			FragmentStack fragStack = fragmentStackArray.get(index);

			fg = fragStack.currentfragment();
		}

		return fg;
	}

	/**
	 * 判断是否为第一层fragment
	 * 
	 * @return
	 */
	public boolean isTopFragment()
	{
		// True when the current tab has no pushed fragments.
		int index = mTabHost.getCurrentTab();
		FragmentStack fragStack = fragmentStackArray.get(index);

		if (fragStack.getFragmentSize() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 设置底部按钮选择状态
	 * 
	 * @param index
	 */
	public void setFootBtnSelect(final int index)
	{
		// The matching button is selected and its tab shown; an index outside the range deselects
		// every button and leaves the tab as it was.
		for (int i = 0; i < footTabList.size(); i++)
		{
			if (i == index)
			{
				footTabList.get(i).setSelected(true);
				mTabHost.setCurrentTab(i);
			}
			else
			{
				footTabList.get(i).setSelected(false);
			}
		}
	}

	public String[] getTabTagList()
	{
		return tabTagList;
	}

	public ArrayList<FragmentStack> getFragmentStackArray()
	{
		return fragmentStackArray;
	}

	public void setFragmentStackArray(
			ArrayList<FragmentStack> fragmentStackArray)
	{
		// Positions in a replacement list must still match tab indexes.
		this.fragmentStackArray = fragmentStackArray;
	}

	/**
	 * 
	 * @param enterAnim
	 * @param exitAnim
	 * @param popEnterAnim
	 * @param popExitAnim
	 */
	public void setCustomAnim(int enterAnim, int exitAnim, int popEnterAnim,
			int popExitAnim)
	{
		// Stored for every later toNextFragment call.
		this.customAnim = new int[] { enterAnim, exitAnim, popEnterAnim,
				popExitAnim };
	}

	@Override
	public void call(int code, Object bean)
	{
	}

}

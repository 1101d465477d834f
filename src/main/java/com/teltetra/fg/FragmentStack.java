/*
 * Records the FGBaseFragments pushed on one tab, alongside the FragmentManager holding their
 * back-stack entries. pushfragment only records; popfragment drops the record and pops one
 * back-stack entry. popAllfragmentExceptOne pops from the top until the stack is empty or a
 * fragment of the given class is on top.
 */
package com.teltetra.fg;

import android.support.v4.app.FragmentManager;

import java.util.Stack;

public class FragmentStack
{
	private FragmentManager fm;
	private Stack<FGBaseFragment> mfragmentStack = new Stack<FGBaseFragment>();

	public void setFragmentManager(FragmentManager fm)
	{
		this.fm = fm;
	}

	public FragmentManager getFragmentManager()
	{
		return fm;
	}

	public void popfragment(FGBaseFragment f)
	{
		if (f != null)
		{
			// Removes f by equality wherever it sits, while popBackStack undoes the latest entry.
			mfragmentStack.remove(f);
			fm.popBackStack();
		}
	}

	public FGBaseFragment currentfragment()
	{
		// Throws NoSuchElementException when empty, so callers check the size first.
		return mfragmentStack.lastElement();
	}

	public void pushfragment(FGBaseFragment f)
	{
		mfragmentStack.add(f);
	}

	public void popAllfragmentExceptOne(Class<?> clazz)
	{
		while (true)
		{
			FGBaseFragment f = mfragmentStack.isEmpty() ? null : currentfragment();
			if (f == null)
			{
				break;
			}
			if (f.getClass().equals(clazz))
			{
				break;
			}
			popfragment(f);
		}
	}

	public int getFragmentSize()
	{
		return mfragmentStack.size();
	}
}

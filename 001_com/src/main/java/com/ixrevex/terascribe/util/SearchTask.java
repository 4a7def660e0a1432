/*
 * Runs a find or replace over a queue of FindAndReplaceable units, always working on the front
 * unit and dropping it once it has no more matches. findNext and replaceAll both use up the list,
 * so a matcher must be set and units added again before another pass. lastFoundSearchUnit links a
 * findNext match to a later replace, and owner is told whenever matching moves into a new unit.
 */
package com.ixrevex.terascribe.util;

import java.util.LinkedList;
import java.util.regex.Matcher;

import javax.swing.SwingUtilities;

public class SearchTask
{
	public void addToSearchList(FindAndReplaceable unit)
	{
		if ( !unit.isSearchable() ) return;

		if ( searchList == null )
			searchList = new LinkedList<FindAndReplaceable>();

		searchList.add(unit);
	}

	public boolean findNext()
	{
		if ( matcher == null
		||   searchList == null
		||	 searchList.size() == 0 ) return false;

		boolean found = false;

		FindAndReplaceable unit = null;
		boolean newUnitStart = false;
		while ( !found
		&&		searchList.size() > 0)
		{
			unit = searchList.getFirst();
			// A unit other than the one that last matched is entered fresh, so initSearchUnit
			// rewinds it; the same unit resumes from its previous match.
			newUnitStart = (unit != lastFoundSearchUnit) ? true : false;
			if (newUnitStart) {
				unit.initSearchUnit(matcher);;
			}
			found = unit.findNext(matcher);
			if ( found )
			{
				if (lastFoundSearchUnit != null) {
					lastFoundSearchUnit.clearFoundResult();
				}

				{
					if (newUnitStart) {
						if (lastFoundSearchUnit != null) {
							lastFoundSearchUnit.findEnd();
						}
						lastFoundSearchUnit = unit;
						newSearchUnitFindStart(lastFoundSearchUnit);
					}
					if (lastFoundSearchUnit != null) {
						// Marking waits for the Swing event thread and reads the field when it
						// runs, not when it is scheduled.
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								lastFoundSearchUnit.markFoundResult();
							}							
						});
					}
				}
			} else {
				// The unit holding the current match is not ended here; its findEnd runs when a
				// later unit matches.
				if ( unit != lastFoundSearchUnit ) {
					unit.findEnd();
				}
				searchList.removeFirst();
			}
		}

		return found;
	}


	public LinkedList<FindAndReplaceable> getSearchList() {
		return searchList;
	}

	public void replace(String replaceString) {
		if (lastFoundSearchUnit != null) {
			lastFoundSearchUnit.replace(replaceString);
		}
	}

	public int replaceAll(String replaceString) {
		if ( matcher == null
			||   searchList == null
			||	 searchList.size() == 0 ) return 0;

		int count = 0;

		FindAndReplaceable unit = null;
		while (searchList.size() > 0)
		{
			unit = searchList.getFirst();

			// Each unit is rewound first, so replaceAll ignores any position left by findNext.
			unit.initSearchUnit(matcher);;

			count += unit.replaceAll(matcher, replaceString);

			unit.findEnd();

			searchList.removeFirst();

		}

		return count;
	}


	public void reset()
	{
		matcher = null;
		owner = null;
		if ( searchList!=null ) {
				searchList.clear();
		}
		lastFoundSearchUnit = null;
	}


	public void setMatcher(Matcher matcher) {
		this.matcher = matcher;
	}

	public void setOwner(Searchable owner) {
		this.owner = owner;
	}


	private void newSearchUnitFindStart(FindAndReplaceable unit) {
		if ( unit != null ) {
			if ( owner != null ) {
				owner.firstFoundFor(unit);
			}
			unit.findStart();
		}
	}

	protected Matcher matcher;										// null means reset(no search to start)
	protected LinkedList<FindAndReplaceable> searchList;
	protected FindAndReplaceable lastFoundSearchUnit;
	protected Searchable owner;
	
}

package com.ixrevex.terascribe.model.project;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public final class ProjectSortByDateComparator
	implements Comparator, Serializable
{
	//------------------------------------------------------------------
	/**
	 * Returns the singleton instance of the comparator.
	 *
	 * @return the singleton instance
	 */
	public static ProjectSortByDateComparator getInstance()
	{return instance;}
	//------------------------------------------------------------------
	private ProjectSortByDateComparator()
	{}
	//------------------------------------------------------------------
	/**
	 * Compares two project file nodes. Folders come before files and are
	 * ordered by name, ignoring case. Files are ordered with the most
	 * recently modified first; files with equal modification times are
	 * ordered by name, ignoring case.
	 *
	 * @param o1
	 *            the first object to be compared.
	 * @param o2
	 *            the second object to be compared.
	 * @return a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second.
	 * @throws ClassCastException
	 *             if either argument is not a ProjectFilesTreeNode.
	 */
	@Override
	public int compare(final Object o1, final Object o2)
	{
		// Both arguments must be files-tree nodes, otherwise a ClassCastException is thrown.
		if (!(o1 instanceof ProjectFilesTreeNode))
			throw new ClassCastException();
		if (!(o2 instanceof ProjectFilesTreeNode))
			throw new ClassCastException();
		if (o1 instanceof ProjectFilesFolderTreeNode)
		{
			// Two folders, or a folder with any other files node that is not a file, compare by
			// name ignoring case.
			if (o2 instanceof ProjectFileTreeNode)
				// o1 is a dir, o2 is a file, so o1 comes first
				return -1;
			else
				return ((ProjectFilesTreeNode)o1).getNodeName().compareToIgnoreCase(((ProjectFilesTreeNode)o2).getNodeName());
		}
		else if (o1 instanceof ProjectFileTreeNode)
		{
			if (!(o2 instanceof ProjectFileTreeNode))
				return 1;
			final File f1 = new File(((ProjectFileTreeNode)o1).getFilePath());
			final File f2 = new File(((ProjectFileTreeNode)o2).getFilePath());
			// Only the sign is used. A file that does not exist reads as time 0 and so sorts after
			// files that do exist.
			final long rst = f1.lastModified() - f2.lastModified();
			if (rst > 0)
				return -1;
			else if (rst < 0)
				return 1;
		}
		// Reached when both times are equal, and also for a files node that is neither a file nor
		// a folder.
		return ((ProjectFilesTreeNode)o1).getNodeName().compareToIgnoreCase(((ProjectFilesTreeNode)o2).getNodeName());
	}
	//------------------------------------------------------------------
	/**
	 * Determines whether the specified object is equal to this Comparator by
	 * checking whether <code>o</code> is an instance of
	 * ProjectSortByDateComparator. All instances of this class are equal.
	 *
	 * @param o
	 *            the reference object with which to compare.
	 * @return <code>true</code> if <code>o</code> is a
	 *         ProjectSortByDateComparator; <code>false</code> otherwise.
	 */
	@Override
	public boolean equals(final Object o)
	{return o instanceof ProjectSortByDateComparator;}
	//------------------------------------------------------------------
	/**
	 * Returns the identity hash code of this object.
	 * 
	 * @return a hash code for this object.
	 */
	@Override
	public int hashCode()
	{return super.hashCode();}
	//------------------------------------------------------------------
	private static final ProjectSortByDateComparator instance = new ProjectSortByDateComparator();
	//------------------------------------------------------------------
}

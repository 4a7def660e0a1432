/*
 * Holds an ordered list of array dimensions, each a start index and a length, and converts it to
 * and from a text form such as "0,10:1,-1". In that form, colons separate dimensions and a comma
 * separates start from length. readArrayInfo and toString use the same format, so a parsed value
 * written back gives the same text when every part was valid.
 */
package com.ixrevex.terascribe.view.objects;

import java.util.ArrayList;
import java.util.ListIterator;

public class ArrayInfo
{
	/**
	 * Splits the text at each ':' and parses each piece as "start,count". A piece without a comma,
	 * or with a part that is not a number, is skipped. An empty string runs the loop once and
	 * returns no dimensions. For "0,5:" the loop stops after the first piece, because startPos
	 * then reaches the end.
	 */
	public static ArrayInfo readArrayInfo(final String arrayInfoDesc)
	{
		ArrayInfo info = new ArrayInfo();
		int startPos = 0;

		do
		{
			// Get the next array dimension info.
			int dimSeperatorIndex = arrayInfoDesc.indexOf(':', startPos);
			String dimensionDesc;

			if (dimSeperatorIndex == -1)
			{
				dimensionDesc = arrayInfoDesc.substring(startPos);
				startPos = arrayInfoDesc.length();
			}
			else
			{
				dimensionDesc = arrayInfoDesc.substring(startPos, dimSeperatorIndex);
				startPos = dimSeperatorIndex + 1;
			}

			// Parse the dimension info
			int pos = dimensionDesc.indexOf(',');

			if (pos != -1)
			{
				try
				{
					int startIndex = Integer.parseInt(dimensionDesc.substring(0, pos));
					int itemCount = Integer.parseInt(dimensionDesc.substring(pos + 1));

					info.addArrayDimension(startIndex, itemCount);
				}
				catch (Exception e)
				{
					//	Just continue on errors.
				}
			}

		} while (startPos < arrayInfoDesc.length());

		return info;
	}

	public static String writeArrayInfo(final ArrayInfo info)
	{
		return info.toString();
	}

	private final ArrayList<ArrayDimensionInfo> dimensionInfo = new ArrayList<ArrayDimensionInfo>();

	public void addArrayDimension(final int startIndex, final int itemCount)
	{
		dimensionInfo.add(new ArrayDimensionInfo(startIndex, itemCount));
	}

	public void addDefaultArrayDimension()
	{
		dimensionInfo.add(new ArrayDimensionInfo(ArrayInfo.ARRAY_DEFAULT_STARTINDEX, ArrayInfo.ARRAY_DEFAULT_LENGTH));
	}

	public int getArrayDimensionCount()
	{
		return dimensionInfo.size();
	}

	@Override
	public String toString()
	{
		StringBuffer rst = new StringBuffer();
		ListIterator<ArrayDimensionInfo> iter = dimensionInfo.listIterator();

		while (iter.hasNext())
		{
			ArrayDimensionInfo dimInfo = iter.next();

			if (rst.length() > 0)
				rst.append(':');

			rst.append(dimInfo.getStartIndex());
			rst.append(',');
			rst.append(dimInfo.getLength());
		}

		return new String(rst);
	}

	/**
	 * These are the defaults used by addDefaultArrayDimension, so such a dimension is written out
	 * as "0,-1".
	 */
	public static int ARRAY_DEFAULT_STARTINDEX = 0;
	public static int ARRAY_DEFAULT_LENGTH = -1;
}

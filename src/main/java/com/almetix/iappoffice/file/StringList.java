/*
 * Wraps an ArrayList of strings that works as a small name/value store, where each entry is a name
 * followed by one or more values, each ending in ';'. setKeyValue writes entries and getKeyValue
 * reads them back. Both locate an entry by substring match on the name, so the first entry that
 * contains the name wins.
 */
package com.almetix.iappoffice.file;

import java.util.ArrayList;

public class StringList {
	
	private ArrayList<String> arrayList = new ArrayList<String>();
	
	public int count()
	{
		int n = -2;
		n = arrayList.size();
		return n;
	}
	
	public boolean add(String content)
	{
		boolean b = false;
		b = arrayList.add(content);
		return b;
	}
	
	public void clear()
	{
		arrayList.clear();
	}
	
	public void delete(int index)
	{
		arrayList.remove(index);
	}
	
	public String getText(int index)
	{
		return arrayList.get(index);
	}
	
	public String getAllText()
	{
		String s = "";
		int i = 0;
		int len = arrayList.size();
		if(len == 0)
			return s;
		else
		{
			// Entries are joined with no separator, e.g. ["a=1;","b=2;"] gives "a=1;b=2;".
			for(i = 0;i<len;i++)
				s = s + arrayList.get(i);
			return s;
		}
	}
	
	/**
	 * Returns all the text after the name in the first matching entry, trailing ';' included. For
	 * example, entry "Mark=x;y;" with name "Mark=" gives "x;y;". If nothing matches, the result is
	 * "".
	 */
	public String getKeyValue(String strName)  //有没有结尾的“;”都可以取其value值
	{
		String s = "";
		int i = 0;
		int len = arrayList.size();
		if(len == 0)
			return s;
		else
		{
			int len1 = strName.length();
			for(i = 0;i<len;i++)
				if(arrayList.get(i).contains(strName))
				{
					int Idx = arrayList.get(i).indexOf(strName);
					s = arrayList.get(i);
					s = s.substring(Idx + len1);
					break;
				}
		}
		return s;
	}
	
	public StringList getMarkNameList(String strMarkName)
	{
		StringList strlist = new StringList();
		int i = 0;
		int len = arrayList.size();
		
		for(i = 0;i<len;i++)
		{
			if(arrayList.get(i).contains(strMarkName))
			{
				// Entries are collected only when the argument is exactly "MarkName"; any other
				// argument returns an empty list.
				if(strMarkName.equals("MarkName"))
					strlist.add(arrayList.get(i));
			}
				
		}
		return strlist;
	}
	
	public void setKeyValue(String strName,String strValue)
	{
		int i = -1;
		int len = arrayList.size();
		int len1 = strName.length();
		if(len == 0)
		{
			i = -1;
		}
		else
		{
			for(int j = 0;j<len;j++)
			{
				if(arrayList.get(j).contains(strName))
				{
					i = j;
					break;
				}
			}
			
		}
		// Tracing from an empty list: ("Mark=","x") adds "Mark=x;"; then ("Mark=","y") makes it
		// "Mark=x;y;"; a repeat of "x" changes nothing, because "=x;" is already present.
		if(i == -1)
		{
			arrayList.add((strName + strValue + ";"));
		}
		else
		{
			if(arrayList.get(i).contains(";" + strValue + ";") || arrayList.get(i).contains("=" + strValue + ";"))
			{
				// 不做任何处理
			}
			else{
			arrayList.set(i, arrayList.get(i) + strValue + ";");
			}
		}
		
	}

}

/*
 * Finds, by memoized recursion over suffixes, the characters of each string left over after
 * matching a common subsequence, and returns them as a Pair. Pair is a plain holder of two final
 * values.
 */
package com.norrinia.conversation.utils;

import java.util.HashMap;
import java.util.Map;

public class TextDiff
{
	public static Pair<String> diff(String string1, String string2) 
	{
		return diffMemo(string1, string2, new HashMap<Long, Pair<String>>());
	}

	private static TextDiff.Pair<String> diffMemo(String string1, String string2, Map<Long, Pair<String>> cache) 
	{
		TextDiff.Pair<String> result;
		// Both arguments are always suffixes of the originals, so their two lengths identify the
		// call: lengths 3 and 5 pack into 3<<32|5.
		long key = ((long) string1.length() << 32) | string2.length();
		if (!cache.containsKey(key)) {
			if (string1.isEmpty() || string2.isEmpty())
				result = new TextDiff.Pair<String>(string1, string2);
			else if (string1.charAt(0) == string2.charAt(0)) 
			{
				result = diffMemo(string1.substring(1), string2.substring(1), cache);
			} 
			else 
			{
				TextDiff.Pair<String> result1 = diffMemo(string1.substring(1), string2, cache);
				TextDiff.Pair<String> result2 = diffMemo(string1, string2.substring(1), cache);
				// Ties drop from string2. For example, diff("ab","b"): dropping a leaves ("","")
				// against ("ab",""), so the result is ("a ","").
				if (result1.first.length() + result1.second.length() < result2.first.length() + result2.second.length()) 
				{
					result = new TextDiff.Pair<String>(string1.charAt(0) + " " + result1.first, result1.second);
				} else 
				{
					result = new TextDiff.Pair<String>(result2.first, string2.charAt(0) + " " + result2.second);
				}
			}
			cache.put(key, result);
		}
		return cache.get(key);
	}

	public static class Pair<T> 
	{
		public final T first;
		public final T second;

		public Pair(T first, T second) 
		{
			this.first = first;
			this.second = second;
		}
		
		@Override
		public String toString() 
		{
			return "(" + first + "," + second + ")";
		}
	}
}
